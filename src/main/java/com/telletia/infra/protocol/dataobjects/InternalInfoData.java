/*
 * Keeps only the cause message; subject, timestamp, validity and info arguments are not stored.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolMessage2;

public class InternalInfoData extends DataObject
{
    public InternalInfoData(ProtocolMessage2 aCause, 
			    String aSubject, 
			    long aTimestamp,
			    boolean aValid,
			    String aInfo)
    {
	super(aCause);
    }
}
