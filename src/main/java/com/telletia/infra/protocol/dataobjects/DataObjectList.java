/*
 * Base for parsed lists. It reads the element count and an optional title from keys under a header
 * that defaults to "Elements.". With that default, the keys are "Elements.~Count" and
 * "Elements.Title".
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class DataObjectList extends DataObject {
	
	/**
	 * This constructor does not fill this array, so getElements returns null unless something
	 * assigns it later.
	 */
	public DataObject[] elements;
	public int count;
	public String title;
	
	public DataObjectList(ProtocolMessage protocolMessage,
			ProtocolMessage2 protocolMessage2) throws ProtocolException {
		this(protocolMessage, "Elements.", protocolMessage2);
	}
	
	
	public DataObjectList(ProtocolMessage protocolMessage,
			String header,
			ProtocolMessage2 protocolMessage2) throws ProtocolException {		
		super(protocolMessage2);
		
		this.count = protocolMessage.getInt(header + "~Count",
                true);
		
		int totalList = protocolMessage.getInt(header+"~TotalList", false);
		// An empty string is passed as the third argument for a missing title.
		title = protocolMessage.getString(header + "Title", false, "");
		int listCode = protocolMessage.getInt(header + "ListCode", false);
	}
	

	public final DataObject[] getElements(){
		return elements;
	}
}
