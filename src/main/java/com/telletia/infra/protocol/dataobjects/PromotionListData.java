/*
 * Parses a page of promotions: start index, total count and one item per entry. Here the prefix
 * carries no trailing dot, so prefix "Promos" reads "Promos.StartIndex" and items under
 * "Promos0.", "Promos1.".
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class PromotionListData extends DataObject {

	public PromotionListData(ProtocolMessage msg, String prefix, ProtocolMessage2 userInfo) throws ProtocolException {
		super(userInfo, (byte) 0);
		startIndex = msg.getInt(prefix + ".StartIndex", true);
		totalCount = msg.getInt(prefix + ".TotalCount", true);
			
		items = new PromotionItemData[msg.getInt(prefix + ".~Count", true)];
		for (int i = 0; i < items.length; ++i) {
			items[i] = new PromotionItemData(msg,
				prefix + i + ".",
				null);
		}		
	}
	
	public int startIndex;
	public int totalCount;
	public PromotionItemData[] items;
}
