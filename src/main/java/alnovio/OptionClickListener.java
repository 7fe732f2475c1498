/*
 * Handles a tap on an option row's button: it logs a statistic for the option type, then starts a
 * Facebook permission request whose outcome goes to a FacebookLoginTask built with the same type.
 * For the e-mail and post permission types it first checks the stored login method, and when that
 * is not 1 it shows a yes/no pop-up whose yes button runs FacebookConnectAction instead of asking
 * for the permission.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.ui.components.PopUpGenData;

final class OptionClickListener implements View.OnClickListener {
   private RegistrationOptionsAdapter adapter;
   // What type of connect is this?
   private int actionType;

   public OptionClickListener (RegistrationOptionsAdapter adaptor, int type) {
      adapter = adaptor;
      // Holds the option's process value; the adapter passes 1, 4 or 5, which select the branches
      // below.
      actionType = type;
   }

   @Override

   public final void onClick (View arg0) {
      final AppGenManager manager = AppGenManager.getInstance();
      // Indicate there is an action-in-progress
      adapter.actionInProgress = true;
      // Depending on the location of the permission test, execute different permissions request cycles
      String[] permissions = null;
      // Type 1 asks for no extra permission names, so permissions stays null; a type with no case
      // also reaches the request with null permissions.
      switch ( actionType ) {
         // Facebook connect
         case 1:
            manager.logStat(adapter.activity.getAppActivity(), "COMPLETE_REGISTRATION_OPTION", "Complete=FACEBOOK");
            break;
         // Facebook e-mail permission
         case 4:
            manager.logStat(adapter.activity.getAppActivity(), "COMPLETE_REGISTRATION_OPTION", "Complete=FB_EMAIL_PERMITION");
            GameSessionBase settings = AppGenManager.getInstance().getSettings();
            // Check if we're connected to facebook, if we aren't, offer to connect first
            if (settings.getLoginData().loginMethod != 1) {
               PopUpGenData data = new PopUpGenData();
               data.setTitleSubtitleText(settings.getTranslation("FB_REGISTER"), null, settings.getTranslation("MUST_CONNECT_FB_MESSAGE"));
               ButtonGenData actions = new ButtonGenData(new FacebookConnectAction(adapter), settings.getTranslation("BUTTON_YES"), null);
               ButtonGenData cancel = new ButtonGenData(null, settings.getTranslation("BUTTON_NO"), null);
               data.setButtonPair(actions, cancel);
               adapter.activity.getAppActivity().showPopUp(data);
               // The request below is skipped; a yes tap runs the connect flow instead.
               return;
            }
            // Only asked for once the account is known to be Facebook-connected.
            permissions = new String[] { "email" };
            break;
         // Facebook post permission
         case 5:
            manager.logStat(adapter.activity.getAppActivity(), "COMPLETE_REGISTRATION_OPTION", "Complete=FB_POST_PERMITION");
            // This reuses the variable declared under case 4, since a switch body is one scope,
            // and must assign it because case 4 did not run.
            settings = AppGenManager.getInstance().getSettings();
            // Check if we're connected to facebook, if we aren't, offer to connect first
            if (settings.getLoginData().loginMethod != 1) {
               PopUpGenData data = new PopUpGenData();
               data.setTitleSubtitleText(settings.getTranslation("FB_REGISTER"), null, settings.getTranslation("MUST_CONNECT_FB_MESSAGE"));
               ButtonGenData actions = new ButtonGenData(new FacebookConnectAction(adapter), settings.getTranslation("BUTTON_YES"), null);
               ButtonGenData cancel = new ButtonGenData(null, settings.getTranslation("BUTTON_NO"), null);
               data.setButtonPair(actions, cancel);
               adapter.activity.getAppActivity().showPopUp(data);
               return;
            }
            permissions = new String[] { "publish_stream" };
            break;
      }
      // Start the facebook authentication process
      AppGenManager.getInstance().getLocalDb().requestFacebookPermissions(adapter.activity.getAppActivity(),
            new FacebookLoginTask(adapter, adapter.activity.getAppActivity(), actionType), true, permissions);
   }
}
