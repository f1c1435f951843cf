// Stand-in for the Smaato ad network (not the real SDK): the callbacks an interstitial may send.
package com.smaato.soma.interstitial;

public interface InterstitialAdListener {
	void onFailedToLoadAd();

	void onReadyToShow();

	void onWillOpenLandingPage();

	void onWillShow();

	void onWillClose();
}
