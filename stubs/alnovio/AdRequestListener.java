// Stand-in for the AdMob SDK's ad request listener: told whether an ad request brought an ad.
package alnovio;

public interface AdRequestListener {
	void onReceiveAd(AdResult ad);

	void onFailedToReceiveAd();
}
