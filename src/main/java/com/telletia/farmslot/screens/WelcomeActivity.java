/*
 * Welcome screen that shows the application logo as its background and then opens the login and
 * registration screen.
 */
package com.telletia.farmslot.screens;

import android.content.Intent;
import android.graphics.Bitmap;

import com.telletia.farmslot.application.AppManager;
import com.telletia.infra.activities.WelcomeLandscapeActivity;

public class WelcomeActivity extends WelcomeLandscapeActivity 
{
	@Override protected final Intent buildIntent() {
        return new Intent(this, 
        	LoginRegisterActivity.class);
	}
	
	@Override protected final Bitmap getMainBackgroundBitmap() 
	{
		return AppManager.getInstance2().getLogoBitmap();
	}
}
