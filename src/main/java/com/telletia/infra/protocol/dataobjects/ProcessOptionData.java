/*
 * Holds one process option read from a prefixed message as a process code, text, status and
 * optional bonus and like URL; the no-argument constructor leaves every field at its default.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class ProcessOptionData extends DataObject {

	public ProcessOptionData() {
	}

	public ProcessOptionData(ProtocolMessage info, String prefix, ProtocolMessage2 userInfo) throws ProtocolException {
		super(null, (byte) 0);
		this.process = info.getInt(prefix + "Process", true);
		this.text = info.getRawString(prefix + "Text", true);
		this.status = info.getInt(prefix + "Status", true);
		this.bonus = info.getRawString(prefix + "Bonus", false);
		this.likeUrl = info.getRawString(prefix + "LikeUrl", false);
	}
	
	public int process;
	public String text;
	public int status;
	public String bonus;
	public String likeUrl;
}
