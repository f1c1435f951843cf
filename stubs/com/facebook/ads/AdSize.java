// Stand-in for the Facebook ad network (not the real SDK): the banner size the app asks for.
package com.facebook.ads;

public class AdSize {
	public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
