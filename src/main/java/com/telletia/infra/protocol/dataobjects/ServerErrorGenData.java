/*
 * Turns an error reply into a typed error with display text, buttons and type-specific extras. The
 * ~Code string sets errorType and buttons are read for every type. Registration then adds invalid
 * field numbers and Redirect adds an address and port, while other types leave invalidFields and
 * address null and port 0.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ActionFactory;
import alnovio.AppUtils;
import alnovio.LoginErrorType;
import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ServiceLocator;

/**
 * Represents an error message received from the server.
 *
 */
public class ServerErrorGenData extends DataObject {
	public LoginErrorType errorType;
	public String message;
	public ButtonGenData[] buttons;
	public String subtitle;
	public String title;
	public int[] invalidFields;
	public String address;
	public int port;
	
	public ServerErrorGenData(ProtocolMessage msg, String prefix, ProtocolMessage2 userInfo)
			throws ProtocolException {
		super(userInfo, (byte) 0);

		title = msg.getRawString(prefix + "Title", false);
		title = AppUtils.unescapeNewlines(title);
		subtitle = msg.getRawString(prefix + "Subtitle", false);
		subtitle = AppUtils.unescapeNewlines(subtitle);
		message = msg.getRawString(prefix + "Message", false);
		// Escaped newlines are converted only when a message is present.
		if (message != null) {
			message = AppUtils.unescapeNewlines(message);
		}
		String url = msg.getRawString(prefix + "Url", false);
		errorType = LoginErrorType.valueOf(msg.getRawString(prefix + "~Code", true));
		loadButtons(msg, prefix);
		if (errorType == LoginErrorType.Registration) {
			String invalidFieldsPrefix = prefix + "InvalidFields";
			// The count falls back to 0, and entries sit at the prefix plus "InvalidFields" plus
			// the index with no dot, as in "E.InvalidFields1".
			invalidFields = new int[msg.getInt(invalidFieldsPrefix + ".~Count", false, 0)];

			for (int i = 0; i < invalidFields.length; ++i) {
				invalidFields[i] = msg.getInt(invalidFieldsPrefix + i, true);
			}
		}
		else if (errorType == LoginErrorType.Redirect) {
			this.address = msg.getRawString(prefix + "Address", false);
			this.port = msg.getInt(prefix + "Port", false);
		}
	}

	/**
	 * Builds one button per entry counted by "Buttons.~Count", handing the prefix plus
	 * "Buttons0.", "Buttons1." and so on to ActionFactory.createButtonFor.
	 */
	private void loadButtons(ProtocolMessage msg, String prefix) throws ProtocolException {
		String buttonsPrefix = prefix + "Buttons";
		buttons = new ButtonGenData[msg.getInt(buttonsPrefix + ".~Count", true)];
		for (int i = 0; i < buttons.length; ++i) {
			ServiceLocator.getActionFactory();
			buttons[i] = ActionFactory.createButtonFor(msg, buttonsPrefix + i + ".");
		}
	}
	
}
