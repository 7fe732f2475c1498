/*
 * List of conversation messages whose entries sit under the fixed "Elements." prefix. The public
 * constructor supplies that prefix to the DataObjectList parsing. After that, a top-level "IsNew"
 * key is read, not prefixed by the header.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class ConversationMessagesObjectList extends DataObjectList {

    public ConversationMessagesObjectList(
            ProtocolMessage protocolMessage,
            ProtocolMessage2 protocolMessage2)
            throws ProtocolException {
        this(protocolMessage, "Elements.", protocolMessage2);
    }

    private ConversationMessagesObjectList(
            ProtocolMessage protocolMessage,
            String header,
            ProtocolMessage2 protocolMessage2)
            throws ProtocolException {
        super(protocolMessage, header, protocolMessage2);

        protocolMessage.getBoolean(
                "IsNew", true);
    }

}
