/*
 * Holds the title, subject and body text for inviting friends, each read from its own key under
 * the given header.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class FriendsInvitationData extends DataObject {

    public String title;
    public String subject;
    public String body;

    public FriendsInvitationData(ProtocolMessage protocolMessage, String header, ProtocolMessage2 protocolMessage2) throws ProtocolException {
        super(protocolMessage2);

        this.title = protocolMessage.getRawString(
                header + "Title", true);

        this.subject = protocolMessage.getRawString(header + "Subject", true);

        this.body = protocolMessage.getRawString(header + "Body", true);
    }
}
