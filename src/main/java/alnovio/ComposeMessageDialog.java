/*
 * A compose-message dialog that binds ComposeMessageDialog2's view getters to ids in the
 * compose_message layout and sends through AppGenManager's local database. initViews sets that
 * layout, and every getter finds its view by id, so they return views only after initViews has
 * run. loadData calls the superclass's loadData before it uses inherited fields such as
 * bodyLayout, sendButton and recipientField. It then sizes the window from the screen helper's
 * scale values and derives the margins, button sizes and text sizes from that window size.
 */
package alnovio;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.PlayerInfoData;
import com.telletia.infra.utils.EditTextExtra;

public class ComposeMessageDialog extends ComposeMessageDialog2 {

	/**
	 * Set in loadData: the margins are 4% of the dialog's height and 2.5% of its width.
	 */
	private int sideMargin;
	private int dialogWidth;
	private int dialogHeight;
	private int topMargin;

	public ComposeMessageDialog(final AppGenActivity activity) {
		super(activity);
	}

	public ComposeMessageDialog(final AppGenActivity activity, final PlayerInfoData playerInfoData) {
		super(activity, playerInfoData);
	}

	@Override
	protected final Button getCancelButton() {
		return (Button)findViewById(R.id.cancelButton);
	}

	@Override
	protected final Bitmap createBackground() {
		return AppGenManager.getInstance().getScreenHelper().getBitmap(20, false);
	}

	@Override
	protected final EditText getMessageField() {
		return (EditText)findViewById(R.id.message);
	}

	/**
	 * Only message is used; it goes to getPlayerInfoList with the fixed arguments 0, 25, 1 and 1,
	 * and the other four arguments are ignored.
	 */
	@Override
	protected final void sendComposeMessage(final int messageType, final int selectedRadioButtonId, final int messageId, final int messageCategoryType, final String message) {
		AppGenManager.getInstance().getLocalDb().getPlayerInfoList(0, 25, 1, 1, message);
	}

	@Override
	protected final EditTextExtra getRecipientField() {
		return (EditTextExtra)findViewById(R.id.searchBox);
	}

	@Override
	protected final Button getSearchButton() {
		return (Button)findViewById(R.id.searchButton);
	}

	@Override
	protected final LinearLayout getBodyLayout() {
		return (LinearLayout)findViewById(R.id.searchLayout);
	}

	@Override
	protected final Button getSendButton() {
		return (Button)findViewById(R.id.sendButton);
	}

	/**
	 * Loads all necessary properties of the layout views.
	 **/
	@Override
	public final void loadData() {
		super.loadData();
		// The screen helper is the AssetBitmapLoader whose scaleX and scaleY size the dialog.
		AssetBitmapLoader assetLoader = AppGenManager.getInstance().getScreenHelper();
		fieldWidth = assetLoader.scaleY;
		fieldHeight = assetLoader.scaleX;
		// Width comes from fieldHeight and height from fieldWidth. With scaleX 800 and scaleY 480,
		// the dialog is 720 by 384.
		dialogWidth = (int)(fieldHeight * 0.90);
		dialogHeight = (int)(fieldWidth * 0.80);
		// The window size is set first because the margins derive from it; for a 720 by 384
		// dialog, topMargin is 15 and sideMargin is 18.
		this.getWindow().setLayout(dialogWidth, dialogHeight);
		topMargin = (int)(dialogHeight * 0.04f);
		sideMargin = (int)(dialogWidth * 0.025f);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(sideMargin, topMargin, sideMargin, 0);
		// The body fills the width less both side margins and sits topMargin below the top.
		bodyLayout.setLayoutParams(layoutParams);
		recipientField.setPadding(sideMargin, 0, sideMargin, 0);
		recipientField.setTextColor(activity.getResources().getColor(R.color.TextBoxTextColor));
		// Send takes its background from buildMessageTypeMap and cancel takes its from
		// createSendDrawable; here both return a PRESSED drawable built from 83 and 84, and a
		// subclass may override either.
		StateBitmapDrawable d = buildMessageTypeMap();
		sendButton.setBackgroundDrawable(d);
		// Buttons are 20% of the dialog's width by 12% of its height: 144 by 46 for a 720 by 384
		// dialog.
		int w = (int)(dialogWidth * 0.2f);
		int h = (int)(dialogHeight * 0.12f);
		layoutParams = new RelativeLayout.LayoutParams(w, h);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins(sideMargin, topMargin/2, sideMargin, topMargin/2);
		sendButton.setLayoutParams(layoutParams);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the text is 55% of the button's height in
		// pixels: a height of 46 gives 25.
		sendButton.setTextSize(0, (int)(0.55f*h));
		sendButton.setTextColor(activity.getResources().getColor(R.color.BtnTextColor));
		d = createSendDrawable();
		cancelButton.setBackgroundDrawable(d);
		w = (int)(dialogWidth * 0.2f);
		h = (int)(dialogHeight * 0.12f);
		layoutParams = new RelativeLayout.LayoutParams(w, h);
		// Cancel copies the send button's top and bottom and lines its right edge up with the
		// body's, so the two buttons share a row at opposite ends.
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.sendButton);
		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sendButton);
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.searchLayout);
		cancelButton.setLayoutParams(layoutParams);
		cancelButton.setTextSize(0, (int)(0.55f*h));
		cancelButton.setTextColor(activity.getResources().getColor(R.color.BtnTextColor));
		d = new StateBitmapDrawable(StateType.PRESSED, 100, 99, false);
		searchButton.setBackgroundDrawable(d);
		// getTextSize returns pixels, which matches the pixel unit 0, so search text matches send.
		searchButton.setTextSize(0, sendButton.getTextSize());
		searchButton.setGravity(Gravity.CENTER);
		// The left padding is 4% of fieldHeight, which holds scaleX.
		searchButton.setPadding((int)(fieldHeight*0.04), 0, 0, 0);
		searchButton.setTextColor(activity.getResources().getColor(R.color.BtnTextColor));
		// The cast needs the message field's parent to give it margin-based layout params.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)messageField.getLayoutParams();
		params.topMargin=topMargin;
		messageField.setTextColor(activity.getResources().getColor(R.color.TextBoxTextColor));
	}

	@Override
	protected final void sendMessageText(final String text, final String textType) {
		AppGenManager.getInstance().getLocalDb().sendConversationMessage(textType, text);
	}

	/**
	 * Provides the cancel button's background in loadData; subclasses may override it.
	 */
	protected StateBitmapDrawable createSendDrawable() {
		return new StateBitmapDrawable(StateType.PRESSED, 83, 84, true);
	}

	/**
	 * Provides the send button's background in loadData; subclasses may override it.
	 */
	protected StateBitmapDrawable buildMessageTypeMap() {
		return new StateBitmapDrawable(StateType.PRESSED, 83, 84, true);
	}

	/**
	 * Sets the compose_message layout that every findViewById getter above relies on.
	 */
	@Override
	protected final void initViews() {
		setContentView(R.layout.compose_message);
	}
}
