/*
 * Task that hides the language screen's progress text while keeping its space in the layout, then
 * calls the activity's onComplete; it returns false.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.activities.LanguageSelectionGenActivity;

public final class HideProgressAction extends BooleanTask
{
	private LanguageSelectionGenActivity activity;

	public HideProgressAction(LanguageSelectionGenActivity controller)
	{
		this.activity = controller;
	}

	@Override
	protected final boolean execute()
	{
		this.activity.getProgressText().setVisibility(View.INVISIBLE);
		this.activity.onComplete();
		return false;
	}
}
