/*
 * Download-button action for DownloadPrompt that reads the link and the activity from its owner
 * prompt.
 */
package alnovio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

final class StoreLinkAction extends BooleanTask {
	private DownloadPrompt owner;
	private final FinishActivityTask exitAction;

	StoreLinkAction(DownloadPrompt owner, FinishActivityTask exitAction) {
		this.owner = owner;
		this.exitAction = exitAction;
	}

	/**
	 * Starts a view intent for the link from the prompt's activity. If no app can handle it, the
	 * error is only logged. The exit action runs either way, so the activity finishes whether or
	 * not the link opened.
	 */
	@Override
	protected final boolean execute() {
		// open the download link in a viewer
		String data = owner.downloadData.downloadLink;
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data));

		try {
			owner.activity.startActivity(i);
		} catch (ActivityNotFoundException e) {
			Logger2.logError(owner, e);
		}
		exitAction.executeNow();

		return false;
	}
}
