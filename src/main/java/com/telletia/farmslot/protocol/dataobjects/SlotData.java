/*
 * Describes one slot machine entry: its identity, type and mode, rank requirement, icon and theme
 * locations, and state flags, all parsed from keys under paramsId. The fields progress, hasLoaded
 * and hasPreview are not set by the parser. Equality and hashing use only id, rankLevel,
 * themeVersion and the active, open and preview flags, so two entries that differ only in URLs or
 * load state compare equal.
 */
package com.telletia.farmslot.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class SlotData extends DataObject
{
   public String id;
   public int slotType;
   public int mode;
   public int rankLevel;
   public String iconUrl;
   public String themeUrl;
   public int themeVersion;
   public boolean active;
   public boolean open;
   public boolean preview;

   public float progress;
   public boolean hasLoaded;
   public boolean hasPreview;
   public String modeIconUrl;
   public String assetId;
   public boolean joinedStatus;

   public SlotData(ProtocolMessage msg, String paramsId, ProtocolMessage2 msg2) throws ProtocolException
   {
      super(msg2, (byte) 0);
      // Absent optional keys fall back to defaults: SlotType to -1 and Mode to 0, and below, Open
      // and JoinedStatus to true and Preview to false.
      slotType = msg.getInt(paramsId + "SlotType", false, -1);
      mode = msg.getInt(paramsId + "Mode", false, 0);
      id = msg.getRawString(paramsId + "Id", true);
      rankLevel = msg.getInt(paramsId + "RankLevel", true);
      iconUrl = msg.getRawString(paramsId + "IconUrl", true);
      themeUrl = msg.getRawString(paramsId + "ThemeUrl", false);
      themeVersion = msg.getInt(paramsId + "ThemeVersion", true);
      active = msg.getBoolean(paramsId + "Active", true);
      open = msg.getBoolean(paramsId + "Open", false, true);
      preview = msg.getBoolean(paramsId + "Preview", false, false);
      modeIconUrl = msg.getRawString(paramsId + "ModeIconUrl", false);
      assetId = msg.getRawString(paramsId + "AssetId", false);
      joinedStatus = msg.getBoolean(paramsId + "JoinedStatus", false, true);
   }

   @Override
   public final boolean equals(Object obj)
   {
      boolean result = false;
      if (obj != null)
      {
         SlotData slot = (SlotData) obj;
         if (id.equals(slot.id) && rankLevel == slot.rankLevel && active == slot.active && open == slot.open
                  && preview == slot.preview && themeVersion == slot.themeVersion)
            result = true;
      }
      return result;
   }

   @Override
   public final int hashCode()
   {
      // For example, id "a" (hash 97), rankLevel 2, themeVersion 3, with active and open set,
      // gives ((97*31+2)*31+3)+1+2 = 93285; the three flags add 1, 2 and 4.
      return ((id == null ? 0 : id.hashCode()) * 31 + rankLevel) * 31 + themeVersion
               + (active ? 1 : 0) + (open ? 2 : 0) + (preview ? 4 : 0);
   }
}
