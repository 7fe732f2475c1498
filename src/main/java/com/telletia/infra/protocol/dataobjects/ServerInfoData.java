/*
 * Reads a server's name, address and port from a prefixed message and builds a status text from
 * the CONNECTING_TO translation, a space and the name; only the name is kept in a field.
 */
package com.telletia.infra.protocol.dataobjects;

import com.telletia.infra.application.AppGenManager;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class ServerInfoData extends DataObject {

	public ServerInfoData(ProtocolMessage info, String prefix, ProtocolMessage2 userInfo) throws ProtocolException {
		super(null, (byte) 0);
		serverName = info.getRawString(prefix + "Name", true);
		String address = info.getRawString(prefix + "Address", true);
		int port = info.getInt(prefix + "Port", true);
		String ping = AppGenManager.getInstance().getSettings().getTranslation("CONNECTING_TO") + " " + serverName;
	}
	
	private String serverName;
}
