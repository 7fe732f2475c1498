/*
 * Supplies the opening screen's two drawables. The background wraps the screen helper's bitmap 203
 * in a BitmapDrawable built with the activity's resources, so it takes their display density. The
 * progress drawable comes from the app's resources.
 */
package alnovio;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.infra.activities.OpeningGenActivity;

public final class OpeningGenProgressFactory extends OpeningScreen {
	public OpeningGenProgressFactory(OpeningGenActivity activity) {
		super(activity);
	}

	@Override
	protected final Drawable createBackgroundDrawable() {
		return new BitmapDrawable(activity.getResources(), AppManager.getInstance2().getScreenHelper().getBitmap(203, false));
	}

	@Override
	protected final Drawable createProgressDrawable() {
		return activity.getResources().getDrawable(R.drawable.progress_drawable);
	}
}
