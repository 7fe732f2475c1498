/*
 * Parses a language list through DataObjectList; the public constructor fixes the key prefix to
 * "Elements.", so callers pass only the message and its cause.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

/**
 * Wrapper used to parse a language list.
 */
public class LanguageListData extends DataObjectList
{
    public LanguageListData(ProtocolMessage data,
			    ProtocolMessage2 aClause)
	throws ProtocolException
    {
	this(data, "Elements.", aClause);
    }

    private LanguageListData(ProtocolMessage data,
			     String aPrefix,
			     ProtocolMessage2 aClause)
	throws ProtocolException
    {
	super(data, aPrefix, aClause);
    }
}
