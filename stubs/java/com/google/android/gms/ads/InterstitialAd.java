/*
 * Stand-in for the ad service's full-screen ad (com.google.android.gms.ads.InterstitialAd): it
 * never loads, so isLoaded() is always false and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
