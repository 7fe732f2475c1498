/*
 * Parses one goods item under a prefix and keeps only the big image URL; name, price, currency and
 * id are read as mandatory keys but not stored.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class GoodsData extends DataObject
{
    public String bigImageUrl;
    
    public GoodsData(ProtocolMessage data, String aPrefix, ProtocolMessage2 aClause)
	throws ProtocolException
    {	
	super(null, (byte) 0);
	data.getRawString(aPrefix + "Name", true);
	data.getInt(aPrefix + "Price", true);
	data.getInt(aPrefix + "Currency", true);
	data.getInt(aPrefix + "Id", true);
	bigImageUrl = data.getRawString(aPrefix + "BigImageUrl", true);
	//non mandatory
	data.getRawString(aPrefix + "Description", false);
    }
}
