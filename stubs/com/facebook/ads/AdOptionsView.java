/* Stand-in for the Audience Network ad SDK, which no registry here serves: no network, loads succeed at once with an empty ad. */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
    }
}
