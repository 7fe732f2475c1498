/*
 * Abstract base for table data whose constructor reads the table's name, id, an IsGame flag with
 * fallback true and GameType with fallback -1, keeping only the id in tableId.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

/**
 * Collects details specific for game tables.
 */
public abstract class TableGenData extends DataObject {
	public String tableId;

	public TableGenData(ProtocolMessage msg, String prefix,
			ProtocolMessage2 userInfo) throws ProtocolException {
		super(userInfo, (byte) 0);
		String name = msg.getRawString(prefix + "Name", true);
		tableId = msg.getRawString(prefix + "Id", true);
		boolean isGame = msg.getBoolean(prefix + "IsGame", false, true);
		int gameType = msg.getInt(prefix + "GameType", false, -1);
	}

}
