/*
 * A BooleanTask that opens firstParam in a WebDialog, giving it a HelpWebViewClient3 built around
 * the same dialog before showing it; execute returns false.
 */
package alnovio;

import android.net.Uri;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.protocol.dataobjects.ActionGenData;

public final class PopupAction extends BooleanTask {
   
   final private AppGenActivity activity;
   private ActionGenData actionData;
   
   public PopupAction(ActionGenData data, AppGenActivity activityArg) {
      actionData = data;
      activity = activityArg;
   }
   
   @Override
   protected final boolean execute() {
      // firstParam is parsed as a Uri and turned back into a string, and both null arguments are
      // passed on unchanged.
      WebDialog dialog = new WebDialog(activity, Uri.parse(actionData.firstParam).toString(), null, null);
      HelpWebViewClient3 client = new HelpWebViewClient3(dialog);
      dialog.setClient(client);
      dialog.show();
      return false;
   }   
}
