package alnovio;

import android.content.Context;
import android.widget.Toast;

public final class InvalidPasswordToast implements Runnable
{
	private final Context context;
	private final String message;
	private final GameSessionBase strings;
	
	
	public InvalidPasswordToast(final GcmRegistrationManager gcm, final Context context, final String message,
			final GameSessionBase strings)
	{
		this.context = context;
		this.message = message;
		this.strings = strings;
	}
	
	
	@Override
	public final void run()
	{
		// With message "Login failed" and translation T, the text is "Login failed. T. T".
		String text = message + ". " + strings.getTranslation("INVALID_PASSWORD") + ". "
				+ strings.getTranslation("INVALID_PASSWORD");
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
