/*
 * After the superclass reads the shared table fields, this reads the player under
 * "<prefix>Player.", then CreditAmount, CreditValue and PayoutUrl.
 */
package com.telletia.videopoker.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.TableGenData;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class TableData extends TableGenData
{
    public PlayerData player;
    public int creditValue;
    public String payoutUrl;
	public TableData(ProtocolMessage _msg, String fieldPrefix, ProtocolMessage2 parentObj) throws ProtocolException 
	{
		super( _msg,  fieldPrefix,  parentObj);
		player = new PlayerData(_msg, fieldPrefix + "Player.", parentObj);
        // CreditAmount is looked up here, but only the player's own credit amount is stored.
        _msg.getInt(fieldPrefix + "CreditAmount", true);
        creditValue = _msg.getInt(fieldPrefix + "CreditValue", true);
        payoutUrl = _msg.getRawString(fieldPrefix + "PayoutUrl", true);
	}
}
