/*
 * Click handler for the e-mail verification row: it logs a statistic, then shows a pop-up built
 * from translated strings whose single verify button runs VerifyEmailAction to send the validation
 * e-mail.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.ui.components.PopUpGenData;

final class VerifyEmailListener implements View.OnClickListener {
   private RegistrationOptionsAdapter adapter;
   private final GameSessionBase       strings;

   VerifyEmailListener (RegistrationOptionsAdapter adaptor, GameSessionBase settings) {
      adapter = adaptor;
      strings = settings;
   }

   @Override


   public final void onClick (View arg0) {
      final AppGenManager mgr = AppGenManager.getInstance();
      mgr.logStat(adapter.activity.getAppActivity(), "COMPLETE_REGISTRATION_OPTION", "Complete=Email");
      // Pop-up the e-mail verification prompt
      PopUpGenData data = new PopUpGenData();
      data.setTitleSubtitleText(strings.getTranslation("VERIFY_EMAIL_HEADER"), null, strings.getTranslation("VERIFY_EMAIL_POPUP"));
      ButtonGenData actions = new ButtonGenData(new VerifyEmailAction(this), strings.getTranslation("BUTTON_VERIFY"), null);
      // Only one button is given; the second slot is null, unlike the yes/no Facebook prompts.
      data.setButtonPair(actions, null);
      adapter.activity.getAppActivity().showPopUp(data);
   }
}
