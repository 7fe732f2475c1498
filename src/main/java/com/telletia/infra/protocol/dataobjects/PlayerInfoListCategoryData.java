/*
 * Parses one category of a player list: its title, codes, paging counters and an optional message,
 * then each player entry under an indexed prefix, then an optional position.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

import java.util.Vector;

public class PlayerInfoListCategoryData extends DataObject {

	public PlayerInfoListCategoryData(ProtocolMessage msg, String prefix, ProtocolMessage2 userInfo) throws ProtocolException {
		super(null, (byte) 0);
		
		this.title = msg.getRawString(prefix + "Title", true);
		this.category = msg.getInt(prefix + "Category", true);
		this.listCode = msg.getInt(prefix + "ListCode", true);
		this.totalCount = msg.getInt(prefix + "TotalCount", true);
		this.startIndex = msg.getInt(prefix + "StartIndex", true);
		this.message = msg.getString(prefix + "Message", false, null);
		
		String playersPrefix = prefix + "Players";

		// The length comes from "Players.~Count", and with prefix "C." item 2 is read under
		// "C.Players2.", with no dot before the index; a count of 0 gives an empty array.
		this.players = new PlayerInfoItemData[msg.getInt(playersPrefix + ".~Count", true)];
		
		for (int i = 0; i < players.length; ++i)
		{
			players[i] = new PlayerInfoItemData(msg, playersPrefix + i + ".", null);
		}
				
		this.position = msg.getInt(prefix + "Position", false, -1);
	}
	
	public String title;
	public int category;
	public int listCode;
	public int startIndex;
	public int totalCount;
	public String message;
	public int position;
	public PlayerInfoItemData[] players;
	/**
	 * The constructor never assigns this, so it starts null.
	 */
	public Vector extraItems;
}
