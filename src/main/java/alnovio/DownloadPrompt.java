/*
 * Task that shows a two-button pop-up with the game's download description. One button opens the
 * download link and then finishes through the exit action; the other only finishes. When the
 * activity is not an AppGenActivity, no pop-up is shown and the exit action runs at once.
 */
package alnovio;

import android.app.Activity;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.DownloadGameData;
import com.telletia.infra.ui.components.PopUpGenData;

public final class DownloadPrompt extends BooleanTask {
	public DownloadPrompt(Activity activity, DownloadGameData dg) {
		this.activity = activity;
		downloadData = dg;
	}

	Activity activity;
	DownloadGameData downloadData;

	/**
	 * Both buttons share one FinishActivityTask, so the store path and the exit path end the same
	 * way. The button labels come from translation keys. The method returns false on both paths.
	 */
	@Override
	protected final boolean execute() {
		String description = downloadData.description;

		String download =
				AppGenManager.getSettings(AppGenManager.getInstance()).getTranslation("DOWNLOAD");
		String exit =
				AppGenManager.getSettings(AppGenManager.getInstance()).getTranslation("BUTTON_EXIT");
		FinishActivityTask exitAction = new FinishActivityTask(activity, downloadData);
		StoreLinkAction openStoreAction = new StoreLinkAction(this, exitAction);

		PopUpGenData popUp = new PopUpGenData();

		popUp.setTitleSubtitleText(null, null, description);

		popUp.setButtonPair(new ButtonGenData(openStoreAction, download, null),
				new ButtonGenData(exitAction, exit, null));
		popUp.type = 3;

		if (activity instanceof AppGenActivity) {
			((AppGenActivity) activity).showPopUp(popUp);
		} else {
			exitAction.executeNow();
		}

		return false;
	}
}
