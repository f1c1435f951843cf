// Stand-in for the Adcash ad network (not the real SDK): a blank banner view that loads and shows no ad.
package com.adcash.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdcashBannerView extends View {
	public AdcashBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd() {
	}
}
