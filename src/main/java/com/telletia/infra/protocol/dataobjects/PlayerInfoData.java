/*
 * Holds a player's id, status and optional login source on top of the fields BasePlayerData
 * supplies. It is built either directly from an id and name or by parsing a prefixed protocol
 * message.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class PlayerInfoData extends BasePlayerData {

	public String playerId;
	public int status;
	public AchievementData clientLoginSource;

	public PlayerInfoData() {
		
	}
	
	public PlayerInfoData(String id, String name) {
		this.playerId = id;
		this.name = name;
	}
	
	public PlayerInfoData(ProtocolMessage msg, String prefix, ProtocolMessage2 userInfo) throws ProtocolException
	{
		super(msg, prefix, userInfo);
		
		playerId = msg.getRawString(prefix + "Id", true);
		// -1 is passed as the fallback Status.
		status = msg.getInt(prefix + "Status", false, -1);

		// The login source is parsed only when its Url key exists, so prefix "P." checks
		// "P.ClientLoginSource.Url"; otherwise clientLoginSource stays null.
		if (msg.containsKey(prefix + "ClientLoginSource.Url")) {
			this.clientLoginSource = new AchievementData(msg, prefix + "ClientLoginSource.",
					null);
		}
	}
	
	@Override
	public String toString() {
		return "PlayerInfoData [id=" + playerId + ", status=" + status
				+ ", clientLoginSource=" + clientLoginSource + ", name=" + name
				+ ", imageUrl=" + imageUrl + ", rank=" + rank
				+ ", lastAchievement=" + lastAchievement + ", balance="
				+ balance;
	}
}
