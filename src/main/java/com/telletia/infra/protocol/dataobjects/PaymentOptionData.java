/*
 * Parses one payment option from a flat key/value protocol message where every key is the path
 * prefix plus a field name, so path "Options0." reads "Options0.Code". The numeric code then
 * decides which extra fields are read.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.AppUtils;
import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class PaymentOptionData extends DataObject {

	public PaymentOptionData(ProtocolMessage info, String path, ProtocolMessage2 userInfo) throws ProtocolException {
		super(null, (byte) 0);
		this.code = info.getInt(path + "Code", true);
		this.text = info.getRawString(path + "Text", true);
		this.bonus = info.getRawString(path + "Bonus", false);
		this.uri = info.getString(path + "URI", false, "");
		this.amount = info.getFloat(path + "Amount", true);
		this.currencySymbol = info.getString(path + "CurrencySymbol", false, "");
		long creditsAmount = info.getLong(path + "CreditsAmount", false, 0L);
		long credits = info.getLong(path + "Credits", true);
		String iconUrl = info.getRawString(path + "IconURL", false);
		boolean bestValue = info.getBoolean(path + "BestValue", false, false);
		this.valueForPriceUnit = info.getRawString(path + "ValueForPriceUnit", false);
		// When no ValueForPriceUnit string is read, the integer ValueForMoney is formatted into
		// its place, so the field holds text either way.
		if (valueForPriceUnit == null) {
			this.valueForPriceUnit = AppUtils.formatNumber(info.getInt(path + "ValueForMoney", false));
		}
		this.description = info.getRawString(path + "Description", false);
		
		// Code 3 reads Quantity, codes 4 and 7 read ProductId, and any other code leaves both at
		// 0, the int default.
		switch (code) {
		case 3:
			this.quantity = info.getInt(path+"Quantity", true);
			break;
		case 4:
			this.productId = info.getInt(path+"ProductId", true);
			break;
		case 7:
			this.productId = info.getInt(path+"ProductId", true);
			break;
		}
	}

	public int code;
	public String text;
	public String uri;
	public float amount;
	public String currencySymbol;
	public int productId;
	public int quantity;
	public String bonus;
	public String description;
	public String valueForPriceUnit;
}
