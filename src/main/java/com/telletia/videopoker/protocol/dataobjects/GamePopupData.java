/*
 * Game popup data whose fields are all read by the PopUpGenData superclass from the message,
 * prefix and parent.
 */
package com.telletia.videopoker.protocol.dataobjects;

import com.telletia.infra.ui.components.PopUpGenData;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class GamePopupData extends PopUpGenData
{
	public GamePopupData(ProtocolMessage _msg, String fieldPrefix, ProtocolMessage2 parentObj) throws ProtocolException 
	{
		super( _msg,  fieldPrefix,  parentObj);
	}
}
