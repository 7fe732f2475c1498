// Stand-in for the Facebook Android SDK's Facebook session (a sign-in service). There is no sign-in service here:
// authorize grants at once and hands back a new access token "<user id>-<nonce>" valid for 60 days through
// onComplete (access_token, expires_in in seconds). The user id is made once per installation and kept in the
// "facebook-stand-in" preferences. request answers "me" with {"id": user id} and "<id>/feed" posts with a post id;
// without a valid token it answers an OAuthException error. The expiry is an absolute time in ms; 0 is expired.
// The constructor's second argument (the sign-in dialog's progress text) is not needed: there is no dialog.
package alnovio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class FacebookSession
{
	private static final long TOKEN_LIFETIME_SECONDS = 60L * 24 * 60 * 60;

	private String applicationId;
	private String accessToken;
	private long expiresIn;
	private int postCount;

	public FacebookSession(String applicationId, String progressMessage)
	{
		this.applicationId = applicationId;
	}

	public void authorize(Activity activity, DialogListener listener)
	{
		authorize(activity, new String[0], listener);
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener)
	{
		authorize(activity, permissions, 0, listener);
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener)
	{
		SharedPreferences account = activity.getSharedPreferences("facebook-stand-in", Context.MODE_PRIVATE);
		String userId = account.getString("user_id", null);
		if (userId == null)
		{
			userId = String.valueOf(100000000000000L + (long) (new Random().nextDouble() * 899999999999999L));
			account.edit().putString("user_id", userId).commit();
		}
		String token = userId + "-" + UUID.randomUUID().toString().replace("-", "");
		setAccessToken(token);
		setExpiresIn(System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000L);
		Bundle values = new Bundle();
		values.putString("access_token", token);
		values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_SECONDS));
		listener.onComplete(values);
	}

	// authorize answers at once, so there is no sign-in activity whose result could be pending.
	public void authorizeCallback(int requestCode, int resultCode, android.content.Intent data)
	{
	}

	public boolean isSessionValid()
	{
		return accessToken != null && System.currentTimeMillis() < expiresIn;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String token)
	{
		accessToken = token;
	}

	public long getExpiresIn()
	{
		return expiresIn;
	}

	public void setExpiresIn(long time)
	{
		expiresIn = time;
	}

	public void setApplicationId(String applicationId)
	{
		this.applicationId = applicationId;
	}

	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException
	{
		int dash = accessToken == null ? -1 : accessToken.indexOf('-');
		if (!isSessionValid() || dash <= 0)
			return error("OAuthException", "An active access token must be used to query information about the current user.");
		String userId = accessToken.substring(0, dash);
		if ("GET".equals(httpMethod) && graphPath.equals("me"))
			return "{\"id\":" + JSONObject.quote(userId) + "}";
		if ("POST".equals(httpMethod) && graphPath.endsWith("/feed"))
			return "{\"id\":" + JSONObject.quote(userId + "_" + (++postCount)) + "}";
		return error("GraphMethodException", "Unsupported " + httpMethod + " request: " + graphPath);
	}

	public String expireSession(Context context) throws IOException
	{
		setAccessToken(null);
		setExpiresIn(0L);
		return "true";
	}

	private static String error(String type, String message)
	{
		return "{\"error\":{\"type\":" + JSONObject.quote(type) + ",\"message\":" + JSONObject.quote(message) + "}}";
	}
}
