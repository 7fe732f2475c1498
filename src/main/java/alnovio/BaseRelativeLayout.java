/*
 * Abstract RelativeLayout base that gives subclasses three shared fields, all set up at
 * construction: a Recipient callback assigned through setCallback, a Handler bound to the Looper
 * of the thread that runs the constructor, and the display density factor read from the resources.
 */
package alnovio;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

public abstract class BaseRelativeLayout extends RelativeLayout
{
    protected Recipient callback;
    protected Handler handler;
    protected float density;
    
    public final void setCallback(final Recipient callback) {
        this.callback = callback;
    }
	
	public BaseRelativeLayout(final Context context) {
		super(context);
		this.handler = new Handler();
        this.density = this.getResources().getDisplayMetrics().density;
	}
}
