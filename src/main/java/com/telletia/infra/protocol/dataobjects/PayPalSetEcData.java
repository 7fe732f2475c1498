package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

/**
 * Parse PayPal set express check out response.
 */
public class PayPalSetEcData extends DataObject
{
    private String token;
    public String uri;
    public String successUrl;
    public String cancelUrl;
    /**
     * Token of the last parsed response, until it is taken.
     */
    private static String pendingToken;
    
    public PayPalSetEcData(ProtocolMessage data, String aPrefix, ProtocolMessage2 aClause)
	throws ProtocolException
    {
	super(aClause, (byte) 0);
	token = data.getRawString(aPrefix + "Token", true);
	uri = data.getRawString(aPrefix + "Uri", true);
	successUrl = data.getRawString(aPrefix + "SuccessUrl", true);
	cancelUrl = data.getRawString(aPrefix + "CancelUrl", true);
	pendingToken = token;	
    }
    
    /**
     * Retrieve pending token if exists and remove it.
     * @return token
     */
    public static String takePendingToken()
    {
	// Returns null when nothing is pending. After a take, later calls return null until another
	// response is parsed.
	String rc = null;
	if (pendingToken != null)
	{
	    rc = pendingToken;
	    pendingToken = null;
	}
	return rc;
    }
}
