/*
 * Reads the TotalWin integer under the field prefix. The end-of-game data builds on this class by
 * adding a balance.
 */
package com.telletia.videopoker.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class EndRoundData extends DataObject
{
    public int totalWin;
    public EndRoundData(ProtocolMessage _msg, String fieldPrefix, ProtocolMessage2 parentObj) throws ProtocolException {
		super(parentObj, (byte) 0);totalWin = _msg.getInt(fieldPrefix + "TotalWin", true);
	}
 }
