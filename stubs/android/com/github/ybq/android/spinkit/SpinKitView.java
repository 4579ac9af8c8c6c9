/**
 * Stand-in for SpinKit's SpinKitView (com.github.ybq.android.spinkit), which no registry serves:
 * a plain indeterminate {@link ProgressBar} that layouts can inflate and show or hide.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    /** Creates the spinner from code. */
    public SpinKitView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    /** Creates the spinner when inflated from XML. */
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** Creates the spinner when inflated from XML with a default style attribute. */
    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
