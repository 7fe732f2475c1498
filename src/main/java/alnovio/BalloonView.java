/*
 * Draws one balloon as a bitmap with a text label laid over it, hidden at first; the mini game
 * screen sets its text and color and makes it visible when it is picked or revealed.
 */
package alnovio;

import android.graphics.Paint;
import android.graphics.Typeface;

final class BalloonView extends ClipComponent
{
    private TextComponent label;
    private BitmapComponent background;
    private int textSize;
    private Paint paint2;

    public BalloonView(BalloonMiniGameScreen balloonMiniGame, SlotGameTable slotGameTable)
    {
        super(slotGameTable);
        this.background = new BitmapComponent(stage);
        this.background.setBitmap(balloonMiniGame.game.getBitmap(38), true, "Mini Game Balloon");
        this.setSize(this.background.getBitmap().getWidth(), this.background.getBitmap().getHeight());
        // The view takes the balloon bitmap's size, and the text size and label height derive from
        // it: a bitmap 100 high gives text size 48 and a label 90 high.
        this.textSize = (int)(this.height * 0.48F);
        this.addChild(this.background);
        this.paint2 = TextComponent.createDefaultPaint();
        this.paint2.setColor(-65536);
        this.paint2.setTextSize(this.textSize);
        this.paint2.setTypeface(Typeface.DEFAULT_BOLD);
        this.label = new TextComponent(slotGameTable, "", this.paint2);
        this.label.setSize(this.width, this.height * 0.9F);
        this.label.setAlignment(3);
        this.addChild(this.label);
        this.visible = false;
    }

    public final void setText(String text)
    {
        this.label.setText(text);
    }

    /**
     * Changes paint2, the Paint handed to the label in the constructor, rather than anything set
     * on the label itself.
     */
    public final void setTextColor(int color)
    {
        this.paint2.setColor(color);
    }

    /**
     * Both overrides are empty; the mini game screen sets the balloon's position.
     */
    @Override
    public final void updateContent(ScreenSize2 screenSize)
    {
    }

    @Override
    public final void getUnscaledHeight()
    {
    }
}
