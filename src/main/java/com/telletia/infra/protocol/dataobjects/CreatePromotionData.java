/*
 * Reads the result of sending a promotion to a receiver: receiver id, status, the original code
 * and a message. When the server sends no message, a translated one is picked from the app
 * settings based on the status.
 */
package com.telletia.infra.protocol.dataobjects;

import com.telletia.infra.application.AppGenManager;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class CreatePromotionData extends DataObject {

    public String receiverId;
    public int status;
    public String originalPromotionCode;
    public String createPromotionMessage;

    public CreatePromotionData(ProtocolMessage protocolMessage, String header, ProtocolMessage2 protocolMessage2) throws ProtocolException {
        super(protocolMessage2);

        receiverId = protocolMessage.getRawString(header + "ReceiverId", true);
        status = protocolMessage.getInt(header + "Status", true);
        originalPromotionCode = protocolMessage.getRawString(header + "OriginalPromotionCode", false);
        createPromotionMessage = protocolMessage.getRawString(header + "CreatePromotionMessage", false);

        // Status 1 gives the "PROMOTION_SENT" translation, and any other status gives
        // "PROMOTION_FAILED"; for example, status 0 gives the failed text.
        if (createPromotionMessage == null) {
            if (status == 1) {
                createPromotionMessage = AppGenManager.getInstance().getSettings().getTranslation("PROMOTION_SENT");
            } else {
                createPromotionMessage = AppGenManager.getInstance().getSettings().getTranslation("PROMOTION_FAILED");
            }
        }
    }
}
