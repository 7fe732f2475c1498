/*
 * Holds a popup's content (title, texts, image URL, buttons), its queue state (pending, shown,
 * priority) and whether it can be cancelled. It is built empty, from a response alone, or parsed
 * from a protocol message under a key prefix; parsed buttons come from the action factory. The
 * other two constructors and both button setters end with ensureDefaultButton. That leaves at
 * least one non-null button, with a no-op OK button added when none was given.
 */
package com.telletia.infra.ui.components;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ServiceLocator;
import alnovio.ActionFactory;
import alnovio.ProtocolMessage;
import alnovio.BooleanTask;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class PopUpGenData extends DataObject {
	//state info
	public boolean pending;
	public boolean shown;
	public String dataKey;
	/**
	 * Integer.MIN_VALUE marks "no priority", and reset restores it.
	 */
	public int priority = Integer.MIN_VALUE;
	
	//display info
	public ButtonGenData[] buttons;
	public int type;
	public String title;
	public String subtitle;
	public String text;
	public String subText;
	public String imageUrl;
	
	//behavioral info
	public boolean cancelable;
	public BooleanTask buttonType;
	
	private static int counter = 0;
	
	public PopUpGenData() {
		super();
		type = 0;
		ensureDefaultButton();
	}

	/**
	 * Keys are built from the prefix. With prefix "Pop", it reads PopType, PopTitle, PopSubtitle,
	 * PopText with the PopMessage value passed alongside, PopSubText and PopImageUrl, then the
	 * buttons.
	 */
	public PopUpGenData(ProtocolMessage in, String prefix, ProtocolMessage2 response) throws ProtocolException {
		super(response, (byte) 0);
		
		type = in.getInt(prefix + "Type", true);
		title = in.getRawString(prefix + "Title", false);
		subtitle = in.getRawString(prefix + "Subtitle", false);
		String tmp = in.getRawString(prefix + "Message", false);
		text = in.getString(prefix + "Text", false, tmp);
		subText = in.getRawString(prefix + "SubText", false);
		imageUrl = in.getRawString(prefix + "ImageUrl", false);
		parseButtons(in, prefix);
		ensureDefaultButton();
	}
	
	/**
	 * This constructor skips ensureDefaultButton, so buttons stays null until a setter runs.
	 */
	public PopUpGenData(ProtocolMessage2 response) {
		super(response);
	}
	
	/**
	 * Returns the second button, or null when fewer than two exist.
	 */
	public final ButtonGenData initPattern() {
		if (buttons != null && buttons.length >= 2) {
			return buttons[1];
		}
		return null;
	}
	
	public final ButtonGenData getFirstButton() {
		if (buttons != null && buttons.length > 0) {
			return buttons[0];
		}
		return null;
	}
	
	/**
	 * An existing two-slot array is reused, so anyone holding that array sees the new buttons.
	 */
	public final void setButtonPair(ButtonGenData b1,ButtonGenData b2) {
		if (buttons == null || buttons.length != 2) {
			buttons = new ButtonGenData[2];
		}
		buttons[0] = b1;
		buttons[1] = b2;
		ensureDefaultButton();
	}
	
	/**
	 * The varargs array is stored as given, so when every slot is null, ensureDefaultButton writes
	 * the OK button into the caller's array.
	 */
	public final void setButtons(ButtonGenData ...buttons) {
		this.buttons = buttons;
		ensureDefaultButton();
	}
	
	public final void setTitleSubtitleText(String title,String subtitle,String text) {
		this.title = title;
		this.subtitle = subtitle;
		this.text = text;
	}
	
	/**
	 * Clears the subtitle; when text is null, defaultText is used instead.
	 */
	public final void setTitleTextSubText(String title,String defaultText,String text,String subtext) {
		this.title = title;
		this.subtitle = null;
		this.text = text != null ? text : defaultText;
		this.subText = subtext;
	}
	
	private void parseButtons(ProtocolMessage in, String prefix) throws ProtocolException {
		prefix += "Buttons";
		// With prefix "Pop", the count is read from "PopButtons.~Count" and each button from
		// "PopButtons0.", "PopButtons1." and so on. A count of 0 leaves buttons unchanged for
		// ensureDefaultButton.
		int n = in.getInt(prefix + ".~Count", true);
		if (n != 0) {
			buttons = new ButtonGenData[n];
			for (int i = 0; i<buttons.length; i++) {
				buttons[i] = ServiceLocator.INSTANCE.getActionFactory().createButtonFor(in, prefix + i + ".");
			}
		}
	}
	
	/**
	 * Only slot 0 is filled, and only when all slots are null. For example, [null, b] is left as
	 * is, while [null, null] becomes [OK, null].
	 */
	private void ensureDefaultButton() {
		if (buttons == null || buttons.length == 0) {
			buttons = new ButtonGenData[1];
		}
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] != null) {
				return;
			}
		}
		buttons[0] = ServiceLocator.INSTANCE.getActionFactory().createButton(BooleanTask.NO_OP, AppGenManager.getInstance().getSettings().getTranslation("BUTTON_OK"), null);
	}

	public final void reset() {
		pending = false;
		shown = false;
		priority = Integer.MIN_VALUE;
	}
}
