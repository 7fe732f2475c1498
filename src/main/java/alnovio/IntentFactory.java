/*
 * Abstract supplier of four intents, each built from a given activity;
 * ServiceLocator.getIntentFactory returns the instance in use.
 */
package alnovio;

import android.app.Activity;
import android.content.Intent;

public abstract class IntentFactory {
	public abstract Intent createPrimaryIntent(Activity activity);

	public abstract Intent createSecondaryIntent(Activity activity);

	public abstract Intent createTertiaryIntent(Activity activity);

	public abstract Intent createQuaternaryIntent(Activity activity);
}
