/*
 * Reads one integer, the DealerCard field under the given prefix, into dealerCard.
 */
package com.telletia.videopoker.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class DealerCardData extends DataObject
{
    public int dealerCard;
	public DealerCardData(ProtocolMessage _msg, String fieldPrefix, ProtocolMessage2 parentObj) throws ProtocolException {
		super(parentObj, (byte) 0);dealerCard = _msg.getInt(fieldPrefix + "DealerCard", true);
	}
 }
