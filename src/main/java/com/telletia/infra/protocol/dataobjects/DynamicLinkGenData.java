/*
 * Parses a dynamic link entry: id, icon, styled text, an expiry time, an order index, an optional
 * action and an optional list of popups. Each popup is parsed as a PopUpGenData under its own
 * numbered sub-header. getPopup then returns a popup by position.
 */
package com.telletia.infra.protocol.dataobjects;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.ui.components.PopUpGenData;

import alnovio.Logger2;
import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ServiceLocator;
import alnovio.StyledText;

import java.util.ArrayList;

public class DynamicLinkGenData extends DataObject {

	public String id;
	public String iconUrl;
	public ArrayList texts;
	public long expires;
	public int orderIndex;
	public ActionGenData action;
	private ArrayList popups;
	
	public DynamicLinkGenData(ProtocolMessage protocolMessage,
			String header,ProtocolMessage2 protocolMessage2) throws ProtocolException {
		super(null);
		
		this.id = protocolMessage.getRawString(header + "Id", true);
		this.iconUrl = protocolMessage.getRawString(header + "IconUrl", true);
		// texts stays null when no "Text" key is present; otherwise StyledText.parseAll turns the
		// marked-up string into a list.
		String markedUpText = protocolMessage.getString(header + "Text", false, null);
		if (markedUpText != null){
			texts = StyledText.parseAll(markedUpText);
		}		
		try {
			expires = protocolMessage
					.getLong(header + "Expires",false, 0L);
			// A positive expiry has the settings' serverTimeDelta added; for example, 1000 with a
			// delta of 50 becomes 1050. Zero or negative values are left unchanged.
			if (expires > 0)
				expires += AppGenManager.getInstance().getSettings().serverTimeDelta;
		} catch (Exception nfe) {
		    Logger2.flush();
		}
		this.orderIndex = protocolMessage.getInt(header+"OrderIndex", true);
		
		String sAction = protocolMessage
				.getRawString(header + "Action", false);
		if (sAction != null){
			this.action = ServiceLocator.INSTANCE.getActionFactory().createAction(protocolMessage,
    				header);
		}
		// With header "L.", the popups are read from "L.Popups.~Count" and then from sub-headers
		// "L.Popups0.", "L.Popups1." and so on. A count of 0 leaves popups null.
		int popupsLength = protocolMessage.getInt(header + "Popups.~Count", false,0);
    	if (popupsLength > 0){
    		popups = new ArrayList();
    		for(int i = 0 ; i < popupsLength ; i++){
    			PopUpGenData popup = new PopUpGenData(protocolMessage, header + "Popups" + i + "." , null);
    			popups.add(popup);
    		}
    	}
	}
	
	/**
	 * Returns null when there are no popups. Otherwise ArrayList.get applies, which throws
	 * IndexOutOfBoundsException for an index outside 0 to size-1.
	 */
	public final PopUpGenData getPopup(int index){
		if (popups != null && popups.size()>0){
			return (PopUpGenData) popups.get(index);
		}
		return null;
	}
}
