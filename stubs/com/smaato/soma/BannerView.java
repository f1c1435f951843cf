// Stand-in for the Smaato ad network (not the real SDK): a blank banner view that loads and shows no ad.
package com.smaato.soma;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BannerView extends View {
	private final AdSettings m_adSettings = new AdSettings();

	public BannerView(Context context) {
		super(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdSettings getAdSettings() {
		return m_adSettings;
	}

	public void setAutoReloadEnabled(boolean enabled) {
	}

	public void asyncLoadNewBanner() {
	}
}
