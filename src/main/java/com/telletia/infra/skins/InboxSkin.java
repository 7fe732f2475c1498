/*
 * Configures the generic inbox activity as a concrete screen. It names the layouts and view ids
 * the parent looks up, and sizes most views as fractions of the screen scale values.
 * setupListeners copies those values into screenWidth and screenHeight and picks the shared width
 * ratios. The row-binding and view-mode methods read the same fields, so before that call they
 * compute from zero or fall back to their minimums. bindMessageRow stores two background ids in
 * each message holder, and bindMessage later picks one by sender.
 */
package com.telletia.infra.skins;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.InboxGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ConversationMessageData;

import alnovio.ConversationViewHolder;
import alnovio.MessageViewHolder;
import alnovio.ScreenSize2;
import alnovio.StateBitmapDrawable;
import alnovio.StateType;

public abstract class InboxSkin extends InboxGenActivity {

    /**
     * Static, so every instance shares the ratios from the last setupListeners call. Each pair
     * sums to 1, splitting the reply bar's width between the input and the send button.
     */
    private static float inputWidthRatio;
    private static float buttonWidthRatio;
    /**
     * Copied from the screen helper in setupListeners and 0 until then; every size here except
     * those in setupComposeButton derives from them.
     */
    private float screenHeight, screenWidth;

