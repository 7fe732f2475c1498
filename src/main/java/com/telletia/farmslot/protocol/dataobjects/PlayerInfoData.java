/*
 * Reads a player profile entry from the message key by key under dataId, from Id through
 * RankPercentage, but stores none of the values, so the object keeps only what the superclass
 * constructor sets.
 */
package com.telletia.farmslot.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class PlayerInfoData extends DataObject
{
   public PlayerInfoData(ProtocolMessage msg, String dataId, ProtocolMessage2 msg2) throws ProtocolException
   {
      super(msg2, (byte) 0);
      msg.getRawString(dataId + "Id", true);
      msg.getRawString(dataId + "Name", true);
      msg.getRawString(dataId + "ImageUrl", true);
      msg.getLong(dataId + "Balance", true);
      msg.getInt(dataId + "Rank", true);
      msg.getInt(dataId + "GamesPlayed", true);
      msg.getInt(dataId + "GamesWon", true);
      msg.getInt(dataId + "WinPrecentage", true);
      msg.getInt(dataId + "Experience", true);
      // RankPercentage may be absent, with -1 as the fallback.
      msg.getInt(dataId + "RankPercentage", false, -1);
   }
}
