/*
 * Shows a web view, in a window without a title, that loads a url passed in the launching intent's
 * extras. setupContent checks the extras and either finishes the activity or inflates the layout.
 * onInitViews then adds a FacebookPostWebView to the root layout and loads that url, and
 * getRedirectUrl exposes the second extra to other classes.
 */
package com.telletia.infra.facebook;

import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;

import alnovio.FacebookPostWebView;

public class FBConnectPostActivity extends AppGenActivity {
	private String url;
	private String redirectUrl;
	private FacebookPostWebView webView;
	private RelativeLayout rootLayout;

	@Override
	public final void handleCreate(Bundle savedInstanceState) {
		// Requested before super.handleCreate, because window features must be set before any
		// content view is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.handleCreate(savedInstanceState);
	}

	@Override
	protected final void setupContent() {
		boolean ok = true;
		Bundle bndl = getIntent().getExtras();
		if (bndl == null) {
			AppGenManager.getInstance().getLocalDb().logError("PostActivity:extractIntentData() invalid extras were passed into activity.");
			ok = false;
		}

		if (ok) {
			url = bndl.getString("url");
			redirectUrl = bndl.getString("redirect_url");
			// Both url and redirect_url are required; if either is missing the activity finishes
			// without logging, unlike the case of absent extras.
			if (url == null || redirectUrl == null) {
				ok = false;
			}
		}

		if (!ok) {
			finish();
		} else {
			setContentView(R.layout.post_webview);
		}
	}

	/**
	 * Static accessor that lets other classes read the private redirect url of a given instance.
	 */
	public static String getRedirectUrl(FBConnectPostActivity fbConnectPostActivity) {
		return fbConnectPostActivity.redirectUrl;
	}

	@Override
	public final void onInitViews() {
		super.onInitViews();

		rootLayout = (RelativeLayout) findViewById(R.id.root);

		webView = new FacebookPostWebView(this, this);

		// The web view fills the whole root layout in both directions.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		webView.setLayoutParams(params);
		rootLayout.addView(webView);
		webView.loadUrl(url);
	}
}
