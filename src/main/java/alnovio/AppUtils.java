package alnovio;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.FriendsInvitationData;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * This is a class for miscellaneous convenience methods.
 * 
 * 
 */
public abstract class AppUtils {

	/**
	 * Default report address. reportError takes its url as a parameter.
	 */
	public static String serverUrl = "http://cl.reports.example/Default.aspx";
	
	/**
	 * Characters rejected by isValidEmail and hasNoInvalidChars.
	 */
	private static String INVALID_CHARS = "*|,\":<>[]{}`';()&$#%^\t\r\n";
	/**
	 * Shared options instance. createScaledDrawable leaves inScaled false, and that carries over
	 * to later decodes that use it.
	 */
	private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	private static Rect tempRect = new Rect();
	/**
	 * In-memory flags. The setters also persist them to settings.
	 */
	private static boolean notificationsEnabled = true;
	private static boolean vibrationEnabled = false;



	/**
	 * Reused by every drawBitmapClipped call so no matrix is allocated per draw.
	 */
	private static Matrix scratchMatrix = new Matrix();

	/**
	 * Replaces every {key} placeholder in the string with the matching value from the map.
	 */
	public static String replacePlaceholders(String str, HashMap lookup) {
		// Each "{key}" is replaced everywhere it occurs. Keys must be Strings and values
		// CharSequences, or the casts throw.
		for (Iterator it = lookup.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry)it.next();
			str = str.replace("{" + (String)entry.getKey() + "}", (CharSequence)entry.getValue());
		}
		return str;
	}

	/**
	 * Method to check for invalid email address by checking if the email address contains invalid
	 * characters and has a well-formed '@' and domain part. 
	 * @param email Email address to check.
	 * @return True if the email address is valid.
	 *         False if it isn't.
	 */
	public static boolean isValidEmail (String email) {
		boolean isValid = false; 
		if (null != email ){
			for (int i=0; i < email.length(); i++) {
				if (-1 != INVALID_CHARS.indexOf(email.charAt(i))) {
					return false;
				} 
			}

			int signIndex = email.indexOf("@");
			int lastIndex = email.length() - 1;

			// Exactly where the '@' sits: it must exist and be neither the first nor the last
			// character.
			if (-1 == email.indexOf("@") || 
					0 == email.indexOf("@") ||
					lastIndex == email.indexOf("@")  	
			) 
				return false;

			// The first '.' must exist and be neither the first nor the last character.
			if (-1 == email.indexOf(".") || 
					0 == email.indexOf(".") || 
					lastIndex == email.indexOf(".")
			)
				return false;

			// A second '@' anywhere after the first rejects the address.
			if (-1 != email.indexOf("@", signIndex + 1))
				return false;

			if((-1 != email.indexOf(" ")))
				return false;

			if (-1 == email.indexOf(".", signIndex + 2))
				return false;


			// A '.' directly before or after the '@' is rejected.
			if (email.substring(signIndex - 1, signIndex).equals(".")
					|| email.substring(signIndex + 1, signIndex + 2).equals(".")
			)
				return false;

			String domain = email.substring(email.indexOf("@"));
			String extention = domain.substring(domain.indexOf("."));
			if (null != extention && extention.length() < 3)
				return false;

			isValid = true;
		}


		return isValid;
	}

	/**
	 * Create an application shortcut in the Idle window.
	 * @param appName The application name string resource id.
	 * @param appIconName The application icon resource id.
	 * @param claimBonus Indicates whether to claim the shortcut bonus
	 */
	public static void createShortcut(int appName, int appIconName, boolean claimBonus) {
		AppGenManager appMgr = AppGenManager.getInstance();

		GameSessionBase settings = appMgr.getSettings();
		ServerConnection localDB = appMgr.getLocalDb();
		
		if (null == localDB) {
			return;
		}
		
		if (null == settings)
			return;

		// The flag is stored as the single byte 1 before the broadcast is sent.
		settings.putValue("Shortcut_Created", new byte[]{1});
		
		Intent launchIntent = appMgr.getPackageManager().getLaunchIntentForPackage(appMgr.getPackageName());
		Intent shortcutIntent = new Intent();
		shortcutIntent.setComponent(launchIntent.getComponent());
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Launcher broadcast. "duplicate" false asks the launcher not to add a second icon for the
		// same intent.
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appMgr.getString(appName));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(appMgr, appIconName));
		intent.putExtra("duplicate", false);

		appMgr.sendBroadcast(intent);
		
		// The bonus is claimed only on request, after the broadcast has gone out.
		if(claimBonus == true){
			localDB.claimShortcutBonus();
		}
	}


	/**
	 * Draw a region of a bitmap into the specified canvas at the given position, unscaled.
	 * Part of the bitmap outside of this region is clipped out.
	 * @param c Canvas to draw on
	 * @param bmp Bitmap to draw
	 * @param bmpLeft Left side of tile to be drawn
	 * @param bmpTop Top of tile to be drawn
	 * @param bmpWidth Width of the region to draw
	 * @param bmpHeight Height of the region to draw
	 * @param left Horizontal position to draw the bitmap at
	 * @param top Vertical position to draw the bitmap at
	 * @param paint Paint object to use
	 */
	public static void drawBitmapClipped(Canvas c, Bitmap bmp, float bmpLeft, float bmpTop, float bmpWidth, float bmpHeight, float left, float top, Paint paint) {
		// Save and restore keep the clip from leaking into later drawing on this canvas.
		int scc = c.save();

		c.clipRect(left, top, left + bmpWidth, top + bmpHeight);
		// Source region at (32, 0) drawn at (100, 50): the translation is (68, 50), so source x 32
		// lands on x 100.
		scratchMatrix.setTranslate(left - bmpLeft, top - bmpTop);
		c.drawBitmap(bmp, scratchMatrix, paint);
		c.restoreToCount(scc);
	}

	/**
	 * Formats a number in a human-readable string, with commas between sets of 3 digits. 
	 */
	public static String formatNumber(long n) {
		// Commas are inserted from the right every 3 digits: 1234567 gives "1,234,567". The loop
		// stops before index 0, so "123456" gives "123,456".
		StringBuffer s = new StringBuffer(Long.toString(n));
		for (int i = s.length() - 3; i > (n < 0 ? 1 : 0); i -= 3) {
			s.insert(i, ',');
		}
		return s.toString();
	}

	/**
	 * Scale a bitmap keeping ratio by one of it's known absolutes.
	 * @param knowX true if the known absolute is the width, else its the height.
	 * @param bmp The bitmap which size we want to know.
	 * @param unkAbsolute The length we want to scale the bitmap to.
	 * @return The absolute (x or y) that satisfies the conditions.
	 */
	public static int scaleDimension(boolean knowX, Bitmap bmp, float unkAbsolute) {
		// A null bitmap or a non-positive target gives 0.
		if ((null == bmp) || (unkAbsolute <= 0))
			return 0;

		// With knowX true, unkAbsolute is divided by the height and multiplied by the width. For a
		// 100x50 bitmap, 25 gives 50.
		if (knowX)
			return Math.round(unkAbsolute / bmp.getHeight() * bmp.getWidth());
		else 
			return Math.round(unkAbsolute / bmp.getWidth() * bmp.getHeight());
	}

	/**
	 * Scale a bitmap keeping ratio by one of it's known absolutes.
	 * @param knowX true if the known absolute is the width, else its the height.
	 * @param srcWidth The width of the bitmap we want to scale.
	 * @param srcHeight The height of the bitmap we want to scale.
	 * @param unkAbsolute The length we want to scale the bitmap to.
	 * @return The absolute (x or y) that satisfies the conditions.
	 */
	public static int scaleByRatio(boolean knowX, float srcWidth, float srcHeight, float unkAbsolute) {
		// Any non-positive size returns 0 before the divisions below.
		if ((srcWidth <= 0) || (srcHeight <= 0) || (unkAbsolute <= 0))
			return 0;

		if (knowX)
			return Math.round(unkAbsolute / srcHeight * srcWidth);
		else 
			return Math.round(unkAbsolute / srcWidth * srcHeight);
	}

	/**
	 * Scale a Bitmap resource keeping ratio by one of it's known absolutes.
	 * @param res Android resources
	 * @param knowX true if the known absolute is the width, else its the height
	 * @param resId Resource ID of a Bitmap
	 * @param unkAbsolute The length we want to scale the bitmap to.
	 * @return The absolute (x or y) that satisfies the conditions.
	 */
	public static int resourceScaledDimension(Resources res, boolean knowX, int resId, float unkAbsolute) {
		int abs = 0;
		if (!(unkAbsolute <= 0)) {
			// Bounds-only decode fills outWidth and outHeight without allocating pixels. The flag
			// is reset because the options object is shared.
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resId, decodeOptions);
			decodeOptions.inJustDecodeBounds = false;
			abs = knowX ? Math.round(unkAbsolute / decodeOptions.outHeight * decodeOptions.outWidth) : Math.round(unkAbsolute / decodeOptions.outWidth * decodeOptions.outHeight);
		}
		return abs;
	}




	/**
	 * @return Whenever notifications are allowed
	 */
	public static boolean isNotificationsEnabled() {
		return notificationsEnabled;
	}

	/**
	 * Method to check if a string has any invalid characters. 
	 * @param str String to check for invalid chars.
	 * @return True if the string doesnt contain invalid chars.
	 *         False if it does.
	 */
	public static boolean hasNoInvalidChars (String str) {
		// An empty string passes.
		for (int i=0; i < str.length(); i++) {
			if (-1 != INVALID_CHARS.indexOf(str.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * @return Whenever vibration is allowed
	 */
	public static boolean isVibrationEnabled() {
		return vibrationEnabled;
	}

	/**
	 * Check whether widget provider is installed on the host's device.
	 * @param provider The provider to check.
	 * @return Whether provider is installed.
	 */
	public static boolean isWidgetProviderInstalled(String provider) {
		// Any failure while fetching providers is treated as not installed.
		List<AppWidgetProviderInfo> providers = null;
		try {
			AppWidgetManager manager = AppWidgetManager.getInstance(AppGenManager.getInstance().getApplicationContext());
			providers = manager.getInstalledProviders();
		} catch (Throwable th) {
			
		}
		if (null != providers) {
			for (int i = providers.size() -1; i >= 0; i--) {
				AppWidgetProviderInfo info = providers.get(i);
				// Only the provider's package name is compared with the argument.
				if (info.provider.getPackageName().equals(provider))
					return true;
			}
		}
		return false;
	}






	/**
	 * Check if certain features are supported and enabled. 
	 */
	public static boolean isFeatureEnabled() {
		//check if game settings can be recovered at all
		GameSessionBase gs = AppGenManager.getInstance().getSettings();
		if (null == gs)
			return false;

		GameSettingsGenData gameSettings = gs.getGameSettings();

		//if android version (SDK) is above 1.6 and hasTelephonyFeature, features are supported
		if (Integer.parseInt(Build.VERSION.SDK) > 4 && gs.hasTelephonyFeature() && gameSettings != null && true == gameSettings.zongActive) {
			return true; 
		}

		return false;
	}

	/**
	 * Takes a string with a newline char penciled in as two characters, " \n "
	 * and replaces it with an actually real newline char.
	 * @param s The string with the penciled in newline.
	 * @return The string with real newline chars.
	 */
	public static String unescapeNewlines(String s) {
		if (s != null) {
			int searchIdx = 0;
			while (true) {
				// The pattern is a backslash followed by 'n'. One replace handles every
				// occurrence, so the next search ends the loop.
				searchIdx = s.indexOf("\\n", searchIdx);
				if (searchIdx == -1) {
					break;
				} else {
					s = s.replace("\\n", "\n");
				}
			}
		}
		return s;
	}

	/**
	 * Report error to remote Server.
	 * 
	 * @param url URL to send the report
	 * @param err error exception
	 * @param data error string data
	 * @param extra extra string data (not sent)
	 * @param pSync Indicates whether should be done in a separate thread (false), or synchronous (true).
	 */
	public static void reportError(String url, Throwable err, String data, String extra, String versionName, boolean pSync) {
		// Captured on the calling thread so the report names the thread that failed, not the
		// worker.
		String currentThreadName = Thread.currentThread().getName();
		// The synchronous path does network I/O on the calling thread.
		if (pSync) {
			sendErrorToServer(url, err, data, null, versionName, currentThreadName);
		} else {
			ErrorReportThread errThread = new ErrorReportThread(
					url, err, data, null, versionName, currentThreadName
			);
			errThread.start();
		}
	}

	/**
	 * Scale a Bitmap resource keeping ratio by one of it's known absolutes.
	 * @param res Android resources
	 * @param resId Resource ID of a Bitmap
	 * @param x The width we want to scale the bitmap to.
	 * @param y The height we want to scale the bitmap to.
	 * @return The drawable scaled to (x, y).
	 */
	public static BitmapDrawable createScaledDrawable(Resources res, int resId, float x, float y) {
		BitmapDrawable retVal = null;
		// A non-positive width or height returns null.
		if (!((x <= 0) || (y <= 0))) {
			// Decodes at the resource's own pixel size, without density scaling, before scaling to
			// x by y.
			decodeOptions.inScaled = false;
			Bitmap bmp = BitmapFactory.decodeResource(res, resId, decodeOptions);
			Bitmap scaled = null;
			if (null != bmp) {
				scaled = Bitmap.createScaledBitmap(bmp, Math.round(x), Math.round(y), true);
				// The unscaled source is freed as soon as a separate scaled copy exists.
				if (scaled != bmp)
					bmp.recycle();
			}
			retVal = new BitmapDrawable(scaled);
		}
		return retVal;
	}

	/**
	 * Sets the notifications flag
	 * @param allowed Indicate whether notifications allowed
	 */
	public static void setNotificationsEnabled(boolean allowed) {
		notificationsEnabled = allowed;
		
		//persist the setting
		byte bytesVal = (byte) (allowed ? 1 : 0);
		AppGenManager appMgr = AppGenManager.getInstance();
		GameSessionBase settings = appMgr.getSettings();
		settings.putValue("Notifications", new byte[]{bytesVal});
	}

	/**
	 * Sets the vibration flag
	 * @param allowed Indicate whether vibration allowed
	 */
	public static void setVibrationEnabled(boolean allowed) {
		vibrationEnabled = allowed;
		byte bytesVal = (byte) (allowed ? 1 : 0);
		AppGenManager appMgr = AppGenManager.getInstance();
		GameSessionBase settings = appMgr.getSettings();
		settings.putValue("Vibration", new byte[]{bytesVal});
	}

	/**
	 * Actually send the error to the server
	 * @param url URL to send the report
	 * @param err error exception
	 * @param data error string data
	 * @param extra extra string data 
	 */
	static void sendErrorToServer(String url, Throwable err, String data, String extra, String versionName, String currentThreadName) {
		String serverStackTrace = "NO StackTrace";
		// Without a throwable the report carries "NO StackTrace".
		if (null != err) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			err.printStackTrace(pw);
			serverStackTrace = sw.toString(); 
			pw.close();
		}

		TelephonyManager tManager = (TelephonyManager)AppGenManager.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

		String uAgent;
		// Device description from Build fields. The network operator is added only when the
		// telephony service is available.
		uAgent = 	  "BRAND="  + Build.BRAND
		+ "  DEVICE="  + Build.DEVICE
		+ "  MODEL=" + Build.MODEL
		+ "  VERSION.RELEASE=" + Build.VERSION.RELEASE
		+ (tManager != null ? ("  Network Operator=" + tManager.getNetworkOperatorName()) : "")
		;	
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);

		// Add your data
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
		// The Data field is, in order: the data line, the current date, the thread name, then the
		// stack trace.
		data = data != null ? data : "NO DATA";
		StringBuffer newSB = new StringBuffer();
		newSB.append(data + "\n");
		Date today = new Date();
		newSB.append(today.toString()+"\n");
		newSB.append("currentThreadName: " + (currentThreadName != null ? currentThreadName : "NO THREAD")   + "\n");
		newSB.append(serverStackTrace);		

		nameValuePairs.add(new BasicNameValuePair("Data", newSB.toString()));
		if (null != extra) {
			nameValuePairs.add(new BasicNameValuePair("Extra", extra));
		}
		
		nameValuePairs.add(new BasicNameValuePair("VersionName", versionName));

		// Android user agent
		nameValuePairs.add(new BasicNameValuePair("UserAgent", uAgent));

		try {
			// Form-encoded UTF-8 POST. Any failure is logged and swallowed, so reporting never
			// throws to the caller, and the response is not read.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8" ));
			httpClient.execute(httpPost);
		} catch (Exception exc) {
			Logger2.logError("AppUtils", exc);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Handles sent data (Invite friends)
	 * @param actionData The sent data.
	 */
	public static void shareInvitation(Activity activity, FriendsInvitationData actionData) {
		String tag = "friendsInvitation()";
		Object[] args = {tag, actionData};

		
		// The statistic is logged before the chooser is shown.
		AppGenManager.getInstance().logStat(activity, "INVITE_FRIEND_ACTION");
		Intent intent =new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, actionData.subject);
		intent.putExtra(Intent.EXTRA_TEXT, actionData.body);
		activity.startActivity(Intent.createChooser(intent, actionData.title));
	}

	
	/**
	 * Return the SDK version number of this Android device
	 * @return An integer representing the SDK version number
	 */
	public static int getSdkVersion() {
		return Integer.parseInt(Build.VERSION.SDK);
	}
	
	/**
	 * URL encodes the specified string.
	 * @param input A String to be encoded.
	 * @return A new String, in which all special characters have been replaced into URL format. For example, spaces become %20.
	 */
	public static String urlEncode(String input) {
		// Null or empty input returns null, not an empty string.
		if (input == null || input.equals("")) {
			return null;
		}
		String utf8Encoded;
		String rtlStripped;
		try {
			utf8Encoded = URLEncoder.encode(input, "utf-8");
			// URLEncoder uses form encoding. Space '+' becomes %20, a literal '*' becomes %2A, and
			// %7E goes back to '~': "a b*~" gives "a%20b%2A~".
			rtlStripped = utf8Encoded.replace("+", "%20")
			.replace("*", "%2A")
			.replace("%7E", "~");
			return rtlStripped;
		} catch (UnsupportedEncodingException e) {		
			Logger2.flush();
		}
		return null;
	}
	
	/**
	 * Get the launch intent of an installed application.
	 * @param	ctx		Context to use when checking package
	 * @param	packageName	Package name to check
	 * @return The launch intent of the application, or null if it has none or is not installed.
	 */
	public static Intent getLaunchIntent(Context ctx, String packageName) {
		PackageManager packageManager = ctx.getPackageManager();
		return packageManager.getLaunchIntentForPackage(packageName);

	}
	
	/**
	 * Fit the text in a TextView to the TextView's width and height by resizing the text.
	 * 
	 * @note The function will use 95% of the width of the TextView, and 70% of it's height.
	 * 
	 * @param	textView	TextView to fit the text to
	 */
	public static void fitTextToWidth(TextView textView) {
		//get the current size of the text
		float originalTextSize = textView.getPaint().getTextSize();

		//calc padding sizes and available space
		TextPaint textPaint = textView.getPaint();
		// Horizontal padding. Layout params must hold explicit pixel sizes, since both width and
		// height are read from them.
		int padV = textView.getPaddingLeft() + textView.getPaddingRight();
		//fit into 95% of the space to be safe.
		float totalWidth = (textView.getLayoutParams().width - padV) * .95f;	

		//get width, in pixels, of the text rendered with the current size
		String text = textView.getText().toString();
		float textWidth = textPaint.measureText(text);
		float newTextSize = originalTextSize;


		// Empty text measures 0 and the size is left unchanged. Example: size 20, 190 px usable,
		// text 380 px wide gives 10.
		if (textWidth != 0) {
			//calc the new size
			newTextSize = originalTextSize * (totalWidth / textWidth);

			//set the new size
			textPaint.setTextSize(newTextSize);

			//fit height too. calculate.
			int vPaddingTop = textView.getPaddingTop() + textView.getPaddingBottom();
			//fit to 70% to be safe
			float totalHeightToFit = (textView.getLayoutParams().height - vPaddingTop) * .7f;
			// The height check can only shrink the width-fitted size further, down to 70% of the
			// usable height.
			float textHeight = Math.abs(textPaint.ascent()) /*ascent has negative value. converting to positive */ + textPaint.descent();

			if (textHeight > totalHeightToFit) {
				//text size got too large. reducing it more.  
				newTextSize = newTextSize * (totalHeightToFit / textHeight);
				//set the new size
				textPaint.setTextSize(newTextSize);
			}

			//set the new text size
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
		}
	} 
	
	/**
	 * Find the font size at which the longest of the given strings fits the TextView, keeping the TextView's own text.
	 * 
	 * @note The function will use 95% of the width of the TextView, and 70% of it's height.
	 * 
	 * @param	textView	TextView to fit the text to
	 * @param	widestStrings	Candidate strings; the one with the most characters is used for fitting.
	 * @return The fitted font size, or the TextView's text size if no strings were given.
	 */
	public static float fitTextToLongest(TextView textView, String[] widestStrings) {
		// Null or empty input returns the current size without touching the view.
		if (widestStrings == null || widestStrings.length == 0)
			return textView.getTextSize();

		String originalTvText = textView.getText().toString();

		String widestString = widestStrings[0].toString();
		int maxLength = widestStrings[0].length();

		//get the widest string
		for (int i = 1; i < widestStrings.length; i++) {

			// The longest string is chosen by character count, not by measured width.
			if (widestStrings[i].length() > maxLength) {
				maxLength = widestStrings[i].length();
				widestString = widestStrings[i];
			}

		}

		// The text is swapped in only for measuring and then restored. The fitted text size stays
		// on the view, and that size is what is returned.
		textView.setText(widestString);

		//find the best font size to fit the widest string
		fitTextToWidth(textView);

		textView.setText(originalTvText);

		//get size
		float widestStringSize = textView.getPaint().getTextSize();
		return widestStringSize;
	}
	
	/**
	 * Determine whether the stored profile image key matches the profile url built for the current user
	 * @return True or false
	 */
	public static boolean isLoggedInUser() {
		String builtUrl = buildProfileUrl();
		if (null == builtUrl) {
			return false;
		}
		AppGenManager appMgr = AppGenManager.getInstance();
		GameSessionBase settings = appMgr.getSettings();
		// Settings must be non-null here.
		return settings.getProfileImageKey().equals(builtUrl);
	}
	
	/**
	 * Build the url for the logged in user's profile picture. Null is returned if no user id is available.
	 * @return The url
	 */
	public static String buildProfileUrl() {
		AppGenManager appMgr = AppGenManager.getInstance();
		ServerConnection db = appMgr.getLocalDb();
		// The app id is tried first, then the login uid. Null only if both are missing.
		String uid = db.getFacebookAppId();
		if (null == uid) {
			GameSessionBase gs = appMgr.getSettings();
			uid = gs.getLoginData().fbUid;
		}
		if (null == uid)
			return null;
		String retVal = appMgr.getSettings().getGameSettings().facebookImagePattern;
		
		// Every "{UID}" in the pattern becomes the resolved id.
		retVal = retVal.replace("{UID}", uid);
		return retVal;
	}
	
	/**
	 * Get the client name
	 * @param dummy Not used.
	 * @return The client name in string format.
	 * @throws IllegalArgumentException If the client name has not to been defined correctly.
	 */
	public static String getClientName(boolean dummy) {
		String retVal = null;
		try {
			AppGenManager app = AppGenManager.getInstance();
			retVal = app.getString(R.attr.CLIENT_NAME);
			if (retVal.equals("")) {
				throw new IllegalArgumentException("You must override the CLIENT_NAME.XML file in your game!");
			}
		} catch(Exception exc) {
			throw new IllegalArgumentException("You have specified an illegal client name - not in format of #@_____@_____");
		}
		return retVal;
	}
	
	/**
	 * Creates and returns an anchor tag.
	 * @param text Displayed text
	 * @param url Url for clicking
	 * @param actionName Name of the action
	 * @return The anchor tag.
	 */
	public static String buildLink(String text, String url, String actionName) {
		String retVal = null;
		
		// Produces the format createLinkSpans parses: href, an optional type, then the text.
		if (null == actionName) {
			retVal = "<a href=\"" + url + "\">" + text + "</a>";
		} else {
			retVal = "<a href=\"" + url + "\" type=\"" + actionName + "\">" + text + "</a>";
		}
		return retVal;
	}

	/**
	 * Splits the given resource string into a list of SpannableStrings, making the <a href> hyperlink into custom ActionClickableSpans that will trigger some kind of action (eg., go to Store) when the user taps on it.
	 * @param activity The Activity drawing the string. This will be needed to build the ActionClickableSpan's ActionHandler.
	 * @param resString The resource string to parse.
	 * @return A list of SpannableStrings. Append them in order to get the final string.
	 */
	public static SpannableString[] createLinkSpans(AppGenActivity activity, String resString) {
		String tagStart = "<a href=\"";
		String tagMiddle = "\" type=\"";
		String tagEnd = "</a>";
		ArrayList spansList = new ArrayList();
		String linkActionName = null;
		String linkDestination = null;
		String linkText = null;

		// Continually split the data string into a SpannableString of plain text and a ActionClickableSpan, which contains a special hyperlink tag.
		// Once this loop completes, the string will follow a very specific structure:
		/*
		 * <plain text>
		 * <hyperlink>
		 * <plain text>
		 * <hyperlink>
		 * ... etc.
		 */
		String stringCopy = String.copyValueOf(resString.toCharArray());
		while (true) {
			// Each pass adds the plain text before a link, then the link itself. The tail is added
			// after the loop, so the array always has an odd length of at least 1.
			int linkStart = stringCopy.indexOf(tagStart); 
			if (linkStart < 0) {
				break;
			}
			
			// Turn the first (plain text) string into a SpannableString for inclusion in our list and linkifying.
			int firstStringLength = linkStart;
			String firstString = stringCopy.substring(0, firstStringLength);
			SpannableString o = new SpannableString(firstString);
			Linkify.addLinks(o, Linkify.WEB_URLS);
			spansList.add(o);
			
			// Every <a href=" must be followed by "> and </a>, or substring throws. `<a href="x"
			// type="store">Buy</a>` gives destination x, action store and text Buy.
			int hrefEnd = stringCopy.indexOf("\">", linkStart);
			int linkNameStart = tagStart.length() + linkStart;
			linkDestination = stringCopy.substring(linkNameStart, hrefEnd);
			linkActionName = null;
			int linkMiddle = linkDestination.indexOf(tagMiddle);
			if (linkMiddle >= 0) {
				// This tag specified a special type value after the url.
				linkActionName = linkDestination.substring(linkMiddle + tagMiddle.length(), linkDestination.length());
				linkDestination = linkDestination.substring(0, linkMiddle);
			}
			int linkEnd = stringCopy.indexOf(tagEnd, hrefEnd);
			int linkNameEnd = hrefEnd + 2;
			linkText = stringCopy.substring(linkNameEnd, linkEnd);
			
			// Turn the second (link) string into a ActionClickableSpan string.
			SpannableString link = new SpannableString(linkText);
			ActionClickableSpan actionSpan = new ActionClickableSpan(activity, linkDestination, linkActionName);
			// SPAN_EXCLUSIVE_EXCLUSIVE means "don't extend on either side".
			link.setSpan(actionSpan, 0, linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spansList.add(link);
			// Parsing resumes after the closing tag. Only the plain parts get Linkify web links.
			stringCopy = stringCopy.substring(linkEnd + tagEnd.length());
		}
		
		// The string didn't contain any more <hyperlink> structures, so turn the entire thing as plain text into
		// a SpannableString for inclusion and linkifying.
		SpannableString endOfBuffer = new SpannableString(stringCopy);
		Linkify.addLinks(endOfBuffer, Linkify.WEB_URLS);
		spansList.add(endOfBuffer);
		SpannableString[] spansArray = new SpannableString[spansList.size()];
		spansList.toArray(spansArray);
		return spansArray;
	}
	
	/**
	 * Shows a Toast message.
	 * @param message Text to display.
	 * @param isLong True to show the toast for a longer period of time.
	 */
	public static void showToast(String message, boolean isLong) {
		Context ctx = AppGenManager.getInstance().getApplicationContext();
		Toast t = new Toast(ctx);
		TextView tv = new TextView(ctx);
		tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// Text is 5% of screen height, width is 75% of screen width, padding is half the text
		// size. An 800 px tall screen gives 40 px text and 20 px padding.
		int textSize = (int)(0.05f * AppGenManager.getInstance().getScreenHelper().scaleY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv.setWidth((int)(0.75f * AppGenManager.getInstance().getScreenHelper().scaleX));
		tv.setPadding(textSize / 2, textSize / 2, textSize / 2, textSize / 2);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundResource(ServiceLocator.INSTANCE.getPlatformService().getType());
		t.setView(tv);
		t.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		tv.setText(message);
		t.show();
	}
}
