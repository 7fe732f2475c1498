/*
 * Describes a button as its display text plus an ActionGenData. The ActionGenData comes from the
 * ActionFactory held by ServiceLocator. One constructor builds it from a handler and an action
 * string, one from an enum value and an int, and one from keys in a protocol message.
 * resolveAction later turns the stored action into a BooleanTask for an activity. Every
 * constructor gives the object a fresh BUTTON-type ProtocolMessage2 as its header.
 */
package com.telletia.infra.protocol.dataobjects;

import com.telletia.infra.activities.AppGenActivity;

import alnovio.ActionFactory;
import alnovio.BooleanTask;
import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.ServiceLocator;

public class ButtonGenData extends DataObject {

	public String text;

	public ActionGenData action;

	public ButtonGenData(BooleanTask gameHandler, String text, String action){
		super(new ProtocolMessage2(ProtocolMessageType.BUTTON));
		
		// The text is checked before the factory is looked up, so a null text fails without
		// calling the factory.
		if (text == null) {
			throw new IllegalArgumentException(
					"Text must not be null");
		}

		this.text = text;

		final ActionFactory actionFactory = ServiceLocator.INSTANCE
				.getActionFactory();

		this.action = actionFactory.createActionButton(
				gameHandler, action);

		// A null from the factory is rejected here, so a button built this way always holds an
		// action.
		if (this.action == null) {
			throw new IllegalArgumentException(
					"buttonActionGenData must not be null");
		}
	}
	
	public ButtonGenData(Enum actionType, int data, String text) {
		super(new ProtocolMessage2(ProtocolMessageType.BUTTON));

		if (actionType == null || text == null) {
			throw new IllegalArgumentException(
					"actionType and text must not be null");
		}

		this.text = text;

		final ActionFactory actionFactory = ServiceLocator.INSTANCE
				.getActionFactory();

		this.action = actionFactory.createEnumAction(
				actionType, data);

		if (this.action == null) {
			throw new IllegalArgumentException(
					"buttonActionGenData must not be null");
		}
	}

	/**
	 * The protocolMessage2 header is not taken from the caller here; a new BUTTON message is used,
	 * as in the other constructors. Unlike the other two constructors, this one does not check the
	 * factory's result for null.
	 */
	public ButtonGenData(final ProtocolMessage protocolMessage, final String header) throws ProtocolException {
		super(new ProtocolMessage2(ProtocolMessageType.BUTTON));

		this.text = protocolMessage.getRawString(header + "Text", true);

		action = ServiceLocator.INSTANCE.getActionFactory().createAction(protocolMessage,
				header);
	}

	/**
	 * Delegates to the stored action, which must be non-null for this call to succeed.
	 */
	public final BooleanTask resolveAction(AppGenActivity activity) {
		return this.action.createHandler(activity);
	}
}
