/*
 * Concrete pop-up that sizes itself from the screen helper and styles each part of the shared
 * dialog layout. loadData fixes the window size and derives paddings, button height, margin and
 * button text size from it. The style and icon methods read those fields, so they depend on
 * loadData having set them. configureResources picks asset ids for the icon, background and
 * buttons from data.type, and the base dialog loads bitmaps from those ids. All text sizes are
 * fractions of dialogHeight in pixels.
 */
package alnovio;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.ui.components.PopUpGenData;

public class DefaultPopUp extends PopUpDialog {

	private int buttonMargin; // margin for the button
	private int buttonHeight; // height for the button
	private int buttonTextSize; // text size for the button
	/**
	 * Paint of whichever button was styled last; each button style method replaces it, and setting
	 * its text size changes that button's own paint.
	 */
	private TextPaint buttonPaint;

	// btn1 size of the images including margin
	private int firstButtonWidth;
	// min width for the button
	private int minButtonWidth;

	public DefaultPopUp(AppGenActivity activity, PopUpGenData data) {
		super(activity, data);
	}

	@Override
	protected void styleDescription(TextView descView) {
		int p = (int) verticalPadding;
		descView.setPadding(horizontalPadding, p, horizontalPadding, p);
		// The link spans are joined into one text and given LinkMovementMethod, so the links in
		// the description respond to taps.
		setSpannedText(descView, AppUtils.createLinkSpans(activity, data.text));
		descView.setMovementMethod(LinkMovementMethod.getInstance());
		// Description text is 7% of dialog height in pixels; for example, height 700 gives 49 px.
		descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (dialogHeight * 0.07));
	}

	@Override
	protected final void styleSubText(TextView subTextView) {
		int p = (int) verticalPadding;
		subTextView.setPadding(horizontalPadding, p, horizontalPadding, p);
		setSpannedText(subTextView, AppUtils.createLinkSpans(activity, data.subText));
		subTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// Sub text uses 5% of dialog height, smaller than the description's 7%.
		subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (dialogHeight * 0.05));
	}

	@Override
	protected void styleSubTitle(TextView subView) {
		// Uses verticalPadding on every side, with the top cut to 70%; for example, 20 gives 14 at
		// the top.
		subView.setPadding(verticalPadding, (int) (verticalPadding * 0.7), verticalPadding, verticalPadding);

		subView.setText(data.subtitle);
		subView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (dialogHeight * 0.07));
	}

	@Override
	protected void styleTitle(TextView titleView) {
		titleView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

		titleView.setText(data.title);
		// The title is the largest text, at 10% of dialogHeight.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (dialogHeight * 0.1));
	}

	@Override
	protected void configureIcon() {
		// The icon is 45% of dialog height when there is no description text and 28% when there
		// is; for example, height 700 gives 315 or 196.
		int iconHeight = data.text == null ? (int) (dialogHeight * 0.45) : (int) (dialogHeight * 0.28);

		// Edits the existing layout params in place; the icon must already sit in a LinearLayout,
		// or this cast fails.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
		params.height = iconHeight;
		params.width = -1; // FILL_PARENT
		icon.setImageBitmap(iconBitmap);
	}

	/**
	 * Concatenates the spans in order, keeping their spans; an empty array sets empty text.
	 */
	private static void setSpannedText(TextView textView, SpannableString[] spans) {
		CharSequence c = "";
		for (int i = 0, n = spans.length; i < n; i++) {
			c = TextUtils.concat(c, spans[i]);
		}
		textView.setText(c);
	}

	@Override
	protected final void positionCloseButton(Button button) {
		// get the close button from the relative layout
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) button.getLayoutParams();
		// the scale is from the height
		// align the button in the top right of the line
		p.height = p.width = (int) (0.15f * (float) dialogHeight);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	}

	@Override
	protected void loadData() {
		AssetBitmapLoader settings = AppGenManager.getInstance().getScreenHelper();
		screenWidth = settings.scaleX;
		screenHeight = settings.scaleY;
		// The dialog takes 80% of the helper's width and 70% of its height; for example, 1000x600
		// gives 800x420, which setLayout applies to the window.
		dialogWidth = Math.round(screenWidth * 0.8f);
		dialogHeight = Math.round(screenHeight * 0.7f);
		this.getWindow().setLayout(dialogWidth, dialogHeight);
		
		this.verticalPadding = (int) (screenHeight * 0.02);
		this.horizontalPadding = (int) (dialogWidth * 0.075);
		this.minButtonWidth = (int) (dialogWidth * 0.2);
		// -1 means there is no icon-based width; styleFirstButton replaces it only when the first
		// button has no text.
		this.firstButtonWidth = -1;
		this.buttonHeight = (int) (dialogHeight * 0.12);
		this.buttonMargin = (int) (dialogHeight * 0.05);
		// Button height is 12% of dialog height with a 25 px floor; for example, height 200 gives
		// 24, which becomes 25. Text size is half the height, so a height of 420 gives 50 px
		// buttons with 25 px text.
		if (buttonHeight < 25) {
			buttonHeight = 25;
		}
		this.buttonTextSize = (int) (buttonHeight * 0.5);
	}

	@Override
	protected void styleSecondButton(Button secondBtn) {
		buttonPaint = secondBtn.getPaint();
		buttonPaint.setTextSize(buttonTextSize);
		// find text size
		double textSize = buttonPaint.measureText(data.initPattern().text);
		// pad the text on the button
		int buttonWidth = buttonTextSize / 2 * 2 + (int) textSize;
		// may be min width
		buttonWidth = buttonWidth < minButtonWidth ? minButtonWidth : buttonWidth;

		secondBtn.setMinHeight(buttonHeight);
		secondBtn.setMinWidth(minButtonWidth);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) secondBtn.getLayoutParams();
		layoutParams.width = buttonWidth;
		layoutParams.height = buttonHeight;
		// No side margins here; the first button gets a right margin instead.
		layoutParams.setMargins(0, buttonMargin, 0, buttonMargin);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		secondBtn.setLayoutParams(layoutParams);
		secondBtn.setTextColor(getSwitchMap());
	}

	@Override
	protected void styleFirstButton(Button secondBtn) {
		// calculate the width of the button
		if (data.getFirstButton().text == null || data.getFirstButton().text.equals("")) {
			// With no text, the width comes from the button1Id asset scaled to button height. The
			// bitmap is loaded only to measure it and is then recycled.
			AssetBitmapLoader settings = AppGenManager.getInstance().getScreenHelper();
			Bitmap original = settings.getBitmap(button1Id, false);
			firstButtonWidth = AppUtils.scaleByRatio(true, original.getWidth(), original.getHeight(),
					buttonHeight);
			original.recycle();
		}

		// That asset width replaces minButtonWidth as the lower bound; when it is still -1 from
		// loadData, minButtonWidth is used.
		int minWidthTemp = firstButtonWidth <= 0 ? minButtonWidth : firstButtonWidth;

		buttonPaint = secondBtn.getPaint();
		buttonPaint.setTextSize(buttonTextSize);
		// find text size
		double textSize = data.getFirstButton().text == null ? 0 : buttonPaint.measureText(data.getFirstButton().text);
		// pad the text on the button
		int buttonWidth = buttonTextSize / 2 * 2 + (int) textSize;
		// may be min width
		buttonWidth = buttonWidth < minWidthTemp ? minWidthTemp : buttonWidth;

		secondBtn.setMinHeight(buttonHeight);
		secondBtn.setMinWidth(minWidthTemp);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) secondBtn.getLayoutParams();
		layoutParams.width = buttonWidth;
		layoutParams.height = buttonHeight;
		layoutParams.setMargins(0, buttonMargin, buttonMargin, buttonMargin);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		secondBtn.setLayoutParams(layoutParams);
		secondBtn.setTextColor(getSwitchMap());
	}

	protected int getSwitchMap() {
		// Text colour for both buttons, opaque black; subclasses can override this method.
		return 0xff000000;
	}

	@Override
	public void configureResources() {
		// Asset ids are chosen by pop-up type. Type 8 sets only iconId, so backgroundId keeps its
		// earlier value.
		closeButtonId = 87;

		// set the right icon by the type of the dialog
		switch (data.type) {
		case 1:
		case 3:
			iconId = 82;
			backgroundId = 95;
			break;
		case 6:
			iconId = 93;
			backgroundId = 92;
			break;
		case 2:
			iconId = 94;
			backgroundId = 92;
			break;
		case 8:
			iconId = 82;
			break;
		default:
			// An iconId of -1 makes the base dialog hide the icon unless an image URL is given.
			iconId = -1;
			backgroundId = 96;
			break;
		}

		switch (data.type) {
		case 6:
		case 2:
		case 1:
		case 3:
			button1Id = 85;
			button1PressedId = 86;
			button2Id = 85;
			button2PressedId = 86;
			break;
		case 5:
			button1Id = 88;
			button1PressedId = 89;
			button2Id = 90;
			button2PressedId = 91;
			break;
		// The alternate first-button asset is used only when the ringer is not normal, there are
		// at least two buttons, and the first has no text; otherwise the common pair is used.
		case 7:
			// depending on ringer mode
			if (!AppGenManager.getInstance().isRingerNormal() && data.buttons.length > 1
					&& (data.buttons[0].text == null || data.buttons[0].text.length() == 0)) {
				button1Id = 28;
				button1PressedId = 29;
			} else {
				button1Id = 85;
				button1PressedId = 86;
			}
			button2Id = 85;
			button2PressedId = 86;
			break;
		default:
			button1Id = 85;
			button1PressedId = 86;
			button2Id = 85;
			button2PressedId = 86;
			break;
		}
	}
}
