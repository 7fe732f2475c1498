/*
 * Reads a player's experience, its level bounds and rank. The values come either from top-level
 * keys or, for table messages, from the nested player keys.
 */
package com.telletia.farmslot.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class UpdatePlayerExperienceData extends DataObject
{
   public long experience;
   public long periodicExperience;

   public long upperExperienceLevel;
   public long lowerExperienceLevel;
   public int rank;

   public UpdatePlayerExperienceData(ProtocolMessage msg, String paramsId, ProtocolMessage2 msg2) throws ProtocolException
   {
      super(msg2, (byte) 0);
      // Any prefix containing "Table" is redirected; for example, "Table." becomes
      // "Table.Player.", so "Table.Player.Experience" is read.
      if (paramsId.contains("Table"))
         paramsId += "Player.";
      experience = msg.getLong(paramsId + "Experience", true);
      // TotalExperience is read and dropped; PeriodicExperience below defaults to 0 when absent.
      msg.getLong(paramsId + "TotalExperience", false, experience);
      periodicExperience = msg.getLong(paramsId + "PeriodicExperience", false, 0L);
      upperExperienceLevel = msg.getLong(paramsId + "UpperExperienceLevel", true);
      lowerExperienceLevel = msg.getLong(paramsId + "LowerExperienceLevel", true);
      rank = msg.getInt(paramsId + "Rank", true);
   }
}
