/*
 * Parses the player's account details from a protocol message, reading every value under keys that
 * start with keyPrefix. Some keys are read without a default, while others pass false with a
 * fallback value. initPattern then packages a subset of the parsed fields into an Intent for the
 * widget update action.
 */
package com.telletia.infra.protocol.dataobjects;

import android.content.Intent;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class AccountInfoData extends DataObject {
    public String accountId;
    public String name;
    public String imageUrl;
    public long balance;
    public int diamondsBalance;
    public int rank;
    public AchievementData lastAchievement;
    public long experience;
    public long totalExperience;
    public long periodicExperience;
    public long lowerExperienceLevel;
    public long upperExperienceLevel;
    public boolean justRegistered;
    public boolean existingAccount;
    public boolean hasFacebook;

    public AccountInfoData(final ProtocolMessage msg, final String keyPrefix, final ProtocolMessage2 consts) throws ProtocolException {
        super(consts, (byte) 0);

        accountId = msg.getRawString(keyPrefix + "AccountId", true);
        name = msg.getRawString(keyPrefix + "Name", true);
        imageUrl = msg.getRawString(keyPrefix + "ImageUrl", true);
        balance = msg.getLong(keyPrefix + "Balance", true);
        diamondsBalance = msg.getInt(keyPrefix + "DiamondsBalance", true);
        rank = msg.getInt(keyPrefix + "Rank", true);
        msg.getString(keyPrefix + "RegistrationProccess", false, "");

        // The achievement is parsed only when its Url key exists, because AchievementData reads
        // Url without a default; otherwise lastAchievement stays null.
        if (msg.containsKey(keyPrefix + "LastAchievement.Url")) {
            lastAchievement = new AchievementData(msg, keyPrefix + "LastAchievement.", null);
        }
        experience = msg.getLong(keyPrefix + "Experience", true);
        // An absent TotalExperience falls back to the Experience value just read, so Experience
        // must be parsed before this line.
        totalExperience = msg.getLong(keyPrefix + "TotalExperience", false, experience);
        // PeriodicExperience defaults to 0 when absent.
        periodicExperience = msg.getLong(keyPrefix + "PeriodicExperience", false, 0L);
        lowerExperienceLevel = msg.getLong(keyPrefix + "LowerExperienceLevel", true);
        upperExperienceLevel = msg.getLong(keyPrefix + "UpperExperienceLevel", true);
        msg.getInt(keyPrefix + "Position", false, -1);

        // The three flags each default to false when their key is absent.
        justRegistered = msg.getBoolean(keyPrefix + "JustRegistered", false, false);
        existingAccount = msg.getBoolean(keyPrefix + "ExistingAccount", false, false);
        hasFacebook = msg.getBoolean(keyPrefix + "HasFacebook", false, false);
    }

    /**
     * Builds, but does not send, an Intent carrying id, balances, rank and image url; its extra
     * keys are the bare names without the prefix used when parsing.
     */
    public final Intent initPattern() {
        final Intent intent = new Intent("com.telletia.widget.UpdateAccountInfo");
        intent.putExtra("AccountId", accountId);
        intent.putExtra("Balance", balance);
        intent.putExtra("DiamondsBalance", diamondsBalance);
        intent.putExtra("Rank", rank);
        intent.putExtra("ImageUrl", imageUrl);
        return intent;
    }
}
