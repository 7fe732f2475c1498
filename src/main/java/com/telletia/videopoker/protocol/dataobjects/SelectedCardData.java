/*
 * Reads one integer, the SelectedCard field under the given prefix, into selectedCard.
 */
package com.telletia.videopoker.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class SelectedCardData extends DataObject
{
    public int selectedCard;
	public SelectedCardData(ProtocolMessage _msg, String fieldPrefix, ProtocolMessage2 parentObj) throws ProtocolException {
		super(parentObj, (byte) 0);selectedCard = _msg.getInt(fieldPrefix + "SelectedCard", true);
	}
 }
