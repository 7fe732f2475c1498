/*
 * A BooleanTask that shows firstParam in a WebDialog with no client set and null as its last two
 * arguments; execute returns false.
 */
package alnovio;

import android.net.Uri;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.protocol.dataobjects.ActionGenData;

public final class ShowPopupAction extends BooleanTask {
   
   final private AppGenActivity activity;
   private ActionGenData actionData;
   
   public ShowPopupAction(ActionGenData data, AppGenActivity activityArg) {
      actionData = data;
      activity = activityArg;
   }
   
   @Override
   protected final boolean execute() {
      // The URI is parsed and turned back into a string before the dialog receives it.
      WebDialog dialog = new WebDialog(activity, Uri.parse(actionData.firstParam).toString(), null, null);
      dialog.show();
      return false;
   }   
}
