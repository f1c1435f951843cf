// Stand-in for the AppBrain ad network (not the real SDK): init does nothing and no interstitial is shown.
package com.appbrain;

import android.content.Context;

public class AppBrain {
	private static final AppBrain s_ads = new AppBrain();

	public static void init(Context context) {
	}

	public static AppBrain getAds() {
		return s_ads;
	}

	public boolean showInterstitial(Context context) {
		return false;
	}
}
