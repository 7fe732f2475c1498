/*
 * Carries the two checkout urls, a start url and a back url, both read without defaults from keys
 * under keyPrefix.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class BilltoMobileSetCheckoutData extends DataObject {
    public String startUrl;
    public String backUrl;

    public BilltoMobileSetCheckoutData(final ProtocolMessage msg, final String keyPrefix, final ProtocolMessage2 consts) throws ProtocolException {
        super(consts, (byte) 0);

        startUrl = msg.getRawString(keyPrefix + "StartUrl", true);
        backUrl = msg.getRawString(keyPrefix + "BackUrl", true);
    }
}
