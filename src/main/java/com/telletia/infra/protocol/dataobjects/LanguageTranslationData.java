package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class LanguageTranslationData extends DataObject
{
    private ProtocolMessage translations;
    
    public LanguageTranslationData(ProtocolMessage data, String aPrefix, ProtocolMessage2 aClause)
	throws ProtocolException
    {
	super(aClause, (byte) 0);
	//version
	data.getFloat(aPrefix + "Version", true);
	// Copies the whole message, not just prefixed keys, so every entry except "~Type" is kept,
	// including the version entry.
	translations = new ProtocolMessage();
	translations.putAll(data);
	//we need to remove entries that do not represent values of translations
	translations.remove("~Type");
    }    
}
