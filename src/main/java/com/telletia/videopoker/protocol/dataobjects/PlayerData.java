/*
 * Reads a player in this order: PlayerId, Balance, a nested hand, CreditAmount, CreditValue and
 * TotalWin. Every key is built from the given prefix.
 */
package com.telletia.videopoker.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class PlayerData extends DataObject
{
    public HandData hand;
    public long balance;
    public int creditAmount;
    public int creditValue;
    public int totalWin;
    public PlayerData(ProtocolMessage _msg, String fieldPrefix, ProtocolMessage2 parentObj) throws ProtocolException {
		// The PlayerId lookup runs first, but its result is not kept in any field.
		super(parentObj, (byte) 0);_msg.getRawString(fieldPrefix + "PlayerId", true);
        balance = _msg.getLong(fieldPrefix + "Balance", true);
        // The hand reads beneath "<prefix>Hand.". For example, "Table.Player." leads to
        // "Table.Player.Hand.Cards.~Count".
        hand = new HandData(_msg, fieldPrefix + "Hand.", parentObj);
        creditAmount = _msg.getInt(fieldPrefix + "CreditAmount", true);
        creditValue = _msg.getInt(fieldPrefix + "CreditValue", true);
        totalWin = _msg.getInt(fieldPrefix + "TotalWin", true);
	}
 }
