/*
 * Reads an account's coin balance and diamond balance, both required, from a protocol message
 * under keys built from keyPrefix, e.g. prefix "Acc." reads "Acc.Balance".
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class AccountBalanceUpdateData extends DataObject {
    public long balance;
    public int diamondsBalance;

    public AccountBalanceUpdateData(final ProtocolMessage msg, final String keyPrefix, final ProtocolMessage2 consts) throws ProtocolException {
        super(consts, (byte) 0);

        balance = msg.getLong(keyPrefix + "Balance", true);
        diamondsBalance = msg.getInt(keyPrefix + "DiamondsBalance", true);
    }
}
