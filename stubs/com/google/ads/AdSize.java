/* Stand-in for AdMob's AdSize (old Google Ads SDK), which can't be had here: only the banner size. */
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
