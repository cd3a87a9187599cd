/* Stand-in for AdMob's AdRequest (old Google Ads SDK), which can't be had here. */
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		NO_FILL
	}
}
