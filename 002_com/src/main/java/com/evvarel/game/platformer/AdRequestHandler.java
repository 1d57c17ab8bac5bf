/*
 * Declares the ad requests the game can issue: interstitial, video, and switching ad display on or
 * off.
 */
package com.evvarel.game.platformer;

public interface AdRequestHandler {
	void showInterstitialAd();
	void showAds(boolean show);
	void showVideoAd();
}
