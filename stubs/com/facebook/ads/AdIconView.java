/* Stand-in for the Audience Network ad SDK, which no registry here serves: no network, loads succeed at once with an empty ad. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdIconView extends ImageView {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
