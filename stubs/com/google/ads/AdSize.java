// Stand-in for the ad service, not the real library: only what the app calls.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
