package alnovio;

import android.view.View;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.ProcessOptionData;
import com.telletia.infra.ui.components.PopUpGenData;

/**
 * Handles the like option. Without a Facebook login (loginMode 1) it offers to connect first;
 * otherwise it opens option.likeUrl in a WebDialog.
 */
final class LikeClickListener implements View.OnClickListener {
   /**
    * Package access because LikeDismissListener reaches the fragment through it.
    */
   RegistrationOptionsAdapter adapter;
   private final ProcessOptionData option;

   LikeClickListener (RegistrationOptionsAdapter adaptor, ProcessOptionData data) {
      adapter = adaptor;
      option = data;
   }

   public final void onClick (View arg0) {
      AppGenManager.getInstance().logStat(adapter.activity.getAppActivity(), "COMPLETE_REGISTRATION_OPTION", "Complete=Like");
      GameSessionBase settings = AppGenManager.getInstance().getSettings();
      // Check if we're connected to facebook, if we aren't, don't bother 
      // connecting them to "like" us
      if (settings.getLoginData().loginMethod != 1) {
         PopUpGenData data = new PopUpGenData();
         data.setTitleSubtitleText(settings.getTranslation("FB_REGISTER"), null, settings.getTranslation("MUST_CONNECT_FB_MESSAGE"));
         // Yes starts FacebookConnectAction; No carries no task.
         ButtonGenData actions = new ButtonGenData(new FacebookConnectAction(adapter), settings.getTranslation("BUTTON_YES"), null);
         ButtonGenData cancel = new ButtonGenData(null, settings.getTranslation("BUTTON_NO"), null);
         data.setButtonPair(actions, cancel);
         adapter.activity.getAppActivity().showPopUp(data);
      }
      // If we're connected to facebook, open the "like" page
      else {
         WebDialog dialog = new WebDialog(adapter.activity.getAppActivity(), option.likeUrl, null, null);
         dialog.setClient(new HelpWebViewClient3(dialog));
          // We have to ensure we are notified when the like page closes
          dialog.setOnDismissListener(new LikeDismissListener(this));
          dialog.show();
      }

   }

}
