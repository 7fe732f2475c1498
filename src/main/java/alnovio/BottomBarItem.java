/*
 * Builds one bottom-bar control: a text area strip with a three-state button under it. The type
 * passed in picks the button's bitmaps and name, and that name is what BottomBar's click handler
 * compares against. updateContent sizes the item to the button's width and the combined height of
 * strip and button, placing the strip near the top and the button directly below it.
 */
package alnovio;

import android.graphics.Paint;

import com.telletia.farmslot.application.AppManager;

public final class BottomBarItem extends GameScreenBase implements Keyed {
	private BitmapComponent label;
	private final int baseSize = AppManager.getInstance2().getScreenHelper().scaleX;
	/**
	 * Package-visible because BottomBar reads its enabled flag and listeners attach to it, so the
	 * button is the event target.
	 */
	ButtonGroupWidget button = new ButtonGroupWidget(stage);
	TextComponent text;

	public BottomBarItem(SlotGameTable ctx, int type) {
		super(ctx);

		BitmapComponent defaultState, pressedState, disabledState;
		defaultState = new BitmapComponent(stage);
		pressedState = new BitmapComponent(stage);
		disabledState = new BitmapComponent(stage);

		// Types 1 to 5 are lines, coins, bet max, spin and free spin; any other value leaves the
		// button without states or a name.
		switch (type) {
		case 1:
			disabledState.setBitmap(game.getBitmap(15), true,
					"LinesDisabledBtn");
			defaultState.setBitmap(game.getBitmap(16), true,
					"LinesDefaultBtn");
			pressedState.setBitmap(game.getBitmap(17), true,
					"LinesPressedBtn");
			button.setStates(defaultState, pressedState, disabledState);
			button.setName("Lines");

			break;
		case 2:
			disabledState.setBitmap(game.getBitmap(12), true,
					"CoinsDisabledBtn");
			defaultState.setBitmap(game.getBitmap(13), true,
					"CoinsDefaultBtn");
			pressedState.setBitmap(game.getBitmap(14), true,
					"CoinsPressedBtn");
			button.setStates(defaultState, pressedState, disabledState);
			button.setName("Coins");
			break;

		case 3:
			// A configuration flag chooses between two bitmap sets for the bet-max button; the
			// state names stay the same.
			if (AppManager.getInstance2().getStringTable().openDatabase().useMaxLines) {
				disabledState.setBitmap(game.getBitmap(43), true,
						"BetmaxDisabledBtn");
				defaultState.setBitmap(game.getBitmap(44), true,
						"BetmaxDefaultBtn");
				pressedState.setBitmap(game.getBitmap(45), true,
						"BetmaxPressedBtn");

			} else {
				disabledState.setBitmap(game.getBitmap(18), true,
						"BetmaxDisabledBtn");
				defaultState.setBitmap(game.getBitmap(19), true,
						"BetmaxDefaultBtn");
				pressedState.setBitmap(game.getBitmap(20), true,
						"BetmaxPressedBtn");
			}

			button.setStates(defaultState, pressedState, disabledState);
			button.setName("BetMax");

			break;
			
		case 4:
			disabledState.setBitmap(game.getBitmap(21), true,
					"SpinDisabledBtn");
			defaultState.setBitmap(game.getBitmap(22), true,
					"SpinDefaultBtn");
			pressedState.setBitmap(game.getBitmap(23), true,
					"SpinPressedBtn");
			button.setStates(defaultState, pressedState, disabledState);
			button.setName("Spin");
			break;
		case 5:
			disabledState.setBitmap(game.getBitmap(24), true,
					"FreeSpinDisabledBtn");
			defaultState.setBitmap(game.getBitmap(25), true,
					"FreeSpinDefaultBtn");
			pressedState.setBitmap(game.getBitmap(26), true,
					"FreeSpinPressedBtn");
			button.setStates(defaultState, pressedState, disabledState);
			button.setName("FreeSpin");
			break;
		}

		label = new BitmapComponent(stage);
		// Bitmap 39 is the text strip shared by all item types.
		label.setBitmap(game.getBitmap(39), true,
				"Bottom Bar Item Text Area");

		text = new TextComponent(stage);
		// The text is sized to the strip so that its alignment applies within the strip.
		this.text.setSize(this.label.width,
				this.label.height);
		this.text.setAlignment(3);
	}

	@Override
	public void getUnscaledHeight() {
		addChild(this.label);
		addChild((Component) this.button);
		addChild(this.text);
	}

	@Override
	public void updateContent(ScreenSize2 level) {
		// Example: scaleX 800 gives a top offset of 8.
		int topY = (int) (baseSize * 0.01f);
		int labelHeight = this.label.getBitmap().getHeight();
		int buttonHeight = (int) button.height;
		this.setSize((int) this.button.width,
				buttonHeight + labelHeight);
		this.layoutState.setTargets(AnchorTarget.PARENT,
				AnchorTarget.PARENT);
		this.layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
        this.label.applyAnchor(0.0f, topY);
        this.text.applyAnchor(0.0f, topY);
        // Example: a strip 30 high at offset 8 places the button at 38, directly under the strip.
        this.button.applyAnchor(0.0f, labelHeight
				+ this.label.posY);
	}

	public void setText(String s) {
		this.text.setText(s);
	}

	public void setTextColor(int c) {
		Paint p = text.getPaint();
		p.setColor(c);
		// Text size scales with screen width: scaleX 800 gives about 31.
		p.setTextSize(baseSize * 0.03875f);
	}

	public void setEnabled(boolean b) {
		// Changes only the button's enabled flag; visibility is handled separately through
		// setVisible.
		this.button.enabled = b;
	}

	public void addListener(EventType type, EventHandler listener) {
		button.addListener(type, listener);
	}
}
