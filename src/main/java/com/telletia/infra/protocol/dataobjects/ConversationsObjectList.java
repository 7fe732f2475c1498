/*
 * List of conversations under the fixed "Elements." prefix. Beyond the base list fields, it keeps
 * the count of new conversations read from "Elements.NewConversations".
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class ConversationsObjectList extends DataObjectList {

    public int newConversations;

    public ConversationsObjectList(ProtocolMessage protocolMessage, ProtocolMessage2 protocolMessage2) throws ProtocolException {
        this(protocolMessage, "Elements.", protocolMessage2);
    }

    private ConversationsObjectList(ProtocolMessage protocolMessage, String header, ProtocolMessage2 protocolMessage2) throws ProtocolException {
        super(protocolMessage, header, protocolMessage2);

        this.newConversations = protocolMessage
                .getInt(header + "NewConversations", true);
    }
}
