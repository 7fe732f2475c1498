/*
 * Parses one promotion entry: sender id, image and screen name, a code, a numeric type with its
 * image, a name, description and date. Parsed items start collectable and unclaimed, while the
 * boolean constructor makes a stub with every other field at its default.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.CollectionMode;
import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class PromotionItemData extends DataObject {

	public PromotionItemData(ProtocolMessage msg, String prefix, ProtocolMessage2 userInfo) throws ProtocolException {
		super(null, (byte) 0);
				
		senderId = msg.getRawString(prefix + "SenderId", true);
		senderImageUrl = msg.getRawString(prefix + "SenderImageUrl", true);
		// The senderName field is filled from the SenderScreenName key.
		senderName = msg.getRawString(prefix + "SenderScreenName", true);
		code = msg.getRawString(prefix + "Code", true);
		type = msg.getInt(prefix + "Type", true);
		typeImageUrl = msg.getRawString(prefix + "TypeImageUrl", true);
		name = msg.getRawString(prefix + "Name", true);
		description = msg.getRawString(prefix + "Description", true);
		date = msg.getRawString(prefix + "Date", true);
		
		this.btnStatus = CollectionMode.COLLECT;
		this.claimed = false;
	}
	
	public PromotionItemData(boolean isStub) {
		stub = true;
	}
	
	public String senderId;
	public String senderName;
	public String senderImageUrl;
	public String code;
	public int type;
	private String typeImageUrl;
	private String name;
	public String description;
	public String date;
	public CollectionMode btnStatus;
	public boolean stub;
	public boolean claimed;

	/**
	 * Lists the parsed fields and btnStatus but not stub or claimed, and is the only member that
	 * exposes the private typeImageUrl and name.
	 */
	@Override
	public final String toString() {
		return "PromotionItemData ["
				+ "senderId=" + senderId
				+ ", senderName=" + senderName
				+ ", senderImageUrl=" + senderImageUrl
				+ ", code=" + code
				+ ", type=" + type
				+ ", typeImageUrl=" + typeImageUrl
				+ ", name=" + name
				+ ", description=" + description
				+ ", date=" + date
				+ ", btnStatus=" + btnStatus
				+ "]";
	}
}
