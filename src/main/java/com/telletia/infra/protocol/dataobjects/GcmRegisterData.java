package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

/**
 * Reply to a gcm registration. Status is mandatory, and signout is false when absent.
 */
public class GcmRegisterData extends DataObject
{
    /**
     * Result of processing gcm registration operation.
     */
    public int status;
    /**
     * Signal whether user should be signed out.
     */
    public boolean signout;
    
    public GcmRegisterData(ProtocolMessage data,
			   String aPrefix,
			   ProtocolMessage2 aClause)
	throws ProtocolException
    {	
	super(aClause, (byte) 0);
	status = data.getInt(aPrefix + "Status", true);
	signout = data.getBoolean(aPrefix + "Signout", false, false);	
    }
}
