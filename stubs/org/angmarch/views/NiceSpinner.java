/* Stand-in for the NiceSpinner widget library, which no registry here serves: a framework Spinner under its name. */
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class NiceSpinner extends Spinner {
    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
