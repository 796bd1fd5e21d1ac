/*
 * Platform-neutral entry points for showing interstitial and video ads.
 */
package crossplatform;

public interface InterstitialAds {
	void showInterstitial();
	void showVideo();
}
