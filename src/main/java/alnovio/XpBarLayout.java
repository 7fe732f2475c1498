package alnovio;

import android.graphics.Color;
import android.graphics.Paint;

import com.telletia.farmslot.application.AppManager;

/**
 * An XP bar: a background image with two labels, and a progress bar placed to its right.
 */
public final class XpBarLayout extends GameScreenBase {
	/**
	 * The component which displays the progress texture.
	 */
	private BitmapProgressView progressBar;
	
	/**
	 * The width of {@link #progressBar}, stored during layout.
	 */
	private int offsetX;
	
	/**
	 * The component which holds the background texture.
	 */
	private BitmapComponent barImage;
	
	/**
	 * The component which displays the left label of this image.
	 */
	TextComponent leftLabel;
	
	/**
	 * The component which displays the right label of this image.
	 */
	TextComponent rightLabel;
	
	Paint textPaint;

	public float xpValue;
	
	/** Creates a new instance of this class */
	public XpBarLayout(SlotGameTable stage) {
		super(stage);
		
		final int winWidth = AppManager.getInstance2().getScreenHelper().scaleX;
		final int winHeight = AppManager.getInstance2().getScreenHelper().scaleY;
		setName("coinsLayoutId");
		barImage = new BitmapComponent(game);
		barImage.setBitmapResource(177, false);

		leftLabel = new TextComponent(game);
		rightLabel = new TextComponent(game);
		rightLabel.setAlignment(0x03);
		rightLabel.setOutline(Color.BLACK, new Float[]{Float.valueOf(2.0f)});
		rightLabel.setName("xp label");
		
		progressBar = new BitmapProgressView(game, 175, 176);
	}

	/** Adds the progress bar, background and labels. */
	@Override
	public final void getUnscaledHeight() {
		// The progress bar is added first and the labels last.
		addChild(progressBar);
		addChild(barImage);
		addChild(leftLabel);
		addChild(rightLabel);
	}

	@Override
	public final void updateContent(ScreenSize2 parSize) {
		final int bitmapWidth = barImage.getBitmap().getWidth();
		final int bitmapHeight = barImage.getBitmap().getHeight();
		
		// Reads the bar's current width; it is not set by this layout.
		offsetX = (int)progressBar.width;
		float offsetY = progressBar.height;

		// For example, a 300-wide image and a 120-wide bar give a total width of 420.
		setSize(offsetX + bitmapWidth, bitmapHeight);
		final float halfWidth = bitmapWidth * 0.5f;

		layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
		layoutState.setAlignments(HorizontalAlign.LEFT,
				VerticalAlign.TOP);

		leftLabel.setSize(halfWidth, bitmapHeight);
		// The left label covers the right half of the background image, for example from 150 with
		// a width of 150.
		leftLabel.applyAnchor(halfWidth + posX, 0);
		// The width is now offsetX + bitmapWidth, so this equals the progress bar's width, for
		// example 120.
		rightLabel.setSize(width - bitmapWidth, bitmapHeight);
		rightLabel.applyAnchor(posX + bitmapWidth, 0);
		// The bar sits right of the image, centred vertically on it.
		progressBar.applyAnchor(bitmapWidth,
				(barImage.height - progressBar.height) / 2f);

		textPaint = leftLabel.getPaint();
		// 33 is ANTI_ALIAS_FLAG | FAKE_BOLD_TEXT_FLAG.
		textPaint.setFlags(33);
		textPaint.setColor(Color.BLACK);

		// From here textPaint refers to the right label's paint, and it stays that way after this
		// method.
		textPaint = rightLabel.getPaint();
		// 5 is ANTI_ALIAS_FLAG | DITHER_FLAG.
		textPaint.setFlags(5);
		textPaint.setColor(Color.WHITE);

		leftLabel.setAlignment(0x03);
	}
	
	/**
	 * Sets the progress of this object.
	 * 
	 * @param progress
	 *            the progress value passed to the progress bar
	 */
	public final void setProgress(float progress) {
		// Stored as given; no range check is made here.
		this.progressBar.progress = progress;
	}

	/** @return the current progress value of this object */
	public final float getProgress() {
		return this.progressBar.progress;
	}
}
