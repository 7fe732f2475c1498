/*
 * End-of-game data that adds a Balance long. The superclass reads TotalWin first, under the same
 * prefix.
 */
package com.telletia.videopoker.protocol.dataobjects;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class EndGameData extends EndRoundData
{
    public long balance;
	public EndGameData(ProtocolMessage _msg, String fieldPrefix, ProtocolMessage2 parentObj) throws ProtocolException {
		super(_msg,fieldPrefix,parentObj);
        balance = _msg.getLong(fieldPrefix + "Balance", true);
	}
}
