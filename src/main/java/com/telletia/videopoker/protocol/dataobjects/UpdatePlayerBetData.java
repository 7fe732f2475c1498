/*
 * Reads a bet update under the prefix: the TotalBet integer and the Balance long.
 */
package com.telletia.videopoker.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class UpdatePlayerBetData extends DataObject
{
    public int totalBet;
    public long balance;
	public UpdatePlayerBetData(ProtocolMessage _msg, String fieldPrefix, ProtocolMessage2 parentObj) throws ProtocolException {
		super(parentObj, (byte) 0);totalBet = _msg.getInt(fieldPrefix + "TotalBet", true);
        balance = _msg.getLong(fieldPrefix + "Balance", true);
	}
}
