/*
 * Reads the player's card integers into an array. The length comes from
 * "<prefix>PlayerCards.~Count", and element i from "<prefix>PlayerCards<i>", with no dot before
 * the index.
 */
package com.telletia.videopoker.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class DoubleCardsData extends DataObject
{
    public int[] playerCards;
    public DoubleCardsData(ProtocolMessage _msg, String fieldPrefix, ProtocolMessage2 parentObj) throws ProtocolException {
		// The prefix is rebased here so the count key and the element keys share it. Example: "D."
		// gives "D.PlayerCards.~Count" and "D.PlayerCards0".
		super(parentObj, (byte) 0);fieldPrefix = fieldPrefix + "PlayerCards";int count;
		playerCards = new int[count = _msg.getInt(fieldPrefix + ".~Count", true)];
		for(int i = 0 ; i < count; i++){
			playerCards[i] = _msg.getInt(fieldPrefix + i, true);
		}
	}
 }
