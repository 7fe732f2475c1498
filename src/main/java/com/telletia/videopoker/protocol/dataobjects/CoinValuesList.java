/*
 * Coin value list whose construction from the message and parent is done wholly by the
 * DataObjectList superclass.
 */
package com.telletia.videopoker.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObjectList;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class CoinValuesList extends DataObjectList
{
	public CoinValuesList(ProtocolMessage _msg, ProtocolMessage2 parentObj) throws ProtocolException 
	{
		super(_msg,parentObj);
	}
}
