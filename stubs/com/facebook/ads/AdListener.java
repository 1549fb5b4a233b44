/* Stand-in for the Audience Network ad SDK, which no registry here serves: no network, loads succeed at once with an empty ad. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
