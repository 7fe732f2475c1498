/*
 * Opens a game's download link. A click logs a DOWNLOAD_GAME stat, then starts a view intent for
 * the link from the adapter's activity.
 */
package alnovio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.DownloadGamesListActivity;
import com.telletia.infra.protocol.dataobjects.DownloadGameData;

/**
 * Listen to the click event in order to respond to it.
 */
final class DownloadGameClickListener implements View.OnClickListener {

	/** The adapter. */
	private DownloadGamesAdapter adapter;

	/**
	 * The game to download.
	 */
	private final DownloadGameData game;

	DownloadGameClickListener(DownloadGamesAdapter adapter, final DownloadGameData game) {
		this.adapter = adapter;
		this.game = game;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(View view) {
        AppManager.getInstance2().logStat(DownloadGamesListActivity.getBaseActivity(this.adapter.activity), "DOWNLOAD_GAME", "Game=" + this.game.downloadLink);
        // The link is parsed as a URI and offered to any app that can view it. If none can,
        // startActivity throws and the error is only logged, so the click shows nothing.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.game.downloadLink));
        try {
            DownloadGamesListActivity.getBaseActivity(this.adapter.activity).startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Logger2.logError(this, e);
        }
	}
}
