/*
 * Carries an init result code with its cause message, set once through the constructor.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolMessage2;

public class InitData extends DataObject
{
    /**
     * Init result code.
     */
    public int initCode;
    
    public InitData(ProtocolMessage2 aClause, int aInitCode)
    {
	super(aClause);
	initCode = aInitCode;
    }
}
