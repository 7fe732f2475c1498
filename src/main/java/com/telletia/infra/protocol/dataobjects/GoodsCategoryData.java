/*
 * Parses one goods category from a flat protocol message: header keys under the prefix are read,
 * and one GoodsData is built per indexed goods entry, which is all the object keeps.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class GoodsCategoryData extends DataObject
{
    /**
     * List of goods in this category
     */
    public GoodsData[] goods;
    
    public GoodsCategoryData(ProtocolMessage data, String aPrefix, ProtocolMessage2 aClause)
	throws ProtocolException
    {	
	super(null, (byte) 0);
	//category name
	data.getRawString(aPrefix + "Title", true);
	data.getInt(aPrefix + "ListCode", true);
	data.getInt(aPrefix + "TotalCount", true);
	data.getInt(aPrefix + "StartIndex", true);
	String goodsPrefix = aPrefix + "Goods";
	// The count key sits under "Goods." while entries use "Goods" plus index, so prefix "C." with
	// count 2 reads "C.Goods0." and "C.Goods1.".
	int itemCount = data.getInt(goodsPrefix + ".~Count", true);
	//list of goods
	goods = new GoodsData[itemCount];
	for(int i = 0; i < goods.length; ++i)
	{
	    goods[i] = new GoodsData(data, goodsPrefix + i + ".", null);
	}
    }
}
