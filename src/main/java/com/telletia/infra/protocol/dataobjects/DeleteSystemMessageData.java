/*
 * Reads the response to deleting a system message and keeps only whether the deletion succeeded.
 * The IsPublic and MessageId keys are read under the same header.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class DeleteSystemMessageData extends DataObject {

    public boolean deleted;

    public DeleteSystemMessageData(ProtocolMessage protocolMessage, String header, ProtocolMessage2 protocolMessage2) throws ProtocolException {
        super(protocolMessage2);
        boolean isPublic = protocolMessage.getBoolean(header + "IsPublic", true);
        int messageId = protocolMessage.getInt(header + "MessageId", true);
        this.deleted = protocolMessage.getBoolean(header + "Deleted", true);
    }
}
