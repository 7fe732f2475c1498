package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

import java.util.Vector;

public class PaymentMethodData extends DataObject
{
    /**
     * Message chooser dialog title for payment provider selection screen.
     */
    public String methodTitle;
    
    /**
     * Payment code for this payment method.
     */
    public int code;
    
    /**
     * Recipient, used for codes 1 and 2.
     */
    public String recipient;
    
    /**
     * Custom string of this transaction.
     * Used only for codes 1, 2, 3 and 7.
     */
    public String custom;
    
    /**
     * Base url, used only for code 3.
     */
    public String baseUrl;
    
    /**
     * List of payment options
     */
    public PaymentOptionData[] paymentOptions;
    
    public Vector<PaymentOptionData> items;
    
    public PaymentMethodData(ProtocolMessage data, String aPrefix, ProtocolMessage2 aClause)
	throws ProtocolException
    {
	super(null, (byte) 0);
	//select method
	methodTitle = data.getRawString(aPrefix + "MethodTitle", false);
	// Code is mandatory and selects which extra keys are read after the options.
	code = data.getInt(aPrefix + "Code", true);
	/* General currency for all payment options */
	data.getInt(aPrefix + "Currency", true);
	/* General icon for the payment method */
	data.getRawString(aPrefix + "IconUrl", false);
	String paymentOptionsPrefix = aPrefix + "PaymentOptions";
	// Options are read from "PaymentOptions0." upward; a count of 0 leaves an empty array.
	paymentOptions = new PaymentOptionData[data.getInt(paymentOptionsPrefix + ".~Count", true)];
	for(int j = 0; j < paymentOptions.length; ++j)
	{
	    paymentOptions[j] = new PaymentOptionData(data, paymentOptionsPrefix + j + ".", null);   
	}
	//code specific data
	switch(code)
	{
	// Codes 1, 2, 3 and 7 require Custom, and code 3 also requires BaseUrl. Recipient and merchant
	// name are optional, and the merchant name is not kept. Any other code leaves recipient,
	// custom and baseUrl null.
	case 1:
	case 2:
	    recipient = data.getString(aPrefix + "Recipient", false, "");
	    data.getString(aPrefix + "MerchantName", false, "");
	    custom = data.getRawString(aPrefix + "Custom", true);
	    break;
	    
	case 7:
	    custom = data.getRawString(aPrefix + "Custom", true);
	    break;
	    
	case 3:
	    custom = data.getRawString(aPrefix + "Custom", true);
	    baseUrl = data.getRawString(aPrefix + "BaseUrl", true);
	    break;
	    
	default:
	    break;
	}
    }
}
