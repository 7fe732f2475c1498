/*
 * Holds table state for a slot game: limits, theme, the seated player's bet state, the reel
 * symbols and the player's experience. These are read after the shared table fields.
 */
package com.telletia.farmslot.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.TableGenData;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

/**
 * Table Common Attributes
 */

public class TableData extends TableGenData
{
   public int slotType;
   public int mode;
   public int maxCoins;
   public int maxLines;
   public String themeUrl;
   public boolean preview;
   public PlayerData player;
   public int[] symbols;
   public UpdatePlayerExperienceData experience;

   public TableData(ProtocolMessage msg, String paramsId, ProtocolMessage2 msg2) throws ProtocolException
   {
      super(msg, paramsId, msg2);
      slotType = msg.getInt(paramsId + "SlotType", true);
      mode = msg.getInt(paramsId + "Mode", true);
      maxCoins = msg.getInt(paramsId + "MaxCoins", true);
      maxLines = msg.getInt(paramsId + "MaxLines", true);
      themeUrl = msg.getRawString(paramsId + "ThemeUrl", true);
      preview = msg.getBoolean(paramsId + "Preview", false, false);
      String playerid = paramsId + "Player";
      // The player's keys sit under "<paramsId>Player.", for example "Table.Player.Balance".
      player = new PlayerData(msg, playerid + ".", null);
      String id = paramsId + "Symbols";
      symbols = new int[(int) msg.getInt(id + ".~Count", true)];
      for (int i = 0; i < symbols.length; i++)
         symbols[i] = msg.getInt(id + i, true);

      // Receives the table prefix itself; UpdatePlayerExperienceData adds "Player." when the
      // prefix contains "Table", so both objects read the same player keys.
      experience = new UpdatePlayerExperienceData(msg, paramsId, msg2);
   }
}
