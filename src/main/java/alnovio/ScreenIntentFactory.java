/*
 * Maps the framework's four intent hooks to explicit Intents for this app's screens: primary to
 * payment methods, secondary to welcome, tertiary to login or register, and quaternary to main
 * menu. Each call builds a new Intent with the given activity as its context and no extras, and
 * leaves starting it to the caller.
 */
package alnovio;

import android.app.Activity;
import android.content.Intent;

import com.telletia.farmslot.screens.LoginRegisterActivity;
import com.telletia.farmslot.screens.MainMenuActivity;
import com.telletia.farmslot.screens.PaymentMethodsActivity;
import com.telletia.farmslot.screens.WelcomeActivity;

@SuppressWarnings("hiding")
public final class ScreenIntentFactory extends IntentFactory {

	/** @return the main <code>Intent</code> to create */
	@Override
	public final Intent createPrimaryIntent(Activity owner) {
		return new Intent(owner, PaymentMethodsActivity.class);
	}
	
	/** @inheritDoc */
	@Override
	public final
	Intent createSecondaryIntent(Activity currentActivity) {
		return new Intent(currentActivity, WelcomeActivity.class);
	}

	/** @inheritDoc */
	@Override
	public final Intent createTertiaryIntent(Activity currentActivity) {
		return new Intent(currentActivity, LoginRegisterActivity.class);
	}

	/** @inheritDoc */
	@Override
	public final Intent createQuaternaryIntent(Activity currentActivity) {
		return new Intent(currentActivity, MainMenuActivity.class);
	}
}
