/*
 * Fills in InboxSkin's hooks for this app's inbox screen: green bubbles with a left tail for
 * ordinary messages, yellow bubbles with a right tail for marked ones, resource colours for read
 * and unread text, and a generated default avatar. It also puts the logo on the main background,
 * styles the compose button and title, and recycles the avatar bitmap when resources are released.
 */
package com.telletia.farmslot.screens;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ImageView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.infra.skins.InboxSkin;

import alnovio.StateBitmapDrawable;
import alnovio.StateType;

public class InboxActivity extends InboxSkin {
	/**
	 * Avatar bitmap created in getDefaultAvatar, kept so releaseResources can recycle it; null
	 * after a release.
	 */
	private Bitmap backgroundBitmap;
	private StateBitmapDrawable bubbleDrawable;

	@Override
	public final void releaseResources() {
		// Nulling after recycle makes a repeated release skip the recycle call.
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		super.releaseResources();
	}

	@Override
	public final void onInitViews() {
		ImageView mainBackground = ((ImageView) findViewById(R.id.MainBg));
		// The logo goes on the background before super.onInitViews runs.
		mainBackground.setImageBitmap(AppManager.getInstance2().getLogoBitmap());
		super.onInitViews();
	}

	@Override
	protected final int getMessageBackgroundRes() {
		return R.drawable.green_bubble_nine;
	}

	@Override
	protected final int getTailLeftRes() {
		return R.drawable.green_bubble_tail;
	}

	@Override
	protected final Bitmap getDefaultAvatar() {
		// The new bitmap is stored in the field before it is returned, so the release path can
		// reach it.
		backgroundBitmap = AppManager.getInstance2().getScreenHelper()
				.getBitmap(24, false);
		return backgroundBitmap;
	}

	@Override
	protected final int getUnreadColor() {
		return getResources().getColor(R.color.InboxNewMessage);
	}

	@Override
	protected final int getMarkedMessageBackgroundRes() {
		return R.drawable.yellow_bubble_nine;
	}

	@Override
	protected final int getTailRightRes() {
		return R.drawable.yellow_bubble_tail;
	}

	@Override
	protected final int getSystemReadColor() {
		return getResources().getColor(R.color.InboxReadSystemMessage);
	}

	@Override
	protected final int getSystemUnreadColor() {
		return getResources().getColor(R.color.InboxUnreadSystemMessage);
	}

	@Override
	protected final void initViews() {
		// Gives the compose button a drawable that reacts to the pressed state, with white text.
		bubbleDrawable = new StateBitmapDrawable(StateType.PRESSED, 0x30, 0x2F,
				true);
		composeButton.setBackgroundDrawable(bubbleDrawable);
		composeButton.setTextColor(Color.WHITE);
	}

	@Override
	protected final void onNewMessageButtonPresetsApplied() {
		titleText.setTextColor(getResources().getColor(
				R.color.HeaderMainTextColor));
		// The size is in raw pixels at 6% of scaleY; for example, a scaleY of 800 gives 48 px.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				AppManager.getInstance2().getScreenHelper().scaleY * 0.06f);
	}

}
