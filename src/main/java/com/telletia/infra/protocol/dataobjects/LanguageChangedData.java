package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

/**
 * Response on changing an in-game language.
 */
public class LanguageChangedData extends DataObject
{
    /**
     * Server name, null if not sent.
     */
    public String serverName = null;

    
    /**
     * Reads only the server name under the given prefix; other keys of the reply are ignored.
     */
    public LanguageChangedData(ProtocolMessage data,
			       String aPrefix,
			       ProtocolMessage2 aClause)
	throws ProtocolException
    {
	super(aClause, (byte) 0);
	serverName = 
	    data.getString(aPrefix + "ServerName", false, null);
    }
}
