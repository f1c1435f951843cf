// Stand-in for the Smaato ad network (not the real SDK): an interstitial that is never ready, so it never shows.
package com.smaato.soma.interstitial;

import android.content.Context;

import com.smaato.soma.AdSettings;

public class Interstitial {
	private final AdSettings m_adSettings = new AdSettings();

	public Interstitial(Context context) {
	}

	public AdSettings getAdSettings() {
		return m_adSettings;
	}

	public void asyncLoadNewBanner() {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
	}

	public boolean isInterstitialReady() {
		return false;
	}

	public void show() {
	}
}
