/*
 * Builds a list data object by leaving parsing to DataObjectList, then reads the optional "Title"
 * key without keeping it.
 */
package com.telletia.farmslot.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObjectList;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class SlotListData extends DataObjectList
{
   public SlotListData(ProtocolMessage msg, ProtocolMessage2 msg2) throws ProtocolException
   {
      super(msg,msg2);
      msg.getString("Title", false, null);

   }

}
