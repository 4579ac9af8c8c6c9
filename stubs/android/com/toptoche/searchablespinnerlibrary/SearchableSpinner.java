/**
 * Stand-in for SearchableSpinner (com.toptoche.searchablespinnerlibrary), which no registry serves:
 * a plain {@link Spinner} without the search dialog, used as the base class of the app's own spinner.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    /** Creates the spinner from code. */
    public SearchableSpinner(Context context) {
        super(context);
    }

    /** Creates the spinner when inflated from XML. */
    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Creates the spinner when inflated from XML with a default style attribute. */
    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
