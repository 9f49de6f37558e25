/*
 * Stand-in for the interstitial ad service shown on the fail screen. The ad network is not
 * rebuilt: this class only logs and counts the interstitials it was asked to show.
 */
package com.standin.ads;

import android.util.Log;

public class SpotAds {
	private final String appId;
	private int shown = 0;

	public SpotAds(String appId){
		this.appId = appId;
	}

	public void show(){
		shown++;
		Log.i("SpotAds", "interstitial " + shown + " requested for " + appId);
	}

	public int getShownCount(){
		return shown;
	}
}
