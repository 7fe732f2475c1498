/*
 * Reads the GameButtons bit field and MaxCreditsAmount integers from a protocol message, under the
 * given field prefix.
 */
package com.telletia.videopoker.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class BetOptionsData extends DataObject
{
    private int gameButtons;
    public int maxCreditsAmount;
    public BetOptionsData(ProtocolMessage _msg, String fieldPrefix, ProtocolMessage2 parentObj) throws ProtocolException {
		super(parentObj, (byte) 0);gameButtons = _msg.getInt(fieldPrefix + "GameButtons", true);
		maxCreditsAmount = _msg.getInt(fieldPrefix + "MaxCreditsAmount", true);
	}
 
    /**
     * Returns true if any bit of the mask is set. Example: with gameButtons 5 (binary 101), mask 4
     * gives true and mask 2 gives false.
     */
    public final boolean hasGameButton(int mask ){ return ( gameButtons & mask ) != 0; }
 }
