/*
 * Wraps one private SharedPreferences file. It is opened through the application context, so no
 * activity is held. getInstance shares one object for the process, but the public constructor can
 * make others that read the same file.
 */
package app.georadius.geotrack.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored session and settings, as plain string pairs. A key never saved reads as "".
 */
public class UserPreference {

    private static final String PREFERENCE_NAME = "GeoTrackPreference";
    private static UserPreference userPreference;
    private final SharedPreferences sharedPreferences;

    public UserPreference(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static UserPreference getInstance(Context context) {
        if (userPreference == null) {
            // Only the first caller's context is used; later calls ignore their argument.
            userPreference = new UserPreference(context);
        }
        return userPreference;
    }

    public String getData(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void saveData(String key, String value) {
        // apply() writes to disk in the background, while a read right after already sees the new
        // value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
