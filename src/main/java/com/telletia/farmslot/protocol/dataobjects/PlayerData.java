/*
 * Keeps a player's balance and betting state. The object is either parsed from keys under dataId
 * or created empty, and is later updated in place from UpdatePlayerBetsData.
 */
package com.telletia.farmslot.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class PlayerData extends DataObject
{
   public long balance;
   public int totalBet;
   public int linesAmount;
   public int coinsAmount;
   public int freeSpins;

   public PlayerData(ProtocolMessage msg, String dataId, ProtocolMessage2 msg2) throws ProtocolException
   {
      super(null, (byte) 0);
      // PlayerId is read but not kept.
      msg.getRawString(dataId + "PlayerId", true);
      balance = msg.getLong(dataId + "Balance", true);
      totalBet = msg.getInt(dataId + "TotalBet", false);
      linesAmount = msg.getInt(dataId + "LinesAmount", false);
      coinsAmount = msg.getInt(dataId + "CoinsAmount", false);
      freeSpins = msg.getInt(dataId + "FreeSpins", false);
   }

   public PlayerData()
   {

   }

   /**
    * Copies balance, total bet and free spins from a bets update; linesAmount and coinsAmount keep
    * their previous values.
    */
   public final void applyBets(UpdatePlayerBetsData data)
   {
      balance = data.balance;
      totalBet = data.totalBet;
      freeSpins = data.freeSpin;
   }

}
