/**
 * Stand-in for ProSwipeButton (in.shadowfax.proswipebutton), which no registry serves:
 * a labelled {@link TextView} that confirms once a horizontal swipe crosses its swipe distance,
 * or on a click, and then shows loading, success or failure by its background colour.
 */
package in.shadowfax.proswipebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.TextView;

public class ProSwipeButton extends TextView {

    /** Called when the user confirms by a long enough swipe or a click. */
    public interface OnSwipeListener {
        /** The user confirmed; the caller does its work and later calls showResultIcon. */
        void onSwipeConfirm();
    }

    private static final int COLOR_IDLE = Color.parseColor("#1565C0");
    private static final int COLOR_LOADING = Color.parseColor("#5E8FD0");
    private static final int COLOR_SUCCESS = Color.parseColor("#2E7D32");
    private static final int COLOR_FAILURE = Color.parseColor("#C62828");
    private static final long RESET_DELAY_MS = 1200;

    private final GradientDrawable background = new GradientDrawable();
    private final Paint swipePaint = new Paint();
    private final Runnable resetToIdle = new Runnable() {
        @Override
        public void run() {
            background.setColor(COLOR_IDLE);
        }
    };
    private OnSwipeListener swipeListener;
    private float swipeDistance = 0.85f;
    private boolean loading;
    private float downX;
    private float swipedX;
    private boolean moved;

    /** Creates the button from code. */
    public ProSwipeButton(Context context) {
        super(context);
        init();
    }

    /** Creates the button when inflated from XML; {@code android:text} sets the label. */
    public ProSwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** Creates the button when inflated from XML with a default style attribute. */
    public ProSwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** Applies the look: rounded blue background, white bold centred label, 14dp padding. */
    private void init() {
        float density = getResources().getDisplayMetrics().density;
        background.setCornerRadius(8 * density);
        background.setColor(COLOR_IDLE);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTypeface(getTypeface(), Typeface.BOLD);
        setGravity(Gravity.CENTER);
        int padding = Math.round(14 * density);
        setPadding(padding, padding, padding, padding);
        swipePaint.setColor(Color.argb(70, 255, 255, 255));
        setClickable(true);
    }

    /** Sets who is told when the user confirms. */
    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    /** Sets the fraction of the view width (0..1) a swipe must travel to confirm; default 0.85. */
    public void setSwipeDistance(float fraction) {
        swipeDistance = fraction;
    }

    /** Returns true from a confirmed swipe or click until {@link #showResultIcon} is called. */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Ends loading and shows the result (green for success, red for failure); the label is kept.
     * If {@code shouldReset}, the normal look returns after a short delay.
     */
    public void showResultIcon(boolean isSuccess, boolean shouldReset) {
        loading = false;
        removeCallbacks(resetToIdle);
        background.setColor(isSuccess ? COLOR_SUCCESS : COLOR_FAILURE);
        if (shouldReset) {
            postDelayed(resetToIdle, RESET_DELAY_MS);
        }
    }

    /** A click (also a tap without movement) confirms, after any plain click listener runs. */
    @Override
    public boolean performClick() {
        super.performClick();
        confirm();
        return true;
    }

    /**
     * Follows the whole gesture: a release at least swipeDistance * width to the right of the
     * press confirms; a release without movement is a tap and goes through performClick().
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                moved = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.abs(dx) > touchSlop();
                swipedX = Math.max(0, dx);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (getWidth() > 0 && dx >= swipeDistance * getWidth()) {
                    confirm();
                } else if (!moved && Math.abs(dx) <= touchSlop()) {
                    performClick();
                }
                swipedX = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                swipedX = 0;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /** Draws a light band over the part already swiped, then the label. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (swipedX > 0) {
            canvas.drawRect(0, 0, Math.min(swipedX, getWidth()), getHeight(), swipePaint);
        }
        super.onDraw(canvas);
    }

    /** Returns how far a finger may drift and still count as a tap. */
    private int touchSlop() {
        return ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /** Enters loading and tells the listener once. */
    private void confirm() {
        removeCallbacks(resetToIdle);
        loading = true;
        background.setColor(COLOR_LOADING);
        if (swipeListener != null) {
            swipeListener.onSwipeConfirm();
        }
    }
}
