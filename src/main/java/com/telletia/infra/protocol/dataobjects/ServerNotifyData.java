/*
 * Parses a server notification by reading its Message field under the prefix and passing userInfo
 * on to DataObject.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class ServerNotifyData extends DataObject {

	public ServerNotifyData(ProtocolMessage info, String prefix, ProtocolMessage2 userInfo) throws ProtocolException {
		super(userInfo, (byte) 0);
		String message = info.getRawString(prefix + "Message", true);
	}
	
	public static void logMessage(String message) {
	}
}
