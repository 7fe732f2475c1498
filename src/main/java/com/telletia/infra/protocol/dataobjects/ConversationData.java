/*
 * Holds one conversation entry: buddy id, image URL, screen name, the latest message text and its
 * time, and a new flag. It is either built directly from the first three values or parsed from
 * header-prefixed protocol keys.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class ConversationData extends DataObject {

    public boolean isNew;

    public String buddyId;

    public String imageUrl;

    public String screenName;

    public long lastMessageTime;

    public String messageText;

    /**
     * Calls the no-argument DataObject constructor implicitly, so header stays null and isNew,
     * lastMessageTime and messageText keep their defaults.
     */
    public ConversationData(String buddyId, String imageUrl, String screenName) {
        this.buddyId = buddyId;
        this.imageUrl = imageUrl;
        this.screenName = screenName;
    }

    public ConversationData(ProtocolMessage protocolMessage, String header, ProtocolMessage2 protocolMessage2) throws ProtocolException {
        // A null header is passed, so getHeader returns null and the protocolMessage2 argument is
        // not kept.
        super(null);

        this.isNew = protocolMessage.getBoolean(header + "IsNew", true);
        this.buddyId = protocolMessage.getRawString(header + "BuddyId", true);
        this.imageUrl = protocolMessage.getRawString(header + "ImageUrl",
                true);
        this.screenName = protocolMessage.getRawString(header + "ScreenName",
                true);

        this.lastMessageTime = protocolMessage.getLong(header
                + "LastMessageTime", true);

        this.messageText = protocolMessage
                .getRawString(header + "MessageText", true);

        int conversationCount = protocolMessage.getInt(header
                + "ConversationCount", true);
    }
}
