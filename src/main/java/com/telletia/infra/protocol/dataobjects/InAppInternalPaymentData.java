/*
 * Carries an in-app payment outcome built directly from a cause message, a numeric code and a
 * ResponseCode.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ResponseCode;
import alnovio.ProtocolMessage2;

public class InAppInternalPaymentData extends DataObject
{
    public int code;
    
    public ResponseCode payment;
        
    public InAppInternalPaymentData(ProtocolMessage2 aClause, int aCode, ResponseCode aPayment)
    {
	super(aClause);
	code = aCode;
	payment = aPayment;
    }
}
