/*
 * Shows a text message as a toast, either for the short standard time or, through the second
 * method, for the long one.
 */
package app.georadius.geotrack.common;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as above, but uses Toast.LENGTH_LONG.
     */
    public static void showToastMessageSecond(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
