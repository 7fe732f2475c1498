/*
 * Describes one language: locale name and id, text and graphics versions with their URLs, and the
 * texts shown while loading, changing language or failing. Values are parsed from keys under a
 * prefix, and toProtocolMessage writes them back as a flat message without that prefix.
 */
package com.telletia.infra.protocol.dataobjects;

import com.telletia.infra.application.AppGenManager;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;
import alnovio.GameSessionBase;

public class LanguageData extends DataObject
{
    private String localeName;
    public int textVersion;
    public int graphicsVersion;
    public String graphicsUrl;
    public String textFileUrl;
    public String loadingMessage;
    public String displayName;
    public int localeId;
    public String changeLanguageMessage;
    public String errorMessage;
    public String retryButtonText;
    public String exitButtonText;

    public LanguageData(ProtocolMessage data,
			String aPrefix,
			ProtocolMessage2 aClause)
	throws ProtocolException
    {
	// Passes acceptMissing false, so every key except GraphicsUrl is read as mandatory.
	this(data, aPrefix, aClause, false);
    }

    public LanguageData(ProtocolMessage data,
			String aPrefix,
			ProtocolMessage2 aClause,
			boolean acceptMissing)
	throws ProtocolException
    {
	super(aClause, (byte) 0);
	GameSessionBase settings = AppGenManager.getInstance().getSettings();
	// The mandatory flag is the inverse of acceptMissing; when missing keys are accepted the third
	// argument is used, so a missing LocaleId becomes 999 and missing versions become -1.
	localeName = data.getString(aPrefix + "LocaleName", !acceptMissing, "");
	textVersion = data.getInt(aPrefix + "TextVersion", !acceptMissing, -1);
	graphicsVersion = data.getInt(aPrefix + "GraphicsVersion", !acceptMissing, -1);
	graphicsUrl = data.getString(aPrefix + "GraphicsUrl", false, "");
	textFileUrl = data.getString(aPrefix + "TextFileUrl", !acceptMissing, "");
	// This default and the exit button default are translations from the session settings; both
	// lookups run on every parse, since Java evaluates the argument before the call.
	loadingMessage = data.getString(aPrefix + "LoadingMessage", !acceptMissing, 
					settings.getTranslation("LOADING_DIALOG_TEXT"));
	displayName = data.getString(aPrefix + "DisplayName", !acceptMissing, "");
	localeId = data.getInt(aPrefix + "LocaleId", !acceptMissing, 999);
	changeLanguageMessage = data.getString(aPrefix + "ChangeLanguageMessage", !acceptMissing, "");
	errorMessage = data.getString(aPrefix + "ErrorMessage", !acceptMissing, "");
	retryButtonText = data.getString(aPrefix + "RetryButtonText", !acceptMissing, "");
	exitButtonText = data.getString(aPrefix + "ExitButtonText", !acceptMissing, 
					settings.getTranslation("BUTTON_EXIT"));
    }

    /**
     * Writes every field under its bare key with ints as decimal strings, so data parsed with
     * prefix "Culture." comes back keyed "LocaleName" and can be parsed again with an empty
     * prefix.
     */
    public final ProtocolMessage toProtocolMessage()
    {
	ProtocolMessage rc = new ProtocolMessage();
	rc.put("LocaleName", localeName);
	rc.put("TextVersion", Integer.toString(textVersion));
	rc.put("GraphicsVersion", Integer.toString(graphicsVersion));
	rc.put("GraphicsUrl", graphicsUrl);
	rc.put("TextFileUrl", textFileUrl);
	rc.put("LoadingMessage", loadingMessage);
	rc.put("DisplayName", displayName);
	rc.put("LocaleId", Integer.toString(localeId));
	rc.put("ChangeLanguageMessage", changeLanguageMessage);
	rc.put("ErrorMessage", errorMessage);
	rc.put("RetryButtonText", retryButtonText);
	rc.put("ExitButtonText", exitButtonText);
	return rc;
    }
}
