/*
 * A BooleanTask that opens the system wireless settings screen; the action data is unused.
 */
package alnovio;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.protocol.dataobjects.ActionGenData;

public final class WirelessSettingsAction extends BooleanTask {
   
   final private AppGenActivity activity;
   
   public WirelessSettingsAction(ActionGenData data, AppGenActivity activityArg) {
      activity = activityArg;
   }
   
   @Override
   protected final boolean execute() {
      Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
      // If no activity handles the settings intent, the error is only logged, and execute still
      // returns true, unlike the other actions here, which return false.
      try {
         activity.startActivity(intent);
      } catch(ActivityNotFoundException e) {
         Logger2.logError(
               this, 
               e);
      }
      return true;
   }   
}
