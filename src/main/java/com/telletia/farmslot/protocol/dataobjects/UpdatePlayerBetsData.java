/*
 * Carries an update of balance, total bet and free spins, all read from optional keys, which
 * PlayerData.applyBets copies onto a player.
 */
package com.telletia.farmslot.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class UpdatePlayerBetsData extends DataObject
{
   public long balance;
   public int totalBet;
   public int freeSpin;

   public UpdatePlayerBetsData(ProtocolMessage msg, String paramsId, ProtocolMessage2 msg2) throws ProtocolException
   {
      super(msg2, (byte) 0);
      balance = msg.getLong(paramsId + "Balance", false);
      totalBet = msg.getInt(paramsId + "TotalBet", false);
      // The key is "FreeSpin", singular, unlike PlayerData's "FreeSpins".
      freeSpin = msg.getInt(paramsId + "FreeSpin", false);
   }
}
