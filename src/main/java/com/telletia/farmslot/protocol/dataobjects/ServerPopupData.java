/*
 * Popup data that leaves all message parsing to PopUpGenData. It adds a server id, which defaults
 * to "-1", and a content handler that this class never sets.
 */
package com.telletia.farmslot.protocol.dataobjects;

import com.telletia.infra.ui.components.PopUpGenData;

import alnovio.EventHandler;
import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class ServerPopupData extends PopUpGenData
{
   public String serverId = "-1";
   public EventHandler popupContent;

   public ServerPopupData()
   {
   }

   public ServerPopupData(ProtocolMessage msg, String paramsId, ProtocolMessage2 msg2) throws ProtocolException
   {
      super(msg, paramsId, msg2);
   }
}
