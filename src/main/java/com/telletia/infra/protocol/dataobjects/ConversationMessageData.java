/*
 * Holds one chat message parsed from protocol keys: sender, text, time, an optional buddy id,
 * public flag, message id and an optional action. The Date constructor fills in only a formatted
 * date string. Times and dates are formatted with Android's DateFormat, using the AppGenManager
 * instance as the Context.
 */
package com.telletia.infra.protocol.dataobjects;

import android.text.format.DateFormat;

import com.telletia.infra.application.AppGenManager;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ServiceLocator;

import java.util.Date;

public class ConversationMessageData extends DataObject {

    public String senderId;

    public String messageText;

    public long messageTime;

    public String timeText;

    public String dateText;

    public String buddyId;

    public int newConversations;
    public boolean isPublic;
    public int messageId;
    public ActionGenData action;

    /**
     * Sets dateText alone in the device's long date format; every other field keeps its default,
     * and header stays null through the implicit no-argument super call.
     */
    public ConversationMessageData(Date date) {
        dateText = DateFormat.getLongDateFormat(AppGenManager.getInstance()).format(date);
    }

    public ConversationMessageData(ProtocolMessage protocolMessage, String header, ProtocolMessage2 protocolMessage2) throws ProtocolException {
        super(protocolMessage2);

        this.senderId = protocolMessage.getRawString(header + "SenderId",
                true);

        messageTime = protocolMessage.getLong(header + "MessageTime", true);
        // MessageTime is taken as milliseconds since the epoch, since Date(long) expects that.
        // timeText then shows only the clock time in the device's 12 or 24 hour format.
        Date date = new Date(messageTime);
        timeText = DateFormat.getTimeFormat(AppGenManager.getInstance()).format(date);

        this.messageText = protocolMessage.getRawString(
                header + "MessageText", true);

        this.buddyId = protocolMessage
                .getRawString(header + "BuddyId", false);

        this.newConversations = protocolMessage.getInt(header + "NewConversations",
                false, -1);

        this.isPublic = protocolMessage.getBoolean(header + "IsPublic", false);
        this.messageId = protocolMessage.getInt(header + "MessageId", false);
        String action = protocolMessage.getString(header + "Action", false, null);
        // The factory is only called when an "Action" key is present. Without it, action stays
        // null, so readers of this field must check for null.
        if (action != null) {
            this.action = ServiceLocator.INSTANCE.getActionFactory().createAction(protocolMessage, header);

        }
    }
}
