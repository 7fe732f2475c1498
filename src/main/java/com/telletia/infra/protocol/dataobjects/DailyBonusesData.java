/*
 * Parses a set of daily bonuses into parallel arrays of ids, amounts, titles and subtitles, plus a
 * total and an image URL. Every key is built from the header without an added dot before the
 * index.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class DailyBonusesData extends DataObject {

    public long[] amounts;
    private String[] ids;
    private String[] titles;
    private String[] subtitles;
    public long total;
    public String imageUrl;
    /**
     * Starts false and is not changed by the constructor.
     */
    public boolean pending = false;


    public DailyBonusesData(ProtocolMessage protocolMessage, String header, ProtocolMessage2 protocolMessage2) throws ProtocolException {
        super(protocolMessage2);
        // Here the header is used without a trailing separator: with header "B" and a count of 2,
        // the keys read are "B.~Count", "B0.Id", "B0.Amount" through "B1.Subtitle", then
        // "B.Total". A count of 0 leaves all four arrays empty, and the total and image URL are
        // still read.
        int length = protocolMessage.getInt(header + ".~Count", true);
        amounts = new long[length];
        ids = new String[length];
        titles = new String[length];
        subtitles = new String[length];
        for (int i = 0; i < length; i++) {
            ids[i] = protocolMessage.getString(header + i + ".Id", false, "");
            amounts[i] = protocolMessage.getLong(header + i + ".Amount", true);
            titles[i] = protocolMessage.getString(header + i + ".Title", false, "");
            subtitles[i] = protocolMessage.getString(header + i + ".Subtitle", false, "");
        }
        total = protocolMessage.getLong(header + ".Total", true);
        imageUrl = protocolMessage.getString(header + ".ImageUrl", false, "");
    }
}
