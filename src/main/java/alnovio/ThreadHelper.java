/*
 * Holds a static Handler and a static Timer, both starting as null.
 */
package alnovio;

import android.os.Handler;

import java.util.Timer;

public final class ThreadHelper
{
	private static Handler handler = null;

	private static Timer timer = null;
}
