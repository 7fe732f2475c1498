package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;

/**
 * Wrapper for a limited language list.
 */
public class LanguageListDataLimited extends DataObjectList
{
    /**
     * Protected, so only subclasses and this package can create it.
     */
    protected LanguageListDataLimited() throws ProtocolException
    {
	super(null, null);
    }
}
