/*
 * Identifies the conversation to delete by the buddy id read from "<header>BuddyId".
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class DeleteConversationData extends DataObject {

	public String buddyId;
	
	public DeleteConversationData(ProtocolMessage protocolMessage,
			String header,ProtocolMessage2 protocolMessage2) throws ProtocolException {
		super(protocolMessage2);
		
		this.buddyId = protocolMessage.getRawString(
				header + "BuddyId", true);
	}
}
