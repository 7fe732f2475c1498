/*
 * Runnable that keeps only a weak reference to an AdView2 and calls its runDeferred when run. It
 * does nothing once the view has been collected.
 */
package alnovio;

import java.lang.ref.WeakReference;

final class WeakTaskRunner implements Runnable {
    private WeakReference taskRef;

    public WeakTaskRunner(AdView2 adView2) 
    {
        taskRef = new WeakReference(adView2);
    }

    public final void run()
    {
        AdView2 adview = (AdView2)taskRef.get();
        if(null != adview) 
            adview.runDeferred();
    }   
}
