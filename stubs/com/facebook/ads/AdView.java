// Stand-in for the Facebook ad network (not the real SDK): a blank banner view that loads and shows no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	public void loadAd() {
	}
}
