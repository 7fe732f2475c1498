/*
 * Parses an offer to download a game: application and game ids, description, icon URL, download
 * link and a notifyAnyway flag. All of these come from header-prefixed keys. A null header message
 * is passed to DataObject, so getHeader returns null.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class DownloadGameData extends DataObject {

    public String applicationId;
    public String gameId;
    public String description;
    public String iconUrl;
    public String downloadLink;
    public boolean notifyAnyway;
    /**
     * The constructor does not set this, so it starts as false.
     */
    public boolean pending;

    public DownloadGameData(ProtocolMessage protocolMessage, String header, ProtocolMessage2 protocolMessage2) throws ProtocolException {
        super(null);

        this.applicationId = protocolMessage.getRawString(header + "ApplicationId",
                true);

        this.gameId = protocolMessage.getRawString(header + "GameId",
                true);

        this.notifyAnyway = protocolMessage.getBoolean(header + "NotifyAnyway",
                true);

        final String gameName = protocolMessage.getRawString(header + "GameName", true);

        this.downloadLink = protocolMessage.getRawString(header + "DownloadLink",
                true);

        this.description = protocolMessage.getRawString(header + "Description",
                true);
        this.iconUrl = protocolMessage.getRawString(header + "IconUrl", true);
    }
}
