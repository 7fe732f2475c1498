/*
 * Worker that registers this device for push notifications with the server over a one-off socket
 * connection. Each onHandleIntent run opens the socket and reads the stored login method, account
 * id and matching login value from a DbCache. It sends an encrypted trusted key along with the
 * device and registration ids, then waits up to ten seconds for onMessagesReceived to set
 * registrationStatus from the reply. An exception or a status of 1 goes to scheduleRetry, which
 * counts attempts in shared preferences and sets an alarm to rerun the service.
 */
package com.telletia.infra.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.telletia.farmcasino.R;
import com.telletia.infra.application.AppGenManager;

import alnovio.AdLog;
import alnovio.AdViewHelper;
import alnovio.AppUtils;
import alnovio.ConnectionListener;
import alnovio.DbCache;
import alnovio.GcmRegistrationManager;
import alnovio.Logger2;
import alnovio.NetMessage;
import alnovio.ProtocolMessage;
import alnovio.ServerConnection;
import alnovio.ServiceLocator;
import alnovio.SocketConnection;

import java.io.UnsupportedEncodingException;

public class GCMGenService extends IntentService implements ConnectionListener {
	/**
	 * IntentService handles intents one at a time on a worker thread, so the fields are reused
	 * from one run to the next.
	 */
	public GCMGenService() {
		super("worker");
	}

	private SocketConnection client;
	private int loginMethod;
	private String trustedKey;
	/**
	 * -1 means no reply yet. onMessagesReceived writes it while onHandleIntent polls it, and
	 * volatile makes that write visible to the loop.
	 */
	private volatile int registrationStatus = -1;

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// Reset on each run so that a status left over from an earlier run cannot end the wait
			// early.
			registrationStatus = -1;
			// A connection has been established for the sending of a single message
			client = new SocketConnection(this);
			String server;
			int port;
			// Prefers the last server name and port used by ServerConnection, and falls back to
			// resource values when the name is null or the port is -1.
			server = ServerConnection.lastServerName != null ? ServerConnection.lastServerName : getResources().getString(R.attr.SERVER_ADDRESS);
			port = ServerConnection.unsetId != -1 ? ServerConnection.unsetId : getResources().getInteger(R.attr.SERVER_PORT);
			client.init3(server, port, getResources().getString(R.attr.DEFAULT_SERVER_ADDRESS));
			client.openConnection2(2000, 1); //$NON-NLS-1$
			DbCache dbCache = null;
			try {
				// get the login credentials
				try {
					ServiceLocator.INSTANCE.getActionFactory();
					Resources res = AppGenManager.getInstance().getResources();
					dbCache = new DbCache(
							res.getString(R.database.DATABASE_NAME),
							res.getString(R.database.TABLE_NAME),
							res.getInteger(R.database.DATABASE_VERSION),
							res.getInteger(R.database.MIN_APPLICATION_DATABASE_VERSION),
							null);
					dbCache.ensureOpen();
				} catch (Exception e) {
					// Any failure opening the database is rethrown as one generic exception, which
					// the outer catch turns into a retry.
					throw new Exception("DB error");
				}
				// lets read what user was signed in
				String method = readStoredValue("Login method", dbCache);
				// A missing method or account id, or an unmatched method, throws, so an incomplete
				// stored login leads to a retry instead of a message.
				if (method != null) {
					loginMethod = Integer.parseInt(method);
					String id = readStoredValue("Account id", dbCache);
					if (id != null) {
						id = id.trim();
						if (id.length() != 0 && !id.equals("00000000-0000-0000-0000-000000000000")) { // found account id
							String login = null;
							// The key read for the login value depends on the method: 0, 1 and 2
							// each map to a different stored key.
							switch (loginMethod) {
							case 0: // regular
								login = readStoredValue("Login name", dbCache);
								break;
							case 1: // Facebook
								login = readStoredValue("FB uid", dbCache);
								break;
							case 2: // Guest
								login = readStoredValue("Guest Signature", dbCache);
								break;
							default:
								throw new Exception("No Login Method matched");
							}

							// Ok, lets create the registration message:

							// Build the trusted key
							trustedKey = AdViewHelper.encryptAes((login + "|" + id), "AES_KEY_16_CHARS");

							// Build the message
							NetMessage createNetMessage = new NetMessage(0);
							ProtocolMessage createProtocolMessage = new ProtocolMessage();
							createProtocolMessage.put("~Type", "NotificationRegisterAsync");
							createProtocolMessage.put("TrustedKeyType", String.valueOf(loginMethod));
							createProtocolMessage.put("TrustedKey", trustedKey);
							createProtocolMessage.put("Platform", "1");
							createProtocolMessage.put("DeviceId", AppGenManager.getInstance().getSettings().getDeviceUuid());
							createProtocolMessage.put("RegistrationId", AdLog.getRegistrationId(this));
							createProtocolMessage.put("ClientName", AppUtils.getClientName(true));
							createNetMessage.text = createProtocolMessage.toString();
							client.send2(createNetMessage);
						}

						else {
							throw new Exception("Account Id error");
						}
					} else {
						throw new Exception("Account Id null");
					}
				} else {
					throw new Exception("Login Method null");
				}
			}
			finally {
				// The database is closed before the wait for the reply, whether the message was
				// sent or an exception escaped.
				if (dbCache != null) {
					dbCache.close();
				}
			}

