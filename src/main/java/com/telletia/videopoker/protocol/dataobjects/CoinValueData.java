/*
 * Reads a coin value's Id and PayoutUrl as raw strings and its CreditValue as an integer. The
 * credit value is stored as its decimal string, e.g. 25 becomes "25".
 */
package com.telletia.videopoker.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class CoinValueData extends DataObject
{
    public String coinValueId;
    public String creditValue;
    public String payoutUrl;
	public CoinValueData(ProtocolMessage _msg, String fieldPrefix, ProtocolMessage2 parentObj) throws ProtocolException {
		// Unlike its sibling data objects, this passes null rather than parentObj to the
		// superclass.
		super(null, (byte) 0);
		coinValueId = _msg.getRawString(fieldPrefix + "Id", true);
		creditValue = String.valueOf(_msg.getInt(fieldPrefix + "CreditValue", true));
		payoutUrl = _msg.getRawString(fieldPrefix + "PayoutUrl", true);
	}
}
