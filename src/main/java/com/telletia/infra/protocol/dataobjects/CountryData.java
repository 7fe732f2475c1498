/*
 * Country entry. The wire constructor reads the Name and Id keys under the given header and passes
 * a null header message to DataObject.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class CountryData extends DataObject {

    public CountryData() {
    }

    public CountryData(ProtocolMessage protocolMessage, String header, ProtocolMessage2 protocolMessage2) throws ProtocolException {
        super(null);

        String name = protocolMessage.getRawString(header + "Name", true);
        int id = protocolMessage.getInt(header + "Id", true);
    }
}
