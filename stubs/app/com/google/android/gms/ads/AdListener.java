package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (the ads library is not served here): the one
 * callback the app overrides.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
