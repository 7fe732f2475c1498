/*
 * Reads the notification ids of an in-app verification. The "NotificationId.~Count" key sizes the
 * array, and each id comes from the mandatory key "NotificationId" plus its index.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;

public class GoogleInAppVerifyData extends DataObject
{
    public String[] notificationIds;
    
    public GoogleInAppVerifyData(ProtocolMessage data, String aPrefix, ProtocolMessage2 aClause)
	throws ProtocolException
    {
	super(null, (byte) 0);
	String notificationIdPrefix = aPrefix + "NotificationId";
	notificationIds = new String[data.getInt(notificationIdPrefix + ".~Count", true)];
	for(int i = 0; i < notificationIds.length; ++i)
	{
	    // With a count of 0 the array is empty and no id key is read.
	    notificationIds[i] = data.getRawString(notificationIdPrefix + i, true);
	}
    }    
}