			// allow 10 Seconds for the future response to arrive:
			long timeOut = System.currentTimeMillis() + 10000;
			// Loops until a reply sets the status or ten seconds pass. A timeout is recorded as 1,
			// the same value that triggers a retry below.
			while (registrationStatus == -1) {
				if (System.currentTimeMillis() > timeOut) {
					// We didn't get a server response, so we think that we were not successful.
					registrationStatus = 1;
					break;
				}
			}

			// Schedule a retry if the registration did not succeed
			if (registrationStatus == 1) {
				// Only status 1 retries; any other reply value ends the run without one.
				scheduleRetry();
			}

		} catch (Exception e) {
			scheduleRetry();
		} finally {
			// The socket is closed and disposed after every run, whether it succeeded, timed out
			// or failed.
			disconnectClient();
		}
	}

	private void disconnectClient() {
		if (client != null) {
			client.closeConnection();
			client.dispose();
		}
	}

	@Override
	public final void onMessagesReceived(NetMessage[] recv) {
		// Receive the socket response
		for (NetMessage netMessage : recv) {
			ProtocolMessage protocolMessage = null;
			try {
				protocolMessage = ProtocolMessage.parse(netMessage.text);
				// Only NotificationRegistrationStatus replies change the status, and each such
				// status is also passed to resetServiceCounter.
				if (protocolMessage.getRawString("~Type", true).equals("NotificationRegistrationStatus")) {
					registrationStatus = protocolMessage.getInt("Status", true, 1);
					GcmRegistrationManager.getInstance().resetServiceCounter(this, registrationStatus);
				}
			} catch (Exception e) {
				// Errors are logged for each message, so one bad message does not stop the rest
				// from being read.
				Logger2.logError(protocolMessage, e);
			}
		}

	}

	/**
	 * Returns the stored bytes decoded as UTF-8, or null when the key has no value.
	 */
	private static String readStoredValue(String key, DbCache db) {
		String ret = null;
		byte[] bytes = db.get(key);
		if (bytes != null) {
			try {
				ret = new String(bytes, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	public final void onConnectionProblem(Exception e, int state) {
	}

	/**
	 * The ServiceCounter in GCMPrefFile counts consecutive retries. Example: a stored 2 becomes 3,
	 * is saved, and an alarm is set for 15 minutes later. A stored 3 becomes 4, is saved as 0, and
	 * no alarm is set.
	 */
	private void scheduleRetry() {
		GcmRegistrationManager notifyCtrl = GcmRegistrationManager.getInstance();
		SharedPreferences prefs = getSharedPreferences("GCMPrefFile", MODE_PRIVATE);
		int i = prefs.getInt("ServiceCounter", 0);
		SharedPreferences.Editor edit = prefs.edit();
		i++;
		if (i < 4) {
			edit.putInt("ServiceCounter", i);
		} else {
			edit.putInt("ServiceCounter", 0);
		}
		edit.commit();

		if (i < 4) {
			int timeForNextAlert = 15 * 60 * 1000;
			Intent intentAlarm = new Intent(this, GCMGenService.class);
			AlarmManager alarmmanager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a new alarm
			// replaces any earlier one for this service.
			PendingIntent pendingintent = PendingIntent.getService(this, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmmanager.set(android.app.AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeForNextAlert, pendingintent);
		}

	}

}
