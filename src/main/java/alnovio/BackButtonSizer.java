/*
 * Sizes a back button from the screen scale: the drawable's target height is 11% of the screen's
 * horizontal scale, and its width keeps the bitmap's aspect ratio.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.ui.components.backbutton.BackButton;

public final class BackButtonSizer extends BackButtonLayout
{
    public BackButtonSizer(BackButton backButton)
    {
        super(backButton);
    }

    @Override
    protected final void applyStyle()
    {
        this.stateDrawable = this.createStateDrawable();
        AssetBitmapLoader screenHelper = AppGenManager.getInstance().getScreenHelper();
        this.button.pressScale = screenHelper.scaleX * 0.11F;
        // With scaleX 800 the height is 88, so a 40x50 bitmap scales by 88/50 = 1.76 and gets
        // width 70.4.
        float scaleY = this.button.pressScale / this.stateDrawable.getBitmapHeight();
        this.button.pressAlpha = this.stateDrawable.getBitmapWidth() * scaleY;
    }
}
