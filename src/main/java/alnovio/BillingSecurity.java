package alnovio;

import android.os.Handler;
import android.os.Looper;

import com.telletia.infra.application.AppGenManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Checks the purchase data the Market sends and keeps the nonces of the requests that ask for it.
 * The app holds no Market public key: the signed data is handed to the game server
 * (BillingManager.notifyVerification → DoInAppGoogleBilling), which checks it before crediting.
 */
public final class BillingSecurity
{
	private static final SecureRandom random = new SecureRandom();
	/** Nonces of requests whose purchase data has not arrived yet. */
	private static final HashSet<Long> knownNonces = new HashSet<Long>();
	
	
	private BillingSecurity()
	{
	}
	
	public static long generateNonce()
	{
		long nonce = random.nextLong();
		synchronized (knownNonces)
		{
			knownNonces.add(nonce);
		}
		return nonce;
	}
	
	public static void removeNonce(long nonce)
	{
		synchronized (knownNonces)
		{
			knownNonces.remove(nonce);
		}
	}
	
	public static boolean isNonceKnown(long nonce)
	{
		synchronized (knownNonces)
		{
			return knownNonces.contains(nonce);
		}
	}
	
	/**
	 * Reads the orders from the Market's signed JSON. Data whose nonce was not made by one of
	 * this app's requests is rejected, and each nonce is accepted once.
	 * @return the orders, or null when the data is missing, malformed or not asked for
	 */
	public static ArrayList<PurchaseData> verifyPurchase(final String signedData, String signature)
	{
		if (signedData == null)
			return null;
		
		ArrayList<PurchaseData> purchases = new ArrayList<PurchaseData>();
		try
		{
			JSONObject data = new JSONObject(signedData);
			long nonce = data.optLong("nonce");
			if (!isNonceKnown(nonce))
			{
				(new Object[1])[0] = "Nonce not found: " + nonce;
				return null;
			}
			removeNonce(nonce);
			
			JSONArray orders = data.optJSONArray("orders");
			int count = (orders != null) ? orders.length() : 0;
			for (int i = 0; i < count; i++)
			{
				JSONObject order = orders.getJSONObject(i);
				PurchaseState purchaseState = PurchaseState.fromIndex(order.getInt("purchaseState"));
				String productId = order.getString("productId");
				long purchaseTime = order.getLong("purchaseTime");
				String orderId = order.optString("orderId", "");
				String notificationId = order.has("notificationId") ? order.getString("notificationId") : null;
				String developerPayload = order.has("developerPayload") ? order.getString("developerPayload") : null;
				purchases.add(new PurchaseData(purchaseState, notificationId, productId, orderId, purchaseTime, developerPayload));
			}
		}
		catch (JSONException e)
		{
			(new Object[1])[0] = "JSON exception: " + e;
			return null;
		}
		
		// Nothing is credited here: the server verifies the signed data and answers with the
		// notification ids to confirm. It is sent once the caller, on the main thread, has noted
		// those ids as pending, so that the answer finds them.
		if (!purchases.isEmpty())
		{
			BillingManager.verifying = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					BillingManager.notifyVerification(signedData);
				}
			});
		}
		return purchases;
	}
	
	/**
	 * Writes a value to the app's persistent settings.
	 */
	public static void storeValue(String key, String value)
	{
		AppGenManager.getInstance().getSettings().putString(key, value);
	}
}
