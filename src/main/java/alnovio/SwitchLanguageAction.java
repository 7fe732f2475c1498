/*
 * Task run when a language row is picked: it logs the choice, records the index, shows the
 * progress text at 0% with the language's loading message, then starts loading that language. The
 * activity's navigator is registered for failure, loaded and progress events before load is
 * called, so it is already listening when the load begins.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.activities.LanguageSelectionGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.LanguageData;

public final class SwitchLanguageAction extends BooleanTask
{
	private LanguageSelectionGenActivity activity;

	private final int index;

	public SwitchLanguageAction(LanguageSelectionGenActivity activity, int index)
	{
		this.activity = activity;
		this.index = index;
	}

	@Override
	protected final boolean execute()
	{
		// The logged detail has the form newLangId=localeId(displayName), e.g.
		// newLangId=3(English).
		AppGenManager.getInstance().logStat
			( 
				this, 
				"NEW_LANGUAGE_SELECTED", 
				"newLangId=" + ((LanguageData) LanguageSelectionGenActivity.getLanguages( this.activity ).get( index )).localeId + "(" 
					+ ((LanguageData) LanguageSelectionGenActivity.getLanguages( this.activity ).get( index )).displayName + ")" 
			);
		
		// index must be valid for the activity's language list, which is read again for the
		// message and the load.
		LanguageSelectionGenActivity.setSelectedIndex( this.activity , index );
		this.activity.getProgressText().setText("0%");
		this.activity.getProgressText().setVisibility(View.VISIBLE);
		activity.onError(((LanguageData) LanguageSelectionGenActivity.getLanguages(activity).get(index)).loadingMessage);
		LanguageManager languageManager = AppGenManager.getInstance().getSessionManager();
		languageManager
			.addListener(LanguageEventType.LANGUAGE_FAILED, this.activity.navigator);
		languageManager
			.addListener(LanguageEventType.LANGUAGE_LOADED, this.activity.navigator);
		languageManager
			.addListener(LanguageEventType.PROGRESS_REPORT, this.activity.navigator);
		languageManager.load((LanguageData) LanguageSelectionGenActivity.getLanguages(this.activity).get(index), false, null);
		return false;
	}
}
