/*
 * Reads the LastAction bit field under the prefix. hasAction checks that field against a mask.
 */
package com.telletia.videopoker.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class LastGameActionData extends DataObject
{
    private int lastAction;
    public LastGameActionData(ProtocolMessage _msg, String fieldPrefix, ProtocolMessage2 parentObj) throws ProtocolException {
    	super(parentObj, (byte) 0);lastAction = _msg.getInt(fieldPrefix + "LastAction", true);
	}
	/**
	 * Returns true if any mask bit is set. Example: lastAction 6 with mask 3 gives true, and with
	 * mask 1 gives false.
	 */
	public final boolean hasAction(int mask ){ return ( lastAction & mask ) != 0; }
 }