	@Override
	public final void setViewMode(int mode) {
		super.setViewMode(mode);
		switch (mode) {
			case 0:
				this.listView.setPadding(0, 0, 0, 0);
				this.replyBar.setVisibility(View.INVISIBLE);
				break;
			case 1: {
				int topPadding = (int) (screenHeight * 0.02d);
				this.listView.setPadding(0, topPadding, 0, 0);
				this.replyBar.setVisibility(View.VISIBLE);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Builds a section divider row: the upper-cased label, padded with one space each side,
	 * flanked by two 1 px black lines so the whole group spans 70% of screenWidth.
	 */
	@Override
	public final View createRowView(String label) {
		TextView textView = new TextView(activity);
		label = " " + label.toUpperCase() + " ";
		textView.setText(label);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(1);
		textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		// 4% of screenHeight with a floor of 12, so 800 gives 32 and 200 gives 8, raised to 12.
		// Unit 0 in setTextSize is COMPLEX_UNIT_PX, so these are raw pixels throughout the class.
		int textSize = (int) (screenHeight * 0.04d);
		if (textSize < 12) {
			textSize = 12;
		}
		textView.setTextSize(0, (float) textSize);
		// Measured after the size is set, because the width depends on it. With screenWidth 1000
		// and a 200 px label, each line is (700 - 200) / 2 = 250 px.
		float textWidth = textView.getPaint().measureText(label);
		// The label sits centred between two horizontal lines of equal length
		int lineWidth = (int) (((screenWidth * 0.7d) - ((double) textWidth)) / 2.0);
		View view = new View(activity);
		view.setLayoutParams(new LinearLayout.LayoutParams(lineWidth, 1));
		view.setBackgroundColor(Color.BLACK);
		View view2 = new View(activity);
		view2.setLayoutParams(new LinearLayout.LayoutParams(lineWidth, 1));
		view2.setBackgroundColor(Color.BLACK);
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setLayoutParams(new AbsListView.LayoutParams(-2, -2));
		linearLayout.setGravity(17);
		linearLayout.addView(view);
		linearLayout.addView(textView);
		linearLayout.addView(view2);
		linearLayout.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		return linearLayout;
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.conversation_row;
	}

	@Override
	protected final TextView getEmptyConversationLinkView() {
		return (TextView) this.emptyView.findViewById(R.id.EmptyListBtn);
	}

	@Override
	protected final LinearLayout getEmptyView() {
		return (LinearLayout) findViewById(android.R.id.empty);
	}

	@Override
	protected final TextView getEmptyMessageView() {
		return (TextView) this.emptyView.findViewById(R.id.EmptyListMsg);
	}

	@Override
	protected final TextView getTitleView() {
		return (TextView) findViewById(R.id.Title);
	}

	@Override
	public final int getContentLayoutId() {
		return R.layout.message_row;
	}

	@Override
	protected final Button getComposeButton() {
		return (Button) findViewById(R.id.NewMessageButton);
	}

	@Override
	protected final ImageView getAvatarView() {
		return (ImageView) findViewById(R.id.PlayerImage);
	}

	@Override
	protected final EditText getMessageInput() {
		return (EditText) findViewById(R.id.EditText);
	}

	@Override
	protected final LinearLayout getReplyBar() {
		return (LinearLayout) findViewById(R.id.NewMessagelayout);
	}

	@Override
	protected final Button getSendButton() {
		return (Button) findViewById(R.id.ReplyBtn);
	}

	/**
	 * The activity-level findViewById getters above only find their views once this layout is set.
	 */
	@Override
	protected final void setupContent() {
		setContentView(R.layout.inbox_list_layout);
	}

	/**
	 * Caches the row's child views in the holder and sizes them. Date and preview text are 4% of
	 * screenHeight (min 12) and the name 5% (min 16). The avatar is a square of 15% (min 50) with
	 * a 1% screenWidth right margin, so screenHeight 1000 gives 40, 50 and 150 px.
	 */
	@Override
	public final void bindRow(View view, ConversationViewHolder holder) {
		int titleTextSize = (int) (screenHeight * 0.04d);
		if (titleTextSize < 12) {
			titleTextSize = 12;
		}
		int playerNameTextSize = (int) (screenHeight * 0.05d);
		if (playerNameTextSize < 16) {
			playerNameTextSize = 16;
		}
		holder.rowLayout = (RelativeLayout) view.findViewById(R.id.PlayerTitleInfo);
		holder.nameText = (TextView) view.findViewById(R.id.PlayerName);
		holder.nameText.setTextSize(0, playerNameTextSize);
		holder.avatarImage = (ImageView) view.findViewById(R.id.PlayerImage);
		view.findViewById(R.id.PlayerAchievement);
		holder.timeText = (TextView) view.findViewById(R.id.Date);
		holder.timeText.setTextSize(0, (float) titleTextSize);
		holder.previewText = (TextView) view.findViewById(R.id.MessageText);
		holder.previewText.setTextSize(0, (float) titleTextSize);
		int imageHeight = (int) (screenHeight * 0.15d);
		if (imageHeight < 50) {
			imageHeight = 50;
		}
		RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
		rlLayoutParams.rightMargin = (int) (screenWidth * 0.01d);
		holder.avatarImage.setLayoutParams(rlLayoutParams);
	}

	/**
	 * Attaches no listeners here. It picks the width ratios by screen size class, loads the scale
	 * values, then sizes the empty view, title bar, avatar and reply bar.
	 */
	@Override
	protected final void setupListeners() {
		ScreenSize2 screenSize = AppGenManager.getInstance().getScreenHelper().screenSize;
		// SMALL and MEDIUM share a 78/22 split; any other size gets 85/15.
		switch (screenSize) {
			case SMALL:
				inputWidthRatio = 0.78f;
				buttonWidthRatio = 0.22f;
				break;
			case MEDIUM:
				inputWidthRatio = 0.78f;
				buttonWidthRatio = 0.22f;
				break;
			default:
				inputWidthRatio = 0.85f;
				buttonWidthRatio = 0.15f;
				break;
		}
		this.screenWidth = (float) AppGenManager.getInstance().getScreenHelper().scaleX;
		this.screenHeight = (float) AppGenManager.getInstance().getScreenHelper().scaleY;
		this.emptyMessageText.setTextSize(0, (float) ((int) (this.screenWidth * 0.04d)));
		this.emptyConversationLink.setTextSize(0, (float) ((int) (this.screenWidth * 0.04d)));
		this.emptyView.setPadding((int) (this.screenWidth * 0.05d), 0, (int) (this.screenWidth * 0.05d), 0);
		RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(-1, (int) (this.screenHeight * 0.2d));
		findViewById(R.id.InboxTitleLayout).setLayoutParams(paramsTitle);
		int img_size = (int) (this.screenHeight * 0.18d);
		int bottomMargin = (int) (this.screenHeight * 0.03d);
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(img_size, img_size);
		// Rules 10 and 12 are ALIGN_PARENT_TOP and ALIGN_PARENT_BOTTOM; the avatar is an 18%
		// square with 3% margins.
		lparams.addRule(10);
		lparams.addRule(12);
		lparams.setMargins(bottomMargin, bottomMargin, bottomMargin, bottomMargin);
		this.avatarImage.setLayoutParams(lparams);
		// At 12% of screenHeight with a 20 px floor, 800 gives 96. On a 1000 px-wide large screen
		// the input is then 850 px, and the button 150 by 86 px (90% of 96, truncated).
		int textBoxHeight = (int) (this.screenHeight * 0.12f);
		if (textBoxHeight < 20) {
			textBoxHeight = 20;
		}
		LinearLayout.LayoutParams paramsInput = new LinearLayout.LayoutParams((int) (inputWidthRatio * this.screenWidth), textBoxHeight);
		this.messageInput.setLayoutParams(paramsInput);
		LinearLayout.LayoutParams paramsBtn = new LinearLayout.LayoutParams((int) (buttonWidthRatio * this.screenWidth), (int) (((float) textBoxHeight) * 0.9f));
		this.sendButton.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED, 23, 22, true));
		this.sendButton.setLayoutParams(paramsBtn);
		this.sendButton.setTextColor(Color.WHITE);
		// Button text is 35% of the box height, 33.6 px for 96. Padding is 5% of the button width
		// with a 3 px floor, so 7 px for 150.
		this.sendButton.setTextSize(0, ((float) textBoxHeight) * 0.35f);
		int paddingBtn = (int) (buttonWidthRatio * this.screenWidth * 0.05f);
		if (paddingBtn < 3) {
			paddingBtn = 3;
		}
		this.sendButton.setPadding(paddingBtn, 0, paddingBtn, 0);
	}

	/**
	 * Sizes the bubble text between 40% and 87% of screenWidth. It also stores the marked and
	 * plain background ids in holder.kind and holder.status for bindMessage to choose from.
	 */
	@Override
	public final void bindMessageRow(View view, MessageViewHolder holder, ConversationMessageData conversation) {
		int maxWidth = (int) (screenWidth * 0.87d);
		int minWidth = (int) (screenWidth * 0.4d);
		int textSize = (int) (screenHeight * 0.04d);
		int padding = (int) (screenWidth * 0.007f);
		if (textSize < 12) {
			textSize = 12;
		}
		holder.kind = getMarkedMessageBackgroundRes();
		holder.status = getMessageBackgroundRes();
		holder.bubbleLayout = (RelativeLayout) view.findViewById(R.id.MessageLayout);
		holder.messageText = (TextView) view.findViewById(R.id.Message);
		holder.messageText.setMaxWidth(maxWidth);
		holder.messageText.setMinWidth(minWidth);
		holder.messageText.setTextSize(0, (float) textSize);
		holder.messageText.setPadding(padding, padding, 0, 0);
		holder.timeText = (TextView) view.findViewById(R.id.Hour);
		holder.timeText.setTextSize(0, (float) textSize);
		holder.leftIcon = (ImageView) view.findViewById(R.id.TailLeft);
		holder.leftIcon.setBackgroundResource(getTailLeftRes());
		holder.rightIcon = (ImageView) view.findViewById(R.id.TailRight);
		holder.rightIcon.setBackgroundResource(getTailRightRes());
		holder.actionButton = (ImageView) view.findViewById(R.id.DeleteX);
		// senderId must be non-null, since equals is called on it. Only the "TelletiaSystem"
		// sender keeps the action image, set to the default avatar.
		if (conversation.senderId.equals("TelletiaSystem")) {
			holder.actionButton.setImageBitmap(getDefaultAvatar());
		} else {
			holder.actionButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes the compose button from the back button's pressScale. Text is 35% of it, height equals
	 * it, the width is 1.3 times the text width and the top and left margins are 15%, so
	 * pressScale 100 gives 35 px text and 15 px margins. The subclass hook runs last, after these
	 * presets.
	 */
	@Override
	protected final void setupComposeButton() {
		int padding = (int) (this.backButton.pressScale * 0.35f);
		this.composeButton.setTextSize(0, (float) padding);
		// applyDimension with unit 0 returns the measured width unchanged, so this is the label's
		// pixel width at the text size just set.
		int textLength = (int) TypedValue.applyDimension(0, this.composeButton.getPaint().measureText(this.composeButton.getText().toString()), activity.getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams paramsNewMessage = new RelativeLayout.LayoutParams((int) (((float) textLength) * 1.3f), (int) this.backButton.pressScale);
		int backBtnMargin = (int) (this.backButton.pressScale * 0.15d);
		paramsNewMessage.setMargins(backBtnMargin, backBtnMargin, 0, 0);
		this.composeButton.setLayoutParams(paramsNewMessage);
		this.composeButton.setPadding(padding, 0, padding, 0);
		this.composeButton.setSingleLine(true);
		this.composeButton.setMinimumWidth((int) (this.backButton.pressAlpha * 1.5d));
		onNewMessageButtonPresetsApplied();
	}

	/**
	 * Current-account messages get holder.kind and all others holder.status, so bindMessageRow
	 * must have filled the holder first.
	 */
	@Override
	public final void bindMessage(MessageViewHolder holder, ConversationMessageData conversation) {
		if (AppGenManager.getInstance().getSettings().isCurrentAccount(conversation.senderId)) {
			holder.bubbleLayout.setBackgroundResource(holder.kind);
		} else {
			holder.bubbleLayout.setBackgroundResource(holder.status);
		}
	}

	/**
	 * Resource ids used in bindMessageRow: plain and marked bubble backgrounds, and left and right
	 * tail images.
	 */
	protected abstract int getMessageBackgroundRes();

	protected abstract int getTailLeftRes();

	protected abstract int getMarkedMessageBackgroundRes();

	protected abstract int getTailRightRes();

	protected abstract void onNewMessageButtonPresetsApplied();
}
