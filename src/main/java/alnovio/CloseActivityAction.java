/*
 * A BooleanTask that finishes the stored activity only when AppGenManager reports it as not
 * allowed, clearing backPressEnabled first; execute returns false in both cases and the action
 * data is unused.
 */
package alnovio;

import android.app.Activity;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ActionGenData;

public final class CloseActivityAction extends BooleanTask {
   
   final private AppGenActivity activity;
   
   public CloseActivityAction(ActionGenData data, AppGenActivity activityArg) {
      activity = activityArg;
   }
   
   @Override
   protected final boolean execute() {
      if (!AppGenManager.getInstance().isActivityAllowed((Activity) activity)) {
         activity.backPressEnabled = false;
         activity.finish();   
      }
      return false;
   }
}
