/*
 * Builds and runs the opening screen's views. showLayout sets the content layout first, and
 * createViews then finds the progress bar and main image, styles the bar, loads the background and
 * logo bitmaps and posts a short delayed step that shows the background. layoutProgressBar sizes
 * the bar and places it at the bottom centre. cancel recycles both bitmaps and clears the image.
 * Both of these depend on createViews having filled viewHolder. Subclasses can override the two
 * protected drawable factories to restyle the bar.
 */
package alnovio;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.OpeningGenActivity;
import com.telletia.infra.application.AppGenManager;

public class OpeningScreen implements Cancelable {
    protected OpeningGenActivity activity;
    OpeningViews viewHolder;

    public OpeningScreen(OpeningGenActivity activity) {
        this.activity = activity;
    }

    /**
     * This must run after showLayout, because findViewById only finds these views once the content
     * layout is set.
     */
    public final OpeningViews createViews() {
        this.viewHolder = new OpeningViews(this);
        this.viewHolder.progressBar = (ProgressBar) this.activity.findViewById(R.id.ProgressBar);
        this.viewHolder.progressBar.setBackgroundDrawable(createBackgroundDrawable());
        this.viewHolder.progressBar.setProgressDrawable(createProgressDrawable());
        this.viewHolder.mainImage = (ImageView) this.activity.findViewById(R.id.MainBg);
        this.viewHolder.backgroundDrawable = AppGenManager.getInstance().getScreenHelper().getBitmapDrawable(68, false);
        this.viewHolder.logoDrawable = AppGenManager.getInstance().getScreenHelper().getBitmapDrawable(69, false);
        // Posting with a 30 ms delay sets the image on the UI thread after this method has
        // returned, not during it.
        this.viewHolder.mainImage.postDelayed(new MainBackgroundRunnable(this), 30);
        return this.viewHolder;
    }

    protected Drawable createProgressDrawable() {
        // Gravity 3 (left) and orientation 1 (horizontal) make the opaque green colour show from
        // the left as the bar's level rises.
        return new ClipDrawable(new ColorDrawable(-16711936), 3, 1);
    }

    protected Drawable createBackgroundDrawable() {
        return new ColorDrawable(-16777216);
    }

    public final void showLayout() {
        this.activity.setContentView(R.layout.opening_base_layout);
    }

    public final void layoutProgressBar() {
        // For example, scaleX 800 gives a width of 720, and scaleY 1280 gives a height of 38 (from
        // 38.4) when the background has no intrinsic size.
        int iWidth = (int) (((double) AppGenManager.getInstance().getScreenHelper().scaleX) * 0.9d);
        // A ColorDrawable reports no intrinsic size, so by default the 3%-of-scaleY height is
        // used, while a subclass returning a sized drawable gets a ratio-based height.
        Drawable drawable = createBackgroundDrawable();
        // keep the drawable's aspect ratio when it has an intrinsic size
        int iHeight = (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) ? (int) (((double) AppGenManager.getInstance().getScreenHelper().scaleY) * 0.03d) : AppUtils.scaleByRatio(false, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), iWidth);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iWidth, iHeight);
        // Rules 12 and 14 are ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL; with scaleY 1280, the
        // bottom margin comes to 64.
        params.addRule(12);
        params.addRule(14);
        params.bottomMargin = (int) (((double) AppGenManager.getInstance().getScreenHelper().scaleY) * 0.05d);
        this.viewHolder.progressBar.setLayoutParams(params);
    }

    @Override
    public final void cancel() {
        // viewHolder is only set by createViews, so cancel needs that call to have happened first.
        recycleBitmap(this.viewHolder.backgroundDrawable);
        recycleBitmap(this.viewHolder.logoDrawable);
        this.viewHolder.mainImage.setImageDrawable(null);
    }

    /**
     * Null drawables, and drawables without a bitmap, are skipped.
     */
    private static void recycleBitmap(BitmapDrawable drawable) {
        if (drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
