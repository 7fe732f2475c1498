// Stand-in for the Flurry AppCircle catalog activity. It works with the analytics agent.
package com.flurry.android;

import android.app.Activity;

import alnovio.ResourceLoader;

public class CatalogActivity extends Activity {
	private final ResourceLoader agent = ResourceLoader.getAgent();

	public static ResourceLoader c(CatalogActivity activity) {
		return activity.agent;
	}
}
