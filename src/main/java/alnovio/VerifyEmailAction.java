/*
 * Pop-up button task that asks the local server connection to send an e-mail validation and
 * returns false.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

final class VerifyEmailAction extends BooleanTask {

   VerifyEmailAction(VerifyEmailListener list) {
   }

   @Override

   protected final boolean execute() {
      
      AppGenManager.getInstance().getLocalDb().sendEmailValidation();
      return false;
   }
}
