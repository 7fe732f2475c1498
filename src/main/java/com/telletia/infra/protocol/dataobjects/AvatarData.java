/*
 * Reads an avatar's image url and numeric id, both without defaults, from keys under keyPrefix;
 * the superclass receives null rather than consts.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class AvatarData extends DataObject {
    public String imageUrl;
    public int id;

    public AvatarData(final ProtocolMessage msg, final String keyPrefix, final ProtocolMessage2 consts) throws ProtocolException {
        super(null, (byte) 0);

        imageUrl = msg.getRawString(keyPrefix + "ImageUrl", true);
        id = msg.getInt(keyPrefix + "Id", true);
    }
}
