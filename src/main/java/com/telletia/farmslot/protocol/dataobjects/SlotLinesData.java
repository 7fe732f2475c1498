/*
 * Parses the pay line shapes of one slot type. Each line arrives as a string of comma-separated
 * points, each point written as two integers joined by an underscore, and becomes a row of Points
 * in lines.
 */
package com.telletia.farmslot.protocol.dataobjects;

import android.graphics.Point;

import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class SlotLinesData extends DataObject
{
   public int slotType;
   public Point[][] lines;
   private int linesCount;

   public SlotLinesData(ProtocolMessage msg, String paramsId, ProtocolMessage2 msg2) throws ProtocolException
   {
      super(null, (byte) 0);
      slotType = msg.getInt(paramsId + "SlotType", true);
      linesCount = msg.getInt(paramsId + "LinesCount", true);
      // With a count of zero or less, lines stays null rather than empty.
      if (linesCount > 0)
      {
         lines = new Point[linesCount][];
         for (int i = 0; i < linesCount; i++)
         {
            final String line = msg.getRawString(paramsId + "Line" + i, true);
            String[] points = line.split(",");
            lines[i] = new Point[points.length];
            for (int outer = 0; outer < points.length; outer++)
            {
               String[] pointStr = points[outer].split("_");
               // For example, "0_1,1_1" gives Point(0,1) and Point(1,1); a part without an
               // underscore, or with a non-integer, throws a runtime exception rather than
               // ProtocolException.
               Point p = new Point(Integer.valueOf(pointStr[0]), Integer.valueOf(pointStr[1]));
               lines[i][outer] = p;
            }
         }
      }
   }
}
