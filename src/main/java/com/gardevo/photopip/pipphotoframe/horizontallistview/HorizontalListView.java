/*
 * Horizontal list view from HListView; the context-and-attributes constructor lets layout files
 * inflate it.
 */
package com.gardevo.photopip.pipphotoframe.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.widget.HListView;

/**
 * A horizontal list of adapter items.
 */
public class HorizontalListView extends HListView {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
