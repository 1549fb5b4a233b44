/* Stand-in for the horizontal list view library, which no registry here serves: the framework's horizontal AdapterView (Gallery) under its name. */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class HListView extends Gallery {
    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The Gallery style overlaps its items; a list sets them side by side
        setSpacing(0);
    }
}
