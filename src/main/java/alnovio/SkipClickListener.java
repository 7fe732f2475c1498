/*
 * On click, closes the AdView2 if it is still reachable, first raising a skip event when built
 * with skip set. The weak reference lets the view be collected while the listener is still held.
 */
package alnovio;

import android.view.View;

import java.lang.ref.WeakReference;

public final class SkipClickListener
  implements View.OnClickListener
{
  private WeakReference activityRef;
  private boolean skip;

  public SkipClickListener(AdView2 adView, boolean skip)
  {
    this.activityRef = new WeakReference(adView);
    this.skip = skip;
  }

  @Override
  public final void onClick(View view)
  {
    AdView2 adView = (AdView2)this.activityRef.get();
    if (adView != null)
    {
      if (this.skip)
        adView.eventListener.onEvent("skip", null);
      adView.close();
    }
  }
}
