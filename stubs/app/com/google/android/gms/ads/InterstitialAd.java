package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (the ads library is not served here, and ad
 * services are not rebuilt). There is no ad server: loadAd makes the ad loaded at once, and show
 * displays nothing, uses the ad up and reports it closed to the listener.
 */
public class InterstitialAd {
    private boolean loaded;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Closes at once; a real ad waits for dismissal.
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
