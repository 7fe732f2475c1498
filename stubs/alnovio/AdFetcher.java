// Stand-in for the AdMob SDK's ad requester. There is no ad server here, so no request brings an ad.
package alnovio;

import android.content.Context;

public final class AdFetcher {
	private AdFetcher() {
	}

	/**
	 * Asks for one ad to fill the container. Returns the ad, or null when none came; with no ad
	 * server every request ends with null.
	 */
	public static AdResult fetchAd(AdRequestListener listener, Context context, String keywords, String searchQuery,
			int textColor, int secondaryTextColor, int backgroundColor, AdOverlay container, int width,
			int refreshInterval, String extras, boolean testing) {
		return null;
	}
}
