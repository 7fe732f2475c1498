/*
 * Event that carries the previous and current Android NetworkInfo when connectivity changes,
 * tagged with a CONNECTION_CHANGED header message.
 */
package com.telletia.infra.protocol.dataobjects;

import android.net.NetworkInfo;

import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;

public class ConnectionChange extends DataObject {

	public final NetworkInfo previousNetworkInfo;
	public final NetworkInfo currentNetworkInfo;
	
	public ConnectionChange(NetworkInfo previousNetworkInfo, NetworkInfo currentNetworkInfo) {
		
		super(new ProtocolMessage2(ProtocolMessageType.CONNECTION_CHANGED));
		
		this.previousNetworkInfo = previousNetworkInfo;
		this.currentNetworkInfo = currentNetworkInfo;
	}
}
