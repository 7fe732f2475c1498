/*
 * Runnable that shows a long toast: the given message followed by a fixed English notice that the
 * device lacks Google Cloud Messaging support.
 */
package alnovio;

import android.content.Context;
import android.widget.Toast;

public final class GcmUnsupportedToast implements Runnable
{
	private final Context context;
	private final String message;
	
	
	public GcmUnsupportedToast(final GcmRegistrationManager gcm, final Context context, final String message)
	{
		this.context = context;
		this.message = message;
	}
	
	
	@Override
	public final void run()
	{
		// This notice is hard-coded, while the other toasts look their text up through
		// translations.
		String text = message + ", Your device doesn't currently support Google Cloud Messaging";
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
