/*
 * Reads an achievement from keys under keyPrefix; both Description and Url are read without a
 * default, but only Url is kept.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class AchievementData extends DataObject {
    public String url;

    public AchievementData(final ProtocolMessage msg, final String keyPrefix, final ProtocolMessage2 consts) throws ProtocolException {
        super(null, (byte) 0);

        msg.getRawString(keyPrefix + "Description", true);
        url = msg.getRawString(keyPrefix + "Url", true);
    }
}
