// Stand-in for the AdMob ad network (not the real SDK): an ad request that carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
