/*
 * Shows a long toast made of the given message, a comma and the ADD_GOOGLE_ACCOUNT translation.
 * Being a Runnable, nothing is shown until whoever holds it calls run.
 */
package alnovio;

import android.content.Context;
import android.widget.Toast;

public final class AddGoogleAccountToast implements Runnable
{
	private final Context context;
	private final String message;
	private final GameSessionBase strings;
	
	
	public AddGoogleAccountToast(final GcmRegistrationManager gcm, final Context context, final String message,
			final GameSessionBase strings)
	{
		this.context = context;
		this.message = message;
		this.strings = strings;
	}
	
	
	@Override
	public final void run()
	{
		// For message "Error" the text is "Error, " followed by the translation, which is looked
		// up when run executes, not at construction.
		String text = message + ", " + strings.getTranslation("ADD_GOOGLE_ACCOUNT");
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
