/*
 * Reads a card's Id and CardState integers, each key being the field prefix plus the name. For
 * example, prefix "Cards0." reads "Cards0.Id".
 */
package com.telletia.videopoker.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class CardData extends DataObject
{
    public int cardId;
    public int cardState;
    public CardData(ProtocolMessage _msg, String fieldPrefix, ProtocolMessage2 parentObj) throws ProtocolException {
		super(parentObj, (byte) 0);
        cardId = _msg.getInt(fieldPrefix + "Id", true);
        cardState = _msg.getInt(fieldPrefix + "CardState", true);
	}
 }
