/*
 * Holds the outcome of a finished spin, read from a flat keyed message: totals and balance,
 * scatter and symbol lists, optional mini-game prizes and texts, and one WinLineData per winning
 * line. Each list is read from a "<prefix>.~Count" key followed by indexed keys; for example, with
 * paramsId "G." the scatters come from "G.Scatters.~Count" and then "G.Scatters0", "G.Scatters1"
 * and so on.
 */
package com.telletia.farmslot.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

import java.util.Stack;

public class EndGameData extends DataObject
{
   public long totalWin;
   public long scattersWinAmount;
   public long balance;
   public boolean hasBonus;

   public int[] scatters;
   public int[] symbols;

   public int[] miniGamePrizes;
   public String miniGameSingleWinText;
   public String miniGamePluralWinText;
   public String miniGameWinSummary;
   public Stack miniGameNotSelected;

   public WinLineData[] winLines;

   public int maxCoins;
   public int maxLines;

   public EndGameData()
   {
      super();
      hasBonus = false;
   }

   public EndGameData(ProtocolMessage msg, String paramsId, ProtocolMessage2 msg2) throws ProtocolException
   {
      super(msg2, (byte) 0);
      totalWin = msg.getLong(paramsId + "TotalWin", true);
      scattersWinAmount = msg.getInt(paramsId + "ScattersWinAmount", false);
      balance = msg.getLong(paramsId + "Balance", true);
      hasBonus = msg.getBoolean(paramsId + "HasBonus", false, false);

      String id = paramsId + "Scatters";
      scatters = new int[(int) msg.getInt(id + ".~Count", true)];
      for (int i = 0; i < scatters.length; i++)
         scatters[i] = msg.getInt(id + i, true);

      id = paramsId + "Symbols";
      symbols = new int[(int) msg.getInt(id + ".~Count", true)];
      for (int i = 0; i < symbols.length; i++)
         symbols[i] = msg.getInt(id + i, true);

      id = paramsId + "MiniGamePrize";
      miniGamePrizes = new int[(int) msg.getInt(id + ".~Count", true)];
      for (int i = 0; i < miniGamePrizes.length; i++)
         miniGamePrizes[i] = msg.getInt(id + i, true);
      // The three mini-game texts are read only when at least one prize exists; otherwise they
      // stay null.
      if (miniGamePrizes.length > 0)
      {
         miniGameSingleWinText = msg.getRawString(paramsId + "MiniGameSingleWinText", true);
         miniGamePluralWinText = msg.getRawString(paramsId + "MiniGamePluralWinText", true);
         miniGameWinSummary = msg.getRawString(paramsId + "MiniGameWinSummary", true);
      }
      id = paramsId + "MiniGameNotSelected";
      // A count of -1 marks an absent key and leaves miniGameNotSelected null, while a count of 0
      // yields an empty Stack, so callers can tell the two cases apart.
      final int notSelected = msg.getInt(id + ".~Count", false, -1);
      if (notSelected != -1)
      {
         miniGameNotSelected = new Stack();
         for (int i = 0; i < notSelected; ++i)
         {
            miniGameNotSelected.push(msg.getInt(id + i, true));
         }
      }

      id = paramsId + "WinLines";
      winLines = new WinLineData[(int) msg.getInt(id + ".~Count", true)];
      // Each line gets its own prefix ending in a dot, for example "G.WinLines0.", under which
      // WinLineData reads "Id", "Win" and the other keys.
      for (int i = 0; i < winLines.length; i++)
         winLines[i] = new WinLineData(msg, id + i + ".", msg2);

      // Integer.MIN_VALUE stands for an absent limit and is distinct from any real coin or line
      // count.
      maxCoins = msg.getInt(paramsId + "MaxCoins", false, Integer.MIN_VALUE);
      maxLines = msg.getInt(paramsId + "MaxLines", false, Integer.MIN_VALUE);
   }

}
