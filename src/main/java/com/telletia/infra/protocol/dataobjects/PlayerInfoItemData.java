/*
 * Extends the parsed player record with list-entry details such as date, online status, redirect
 * address and port, position and experience. It also holds display flags that parsing does not
 * set, and a second constructor builds a stub entry without a message.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class PlayerInfoItemData extends PlayerInfoData
{

	public PlayerInfoItemData(ProtocolMessage msg, String prefix, ProtocolMessage2 userInfo) throws ProtocolException
	{
		// The base is given null, so the caller's userInfo is not passed on.
		super(msg, prefix, null);
		
		date = msg.getString(prefix + "Date", false, "");
		description = msg.getString(prefix + "Description", false, "");
		onlineStatus = msg.getInt(prefix + "OnlineStatus", false, -1);
		gameServerDisplayName = msg.getRawString(prefix + "GameServerDisplayName", false);
		this.redirectMessage = msg.getRawString(prefix + "RedirectMessage", false);
		this.redirectAddress = msg.getRawString(prefix + "Address", false);
		// -1 is the fallback for a missing Port, as for OnlineStatus, while Position and
		// Experience fall back to 0.
		this.redirectPort = msg.getInt(prefix + "Port", false, -1);
		this.position = msg.getInt(prefix + "Position", false, 0);
		this.experience = msg.getLong(prefix + "Experience", false, 0L);
	}

	public String date;

	private String description;
	
	public int onlineStatus;
	public String redirectMessage;
	public String redirectAddress;
	public int redirectPort;
	public String gameServerDisplayName;

	public int position;
	public long experience;
	public boolean stub;

	/**
	 * Neither constructor reads these four display fields from the message; subtitle starts as "",
	 * isVisible as true, and the other two as false.
	 */
	public String subtitle = "";
	public boolean hasImage;
	public boolean isSelected;
	public boolean isVisible = true;

	/**
	 * Runs the no-argument PlayerInfoData constructor implicitly, then sets stub to true and
	 * playerId to "" rather than leaving it null.
	 */
	public PlayerInfoItemData(boolean isStub) {
		stub = true;
		playerId = "";
	}

	@Override
	public final String toString() {
		return "PlayerInfoItemData [date=" + date
				+ ", onlineStatus=" + onlineStatus
				+ ", redirectMessage=" + redirectMessage
				+ ", redirectAddress=" + redirectAddress
				+ ", redirectPort=" + redirectPort
				+ ", gameServerDisplayName=" + gameServerDisplayName
				+ ", description=" + description
				+ ", position=" + position
				+ ", experience=" + experience + ", isStub=" + stub
				+ ", id=" + playerId + ", status=" + status
				+ ", clientLoginSource=" + clientLoginSource + ", name="
				+ name + ", imageUrl=" + imageUrl + ", rank=" + rank
				+ ", lastAchievement=" + lastAchievement + ", balance="
				+ balance
				+ "]";
	}
}
