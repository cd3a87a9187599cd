/* Stand-in for AdMob's Ad (old Google Ads SDK), which can't be had here: the type an AdListener is told about. */
package com.google.ads;

public interface Ad {
}
