package alnovio;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ActionGenData;

public final class InAppLinkAction extends BooleanTask {
   private ActionGenData actionData;
   public InAppLinkAction(ActionGenData data) {
      actionData = data;
   }
   
   @Override
   protected final boolean execute() {
      // The link in firstParam goes to the local db rather than to an external app.
      AppGenManager.getInstance().getLocalDb().sendServerNotify(actionData.firstParam); 
      return false;
   }
}
