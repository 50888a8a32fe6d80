package prefs;

import android.content.Context;

/** Made by the server lists, which write the "selected" preferences through their own editor. */
public class PrefsHelper {

    public PrefsHelper(Context context) {
    }
}
