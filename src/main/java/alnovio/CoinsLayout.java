package alnovio;

import android.graphics.Color;
import android.graphics.Paint;

import com.telletia.farmslot.application.AppManager;

/**
 * A badge that shows the coin count next to the badge images.
 */
@SuppressWarnings("hiding")
public final class CoinsLayout extends BadgeLayout implements Cancelable {
	
	TextComponent coinsLabel;

	/** Creates a new instance of this class */
	public CoinsLayout(SlotGameTable stage) {
		super(stage);
		setName("coinsLayoutId");
		
		final int winWidth = AppManager.getInstance2()
				.getScreenHelper().scaleX;
		final int winHeight = AppManager.getInstance2().getScreenHelper().scaleY;

		coinsLabel = new TextComponent(game);
	}
	
	/** Adds the badge images and then the coins label. */
	@Override
	public final void getUnscaledHeight() {
		super.getUnscaledHeight();
		// The label is added after the two images from the superclass, so it is the last child.
		addChild(coinsLabel);
	}

	/**
	 * Updates this layout's content as well as the layout instances it
	 * encapsulates at this level.
	 */
	@Override
	public final void updateContent(ScreenSize2 parSize) {
		super.updateContent(parSize);
		// This is the same size the superclass has just set, so the label math below starts from a
		// fixed layout.
		setSize(overlayWidth + (baseWidth / 2), baseHeight);

		// The label width is the overlay minus half the base, minus 4.5% of the screen width. For
		// example, 200 - 40 - 45 = 115 on a screen 1000 wide.
		coinsLabel.setSize(overlayWidth - (baseWidth / 2) - (int)(AppManager.getInstance2().getScreenHelper().scaleX * 0.045f), overlayHeight);
		layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
		layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
		// The label starts at the base's right edge and is centred vertically with rounding. For
		// example, (60 - 25) / 2 = 17.5 rounds to 18.
		coinsLabel.applyAnchor(baseWidth, Math.round((baseHeight - coinsLabel.height) / 2f));
		coinsLabel.setAlignment(0x03);
		Paint paint = coinsLabel.getPaint();
		// Opaque yellow.
		paint.setColor(Color.argb(255, 241, 210, 0));

		// 33 = Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG
		paint.setFlags(0x21);
	}

	/** Sets the overlay image. */
	@Override
	protected final void getUnscaledWidth() {
		overlayImage.setBitmapResource(174, false);
	}

	/** Sets the base image. */
	@Override
	protected final void applyBaseStyle() {
		baseImage.setBitmapResource(19, false);
	}
}
