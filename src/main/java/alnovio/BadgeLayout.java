/*
 * Lays out a badge from two bitmaps that subclasses choose. updateContent calls getUnscaledWidth
 * to set the overlay bitmap and applyBaseStyle to set the base bitmap, then reads both bitmap
 * sizes into the size fields. It then sizes the layout, places the base at the origin, and places
 * the overlay half a base width to the right, centred vertically on the base. getUnscaledHeight
 * adds both components as children.
 */
package alnovio;

import com.telletia.farmslot.application.AppManager;

@SuppressWarnings("hiding")
public abstract class BadgeLayout extends GameScreenBase implements Keyed {

	protected BitmapComponent overlayImage;

	protected BitmapComponent baseImage;

	protected int overlayWidth;
	protected int overlayHeight;
	protected int baseWidth;
	protected int baseHeight;

	/** Creates a new instance of this class */
	public BadgeLayout(SlotGameTable stage) {
		super(stage);

		final int winHeight = AppManager.getInstance2().getScreenHelper().scaleY;
		final int winWidth = AppManager.getInstance2().getScreenHelper().scaleX;

		baseImage = new BitmapComponent(game);
		overlayImage = new BitmapComponent(game);
	}

	/** Adds the overlay and base images. */
	@Override
	public void getUnscaledHeight() {
		addChild(overlayImage);
		addChild(baseImage);
	}

	@Override
	public void updateContent(ScreenSize2 parSize) {
		getUnscaledWidth();
		applyBaseStyle();
		
		// These sizes are read only after the two calls above, so they are the sizes of the
		// bitmaps just set.
		overlayWidth = overlayImage.getBitmap().getWidth();
		overlayHeight = overlayImage.getBitmap().getHeight();
		baseWidth = baseImage.getBitmap().getWidth();
		baseHeight = baseImage.getBitmap().getHeight();

		// With a 40x40 base and a 100x30 overlay, the layout is 120 by 40 and the overlay lands at
		// (20, 5).
		setSize(overlayWidth + (baseWidth / 2), baseHeight);
		layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
		layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
		baseImage.applyAnchor(0, 0);
		overlayImage.applyAnchor(baseWidth / 2, (baseHeight - overlayHeight)
				/ 2);
	}
	
	public final int getHeightDifference() {
		return this.baseHeight - this.overlayHeight;
	}

	/** Sets the overlay image. */
	protected abstract void getUnscaledWidth();
	/** Sets the base image. */
	protected abstract void applyBaseStyle();
}
