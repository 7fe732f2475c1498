/*
 * Holds one winning line. It is either parsed from the message with its id, matched symbol
 * positions and symbol, or built locally from scatter positions as a line flagged isScatter.
 */
package com.telletia.farmslot.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class WinLineData extends DataObject
{
   public String id;
   public int[] symbolPositions;
   public int symbol;
   public boolean isScatter;
   public boolean highlighted;

   public WinLineData(ProtocolMessage msg, String paramsId, ProtocolMessage2 msg2) throws ProtocolException
   {
      super(msg2, (byte) 0);
      id = msg.getRawString(paramsId + "Id", true);

      msg.getInt(paramsId + "Win", true);
      // From here on, id names the key prefix and shadows the field, which was already set above.
      String id = paramsId + "SymbolPosition";
      symbolPositions = new int[(int) msg.getInt(id + ".~Count", true)];
      for (int i = 0; i < symbolPositions.length; i++)
         symbolPositions[i] = msg.getInt(id + i, true);

      symbol = (int) msg.getInt(paramsId + "Symbol", true);
      isScatter = false;
   }

   public WinLineData(int[] scatters)
   {
      super();
      id = "Scatters";
      isScatter = true;
      symbol = 10;
      // Copies the positions element by element, so later changes to the caller's array do not
      // reach this line; symbol is fixed at 10 for scatter lines.
      symbolPositions = new int[scatters.length];
      for (int i = 0; i < symbolPositions.length; i++)
         symbolPositions[i] = scatters[i];
   }
}
