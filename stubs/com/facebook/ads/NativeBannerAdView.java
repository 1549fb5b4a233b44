/* Stand-in for the Audience Network ad SDK, which no registry here serves: no network, loads succeed at once with an empty ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_50(50), HEIGHT_100(100);

        public final int height;

        Type(int height) {
            this.height = height;
        }
    }

    /**
     * An empty view of the banner's height.
     */
    public static View render(Context context, NativeBannerAd ad, Type type) {
        LinearLayout view = new LinearLayout(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setMinimumHeight((int) (type.height * density));
        return view;
    }
}
