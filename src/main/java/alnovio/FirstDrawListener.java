package alnovio;

import com.telletia.infra.activities.AppGenActivity;

/**
 * Runs an activity's deferred create once the splash has been drawn the first time, and the screen
 * size is known.
 */
public final class FirstDrawListener implements EventHandler, Runnable {
	private final AppGenActivity activity;

	public FirstDrawListener(AppGenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleEvent(Event event) {
		// Posted, so the create does not run inside the draw pass.
		activity.getWindow().getDecorView().post(this);
	}

	@Override
	public final void run() {
		activity.handleMessage(new DownloadEvent(DownloadState.COMPLETE));
	}
}
