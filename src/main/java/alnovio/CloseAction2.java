/*
 * A BooleanTask whose execute asks the AppGenManager singleton to exit the app for the stored
 * activity, passing false, and then returns false; the action data is not used.
 */
package alnovio;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ActionGenData;

public final class CloseAction2 extends BooleanTask {
   
   final private AppGenActivity activity;
   
   public CloseAction2(ActionGenData data, AppGenActivity activityArg) {
      activity = activityArg;
   }
   
   @Override
   protected final boolean execute() {
      AppGenManager.getInstance().exitApp(activity, false);
      return false;
   }   
}
