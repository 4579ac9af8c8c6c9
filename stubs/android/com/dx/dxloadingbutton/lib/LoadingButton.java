/**
 * Stand-in for DxLoadingButton (com.dx.dxloadingbutton.lib), which no registry serves:
 * a plain {@link Button} that shows idle, loading, success and failure by its background colour.
 * The label and the enabled/clickable state never change, so callers can reuse it in any state.
 */
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {

    private static final int COLOR_IDLE = Color.parseColor("#1565C0");
    private static final int COLOR_LOADING = Color.parseColor("#5E8FD0");
    private static final int COLOR_SUCCESS = Color.parseColor("#2E7D32");
    private static final int COLOR_FAILED = Color.parseColor("#C62828");

    /** Creates the button from code, in the idle look. */
    public LoadingButton(Context context) {
        super(context);
        showColor(COLOR_IDLE);
    }

    /** Creates the button when inflated from XML, in the idle look. */
    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        showColor(COLOR_IDLE);
    }

    /** Creates the button when inflated from XML with a default style attribute, in the idle look. */
    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showColor(COLOR_IDLE);
    }

    /** Shows that work has started (lighter blue). */
    public void startLoading() {
        showColor(COLOR_LOADING);
    }

    /** Shows that the work succeeded (green). */
    public void loadingSuccessful() {
        showColor(COLOR_SUCCESS);
    }

    /** Shows that the work failed (red). */
    public void loadingFailed() {
        showColor(COLOR_FAILED);
    }

    /** Sets a solid background with white text, which stays readable on every state colour. */
    private void showColor(int color) {
        setBackgroundColor(color);
        setTextColor(Color.WHITE);
    }
}
