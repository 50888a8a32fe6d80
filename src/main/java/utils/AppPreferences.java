/*
 * Writes int values into the named preferences file, which is opened in private mode whatever mode
 * string is passed; each putInt is applied in the background.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/** One named preferences file, opened for editing. */
public class AppPreferences {

    private final SharedPreferences prefs;

    public AppPreferences(Context context, String name, String mode) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
