/*
 * Common player fields for subclasses, parsed from keys under keyPrefix. Name, ImageUrl and Rank
 * are read without defaults, while Balance passes false. The last achievement is parsed only when
 * its Url key exists, and otherwise stays null.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public abstract class BasePlayerData extends DataObject {

    public String name;
    public final String imageUrl;
    public final int rank;
    public long balance;
    public AchievementData lastAchievement;

    /**
     * Used by subclasses that fill fields themselves; because imageUrl and rank are final, they
     * stay null and -1 for such instances.
     */
    public BasePlayerData() {
        name = null;
        imageUrl = null;
        rank = -1;
    }

    public BasePlayerData(final ProtocolMessage msg, final String keyPrefix, final ProtocolMessage2 consts) throws ProtocolException {
        super(consts, (byte) 0);

        name = msg.getRawString(keyPrefix + "Name", true);
        balance = msg.getLong(keyPrefix + "Balance", false);
        imageUrl = msg.getRawString(keyPrefix + "ImageUrl", true);
        rank = msg.getInt(keyPrefix + "Rank", true);
        if (msg.containsKey(keyPrefix + "LastAchievement.Url")) {
            lastAchievement = new AchievementData(msg, keyPrefix + "LastAchievement.", null);
        }
    }
}
