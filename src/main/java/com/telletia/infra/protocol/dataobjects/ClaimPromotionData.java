/*
 * Reads the result of claiming a promotion code: the code, a status and an optional message. When
 * the status is 1, it also reads whether the claim can be sent back and applies the balance
 * carried in the same message to the app settings.
 */
package com.telletia.infra.protocol.dataobjects;

import com.telletia.infra.application.AppGenManager;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class ClaimPromotionData extends DataObject {

    /**
     * Only set when status is 1; otherwise it keeps Java's default of false.
     */
    public boolean canSendBack;
    public String promotionCode;
    public String claimMessage;
    /**
     * Only decides whether the extra fields are read and whether the balance update runs.
     */
    private int status;

    public ClaimPromotionData(ProtocolMessage protocolMessage, String header, ProtocolMessage2 protocolMessage2) throws ProtocolException {
        super(protocolMessage2);

        promotionCode = protocolMessage.getRawString(header + "PromotionCode", true);
        status = protocolMessage.getInt(header + "Status", true);
        claimMessage = protocolMessage.getRawString(header + "ClaimMessage", false);

        if (status == 1) {
            canSendBack = protocolMessage.getBoolean(header + "CanSendBack", true);
            // The balance fields under the same header update the account's balance.
            AppGenManager.getInstance().getSettings().updateBalance(new AccountBalanceUpdateData(protocolMessage, header, protocolMessage2));
        }
    }
}
