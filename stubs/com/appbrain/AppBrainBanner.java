// Stand-in for the AppBrain ad network (not the real SDK): a blank banner view that shows no ad.
package com.appbrain;

import android.content.Context;
import android.view.View;

public class AppBrainBanner extends View {
	public AppBrainBanner(Context context) {
		super(context);
	}
}
