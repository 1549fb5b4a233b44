/* Stand-in for the Audience Network ad SDK, which no registry here serves: no network, loads succeed at once with an empty ad. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
