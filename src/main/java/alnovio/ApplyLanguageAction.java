/*
 * Task that loads the stored language through the session manager when it runs; the activity
 * passed to the constructor is not kept, and execute always returns false.
 */
package alnovio;

import com.telletia.infra.activities.LanguageSelectionGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.LanguageData;

public final class ApplyLanguageAction extends BooleanTask
{
	private final LanguageData language;

	public ApplyLanguageAction(LanguageSelectionGenActivity activity, LanguageData languageData)
	{
		this.language = languageData;
	}

	@Override
	protected final boolean execute()
	{
		AppGenManager.getInstance().getSessionManager().load(this.language, false, null);
		return false;
	}
}
