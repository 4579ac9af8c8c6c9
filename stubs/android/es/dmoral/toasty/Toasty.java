/**
 * Stand-in for the Toasty library (es.dmoral.toasty), which no registry serves:
 * each call returns a plain android.widget.Toast with the given message text,
 * so the text stays exactly what the caller passed.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {

    /** Short display time, the same value as {@link Toast#LENGTH_SHORT}. */
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

    private Toasty() {
    }

    /** Returns a toast for a success message; {@code withIcon} is ignored (no custom view). */
    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /** Returns a toast for an error message; {@code withIcon} is ignored (no custom view). */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /** Returns a toast for an informational message; {@code withIcon} is ignored (no custom view). */
    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /** Returns a toast for a warning message; {@code withIcon} is ignored (no custom view). */
    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
