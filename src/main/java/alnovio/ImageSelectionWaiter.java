/*
 * Polls every 200 ms, for about 5 seconds at most, until the string table reports a profile image.
 * It then posts code 4 so that onComplete runs on the handler's thread, and finally calls
 * callFinishIfRequested. The message is posted whether or not an image appeared.
 */
package alnovio;

import android.os.Message;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.ImageSelectionActivity;

public final class ImageSelectionWaiter implements Runnable {
	private ImageSelectionActivity activity;
	
	public ImageSelectionWaiter(ImageSelectionActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		long systemTimeMillis = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < systemTimeMillis && AppManager.getInstance2().getStringTable().getProfileImage(null) == null) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Logger2.logError(this, e);
			}
		}
		Message.obtain(ImageSelectionActivity.getHandler(activity), 4).sendToTarget();
		ImageSelectionActivity.callFinishIfRequested(activity);
	}
}
