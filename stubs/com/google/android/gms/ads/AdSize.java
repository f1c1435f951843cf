// Stand-in for the AdMob ad network (not the real SDK): the banner size the app asks for.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
