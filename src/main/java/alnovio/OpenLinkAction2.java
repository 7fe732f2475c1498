/*
 * A BooleanTask that views firstParam as a URI in whichever activity handles it, then exits the
 * app through AppGenManager; execute returns false.
 */
package alnovio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ActionGenData;

public final class OpenLinkAction2 extends BooleanTask {
   
   final private AppGenActivity activity;
   private ActionGenData actionData;
   
   public OpenLinkAction2(ActionGenData data, AppGenActivity activityArg) {
      actionData = data;
      activity = activityArg;
   }
   
   @Override
   protected final boolean execute() {
      Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
            Uri.parse(actionData.firstParam));
      // A missing handler is only logged, so the exit below runs whether or not the link opened.
      try {
         activity.startActivity(intent);
      } catch(ActivityNotFoundException e) {
         Logger2.logError(
               this, 
               e);
      }
      AppGenManager.getInstance().exitApp(activity, false);
      return false;
   }   
}
