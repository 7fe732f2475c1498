/*
 * Handles a tap on an ad button: it reports the click to the ad view, tracks the button's event,
 * refreshes the view when its content changed, then builds an ad action from the button's JSON
 * payload and runs it against the activity. The view, button and activity are all held weakly, so
 * a tap after the view or button is gone does nothing.
 */
package alnovio;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdButtonClickListener implements View.OnClickListener {

  private WeakReference viewRef;
  private WeakReference activityRef;
  private WeakReference adRef;

  public AdButtonClickListener(AdView2 adView, AdButton ad, WeakReference activityRef) {
    this.viewRef = new WeakReference(adView);
    this.adRef = new WeakReference(ad);
    this.activityRef = activityRef;
  }

  @Override
  public final void onClick(View view) {
    AdView2 adView = (AdView2) this.viewRef.get();

    if (adView != null) {
      AdView2.handleClick(adView);

      AdButton ad = (AdButton) this.adRef.get();

      if (ad != null) {
        Context context = adView.getContext();
        Map parameters = null;
        // Only the first tap on a given ad view sends the interaction parameter; later taps track
        // the event with null parameters.
        if (!adView.interactionSent) {
          adView.interactionSent = true;
          parameters = new HashMap();
          parameters.put("event", "interaction");
        }
        adView.tracker.track(ad.eventName, parameters);

        boolean changed = adView.isChanged();

        if (changed) {
          adView.refresh();
        }

        adView.updateState(changed);

        AdAction adAction = new AdAction();

        try {
          adAction.configure(context, new JSONObject(ad.payload), null);
        } catch (JSONException e) {
          if (AdLog.isLoggable("AdMobSDK", 6)) {
            Log.e("AdMobSDK", "Could not create JSONObject from button click", e);
          }
        }

        // execute() is reached even when the payload failed to parse; only run() depends on the
        // activity still being reachable.
        adAction.execute();
        if (activityRef != null) {
          Activity activity = (Activity) activityRef.get();
          if (activity != null)
            adAction.run(activity, adView);
        }
      }
    }
  }
}
