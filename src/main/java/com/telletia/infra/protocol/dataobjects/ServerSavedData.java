/*
 * Parses the string at "SavedData" under the prefix as a nested ProtocolMessage; any exception
 * during this yields an empty ProtocolMessage instead of leaving the constructor.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class ServerSavedData extends DataObject
{
	public ProtocolMessage savedData;
	
	public ServerSavedData(ProtocolMessage msg, String prefix, ProtocolMessage2 userInfo) {
		super(userInfo, (byte) 0);
		try {
			savedData = ProtocolMessage.parse(msg.getRawString(prefix + "SavedData", true));
		}
		catch (Exception e)
		{
			savedData = new ProtocolMessage();
		}
	}
}
