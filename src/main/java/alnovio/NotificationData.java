/*
 * Builds notification fields and a PendingIntent from a Bundle of strings. ActionType,
 * NotificationType and MessageId are parsed as integers when present, and a malformed value makes
 * parseInt throw. ActionType 0, which is also the default, broadcasts MOVE_SCREEN to
 * ExternalGenLaunchReceiver; 1 views ActionParam as a URI in a new task; any other value leaves
 * pendingIntent null.
 */
package alnovio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.telletia.infra.broadcasts.ExternalGenLaunchReceiver;

public final class NotificationData
{
	public  String 			message;
	public	int 			notificationType;
	public	String 			sound;
	private int 			actionType;
	public  String 			tickerText;
	public  String 			title;
	private int 			messageId;
	public  PendingIntent	pendingIntent;     
		
	public NotificationData(final Context context, final Bundle bundle) {
		this.tickerText = bundle.getString("TickerText");
		this.title = bundle.getString("Title");
		this.message = bundle.getString("Message");
		
		String string = bundle.getString("ActionType");
		if (string!=null) {
			actionType = Integer.parseInt(string);
		}
		
		sound = bundle.getString("Sound");
		
		string = bundle.getString("NotificationType");
		if (string!=null) {
			this.notificationType = Integer.parseInt(string);
		}
		
		string = bundle.getString("MessageId");
		// -1 marks an absent MessageId, so no NotificationSource extra is added.
		this.messageId = -1;
		if (string!=null) {
			this.messageId = Integer.parseInt(string);
		}
		
		switch(actionType) {
			case 0 : {
				String param = bundle.getString("ActionParam");
				String value = bundle.getString("ActionParamValue");
				// Joins with a bar, so "Shop" and "3" give "Shop|3"; with no value only the param
				// is sent, and a missing param becomes the text "null".
				String params = param + ((value!=null)?("|" + value):"");
				Intent intent = new Intent(context, ExternalGenLaunchReceiver.class);
				intent.setAction("com.telletia.intent.action.MOVE_SCREEN");
				intent.putExtra("screen params", params);
				intent.putExtra("packageName", context.getPackageName());
				if (this.messageId!=-1) {
					intent.putExtra("NotificationSource", this.messageId);	
				}
				// Request code 0 with FLAG_UPDATE_CURRENT lets a later notification reuse this
				// PendingIntent, replacing its extras.
				pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
						
			}
			case 1: {
				String actionParam = bundle.getString("ActionParam");
				pendingIntent = PendingIntent.getActivity(context, 
														  0,
														  new Intent(android.content.Intent.ACTION_VIEW, 
														  Uri.parse(actionParam)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
														  0);	
				break;
			}			
		}
	}	

	/**
	 * Title, message and actionType, one per line, each line ending in a newline.
	 */
	@Override
	public final String toString() {
		String returnString = "title = " + title;
		returnString += "\n";
		returnString += "message = " + message;
		returnString += "\n";
		returnString += "actionType = " + actionType;
		returnString += "\n";
		
		return returnString;
	}
}
