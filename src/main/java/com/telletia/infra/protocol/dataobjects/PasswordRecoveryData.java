/*
 * Parses a password recovery response: the Status key is read as mandatory but not kept, and the
 * no-argument constructor parses nothing.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class PasswordRecoveryData extends DataObject
{
    public PasswordRecoveryData()
    {
	
    }
    
    public PasswordRecoveryData(ProtocolMessage data,
				String aPrefix,
				ProtocolMessage2 aClause)
	throws ProtocolException
    {
	super(aClause, (byte) 0);
	data.getInt(aPrefix + "Status", true);	
    }
}
