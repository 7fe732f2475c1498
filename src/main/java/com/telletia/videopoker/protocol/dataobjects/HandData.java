/*
 * Reads a hand from a protocol message. First comes the card count under "<prefix>Cards.~Count",
 * then one CardData per card, then HandType, InGame and SDescription. These last three are read
 * with false flags, where the cards use true.
 */
package com.telletia.videopoker.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class HandData extends DataObject
{
    public CardData[] cards;
    public int handType;
    public boolean inGame;
    public String description;
    public HandData(ProtocolMessage _msg, String fieldPrefix, ProtocolMessage2 parentObj) throws ProtocolException {
		super(parentObj, (byte) 0);String cardsPrefix = fieldPrefix + "Cards";int count;
		cards = new CardData[count = _msg.getInt(cardsPrefix + ".~Count", true)];
		for(int i = 0 ; i < count; i++){
			// Each card gets its own dotted prefix. Example: prefix "Player.Hand." and i = 2 give
			// "Player.Hand.Cards2.", so the card reads "Player.Hand.Cards2.Id".
			cards[i] = new CardData(_msg, cardsPrefix + "" + i + "." ,parentObj);
		}
		handType = _msg.getInt(fieldPrefix + "HandType", false, 0);
        inGame = _msg.getBoolean(fieldPrefix + "InGame", false);
        description = _msg.getRawString(fieldPrefix + "SDescription",false);
	}
}
