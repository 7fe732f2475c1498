/*
 * Lazily created singleton that registers the device for Google Cloud Messaging and records
 * whether that registration reached the game servers. registerIfNeeded does nothing unless the SDK
 * level is at least 8 and the game settings enable auto registration. It then either registers the
 * device through AdLog or, if the device is registered but not on the server, starts GCMGenService
 * while the stored ServiceCounter is zero. resetServiceCounter takes a result, stores success or
 * failure in the onServer preference and sets the counter back to zero.
 */
package alnovio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.gcm.GCMGenService;

/**
 * The purpose of this class is to register the GCM id to
 * the game servers. The class is a singleton
 */
public final class GcmRegistrationManager
{
	/**
	 * Created on the first getInstance call and kept from then on.
	 */
	private static GcmRegistrationManager instance;

	public boolean registeredOnServer;

	public static void setRegisteredOnServer(final boolean status)
	{
		Object[] logArgs = {"Registered to server: ", status};
		// Written to the preferences AdLog returns for the application, under key onServer, not to
		// GCMPrefFile.
		SharedPreferences settings = AdLog.getPreferences(AppGenManager.getInstance());
		new StringBuilder("Setting registered on server status as: ").append(status);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("onServer", status);
		// commit writes synchronously, so the value is stored by the time the method returns.
		editor.commit();		
	}
	
	private GcmRegistrationManager()
	{
		
	}
	
	public static GcmRegistrationManager getInstance()
	{
		if (instance == null)
		{
			instance = new GcmRegistrationManager();
		}
		
		return instance;
	}
	
		
	public final void registerIfNeeded()
	{		
		GameSessionBase session = AppGenManager.getInstance().getSettings();
		// Needs API level 8 or higher and autoNotificationRegistration in game settings; otherwise nothing happens.
		boolean doRegister = (AppUtils.getSdkVersion() >= 8 && session.getGameSettings().autoNotificationRegistration);
		
		if (doRegister)
		{
			AppGenManager context = AppGenManager.getInstance();
			SharedPreferences settings =
					context.getSharedPreferences(
							"GCMPrefFile",
							Context.MODE_PRIVATE);
			
			// Reads 0 when the key was never written. Only a zero value lets the service start
			// below.
			int maxCounter = settings.getInt("ServiceCounter", 0);
	
			// Device not registered yet: it checks the device and the manifest, then registers
			// with a single sender id taken from gcmAccount.
			if (!AdLog.isRegistered(context))
			{
				String[] arrayServerId = new String[] {context.getSettings().getGameSettings().gcmAccount};
				AdLog.checkDevice(context);
				AdLog.checkManifest(context);
				AdLog.register(context, arrayServerId);
			}
			
			else if (!AdLog.isRegisteredOnServer(context))
			{
				// Any nonzero counter skips starting the service. If the device is registered and
				// already on the server, nothing happens at all.
				if (maxCounter == 0)
				{
					context.startService(new Intent(context, GCMGenService.class));
				}
			}
		}
	}			
	
	/**
	 * A result of 0 records success; any other value records failure. Either way the counter goes
	 * back to 0, so a later registerIfNeeded can start the service again if AdLog still reports
	 * the device as not on the server.
	 */
	public final void resetServiceCounter(Context context, int result)
	{
    	if (result == 0)
    	{
    		// Indicate we were able to register the GCM
    		setRegisteredOnServer(true);
    	}
    	else
    	{
    		setRegisteredOnServer(false);
    	}
    	  		
    	    			
    	// Reset
    	SharedPreferences settings =
    			context.getSharedPreferences(
    					"GCMPrefFile",
    					Context.MODE_PRIVATE);
    			
		// The counter is reset after the status is stored, in GCMPrefFile, the same file
		// registerIfNeeded reads.
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("ServiceCounter", 0);
		editor.commit();	
	}
}
