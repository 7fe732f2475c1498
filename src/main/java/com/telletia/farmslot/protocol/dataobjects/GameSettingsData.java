/*
 * Extends the shared game settings with slot options, an optional default theme, bet stop lists
 * and a video poker port. All of these are read from the message after the superclass has parsed
 * its own part.
 */
package com.telletia.farmslot.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class GameSettingsData extends GameSettingsGenData
{
   public boolean autoFreeSpins;
   public String fameHelpLink;
   public boolean useMaxLines;
   public SlotData defaultTheme;

   public int[] slotCoinsStops;
   public int[] slotLinesStops;
   public int videoPokerPort;

   public GameSettingsData(ProtocolMessage msg, String paramsId, ProtocolMessage2 msg2) throws ProtocolException
   {
      super(msg, paramsId, msg2);
      tapjoyActive = msg.getBoolean(paramsId + "TapjoyActive", false, false);
      autoFreeSpins = msg.getBoolean(paramsId + "AutoFreeSpins", false, false);
      // Falls back to helpUrl from the superclass, so this read must come after the super call.
      fameHelpLink = msg.getString(paramsId + "FameHelpLink", false, helpUrl);

      String id = paramsId + "DefaultTheme.Id";
      // The theme is parsed only when its Id key exists, and SlotData reads under the same
      // "DefaultTheme." prefix; without the key, defaultTheme stays null.
      if (msg.getRawString(id, false) != null)
      {
         defaultTheme = new SlotData(msg, paramsId + "DefaultTheme.", msg2);
      }

      slotCoinsStops = msg.getIntArray(paramsId + "SlotCoinsStops", false);
      slotLinesStops = msg.getIntArray(paramsId + "SlotLinesStops", false);
      
      useMaxLines = msg.getBoolean(paramsId + "UseMaxLines", false, false);

      videoPokerPort = msg.getInt(paramsId + "VideoPokerPort", false, 9425);
   }
}
