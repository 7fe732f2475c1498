// Stand-in for the Tapjoy SDK's TapjoyConnect: keeps the app id and secret key; there is no Tapjoy server to reach.
package alnovio;

import android.content.Context;
import android.util.Log;

public final class TapjoyConnector {
	private static String appId;
	private static String secretKey;

	private TapjoyConnector() {
	}

	public static synchronized void connect(Context context, String appId, String secretKey) {
		TapjoyConnector.appId = appId;
		TapjoyConnector.secretKey = secretKey;
		Log.i("TapjoyConnect", "connect " + appId);
	}
}
