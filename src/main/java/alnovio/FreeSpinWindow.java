/*
 * Draws the free-spins-left panel: a background bitmap with a translated label in the top third
 * and a large count in the lower two thirds. BottomBar writes and reads the count through
 * rightText, and layout stacks the count directly under the label.
 */
package alnovio;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.telletia.farmslot.application.AppManager;

public final class FreeSpinWindow extends GameScreenBase implements
		Keyed {
	private BitmapComponent background = new BitmapComponent(stage);
	private final int baseSize = AppManager.getInstance2().getScreenHelper().scaleX;
	private TextComponent leftText;
	/**
	 * Package-visible so BottomBar can set and parse the remaining spin count.
	 */
	TextComponent rightText;

	public FreeSpinWindow(SlotGameTable ctx) {
		super(ctx);

		background.setBitmap(game.getBitmap(40), true,
				"Free Spin Window");

		leftText = new TextComponent(stage, AppManager
				.getInstance2().getStringTable().getTranslation("FREE_SPINS_LEFT"));
		leftText.setAlignment(3);

		leftText.setSize(background.width,
				background.height / 3.0f);
		Paint p = leftText.getPaint();
		p.setColor(Color.argb(255, 241, 210, 0));
		p.setTextSize(baseSize * 0.032f);

		rightText = new TextComponent(stage);
		rightText.setAlignment(3);

		rightText.setSize(background.width,
				(background.height / 3.0f) * 2);
		Paint p1 = rightText.getPaint();
		p1.setTypeface(Typeface.DEFAULT_BOLD);
		p1.setColor(Color.argb(255, 0xab, 0xff, 0x29));
		// Example: scaleX 800 gives a count text size of 64, against 25.6 for the label.
		p1.setTextSize(baseSize * 0.080f);
	}

	@Override
	public void getUnscaledHeight() {
		addChild(this.background);
		addChild(this.leftText);
		addChild(this.rightText);
	}

	@Override
	public void updateContent(ScreenSize2 level) {
		int topY = (int) (background.height * 0.01f);
		int bottomY = background.getBitmap()
				.getHeight();
		setSize(
				background.getBitmap()
						.getWidth(),
				bottomY);
		this.layoutState.setTargets(AnchorTarget.PARENT,
				AnchorTarget.PARENT);
		this.layoutState
				.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);

		this.background.applyAnchor(0.0f, topY);
		this.leftText.applyAnchor(0, 0);
		this.rightText.applyAnchor(0.0f, this.leftText.posY
				+ this.leftText.height);
		// Each layout pass sets the label to its translated text.
		leftText.setText(AppManager.getInstance2().getStringTable()
				.getTranslation("FREE_SPINS_LEFT"));
	}
}
