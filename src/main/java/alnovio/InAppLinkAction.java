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
      // firstParam goes to the server as a ServerNotify rather than to an external app.
      AppGenManager.getInstance().getLocalDb().sendServerNotify(actionData.firstParam); 
      return false;
   }
}
