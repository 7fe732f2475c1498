package alnovio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telnerix.android.engine.ui.ZongUI;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Runs on its own thread: loads the logo from urls[0] (once; later runs reuse it), then builds the
 * price screen on the UI thread. A logo that cannot be loaded stays null, and the screen shows the
 * text title instead.
 */
public final class openLogoRunnable implements Runnable {
	private static final String TAG = openLogoRunnable.class.getSimpleName();
	private final ZongUI zongUI;
	private final String[] urls;

	public openLogoRunnable(ZongUI zongUI, String[] urls) {
		this.zongUI = zongUI;
		this.urls = urls;
	}

	@Override
	public final void run() {
		Bitmap[] images = ZongUI.getLogoImages(this.zongUI);
		if (images == null) {
			images = new Bitmap[1];
			try {
				InputStream in = new URL(this.urls[0]).openStream();
				try {
					images[0] = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				Logger.log(TAG, "Logo not loaded", e);
			}
		}
		final Bitmap[] logoImages = images;
		ZongUI.getHandler(this.zongUI).post(new Runnable() {
			public void run() {
				ZongUI.setLogoImages(zongUI, logoImages);
				ZongUI.buildMainView(zongUI);
			}
		});
	}
}
