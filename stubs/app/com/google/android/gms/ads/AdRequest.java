package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (the ads library is not served here): the request
 * that ConsentSDK hands to InterstitialAd.loadAd. It carries nothing, as there is no ad server.
 */
public class AdRequest {
}
