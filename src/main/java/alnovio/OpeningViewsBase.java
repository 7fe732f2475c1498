/*
 * Shared holder of the opening screen's views and bitmaps. OpeningScreen.createViews fills all
 * four fields, and cancel later recycles both bitmaps.
 */
package alnovio;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class OpeningViewsBase {
    public BitmapDrawable backgroundDrawable;
    public ImageView mainImage;
    public BitmapDrawable logoDrawable;
    public ProgressBar progressBar;

    protected OpeningViewsBase() {
    }
}
