package com.telletia.infra.protocol.dataobjects;

/**
 * Wrapper for a limited language list.
 */
public class LanguageListDataLimited extends DataObjectList
{
    /**
     * Protected, so only subclasses and this package can create it.
     */
    protected LanguageListDataLimited()
    {
	super(null, null);
    }
}
