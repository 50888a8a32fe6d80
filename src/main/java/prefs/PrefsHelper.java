package prefs;

import android.content.Context;

/** The server lists' handle on their preferences; they write through their own editor. */
public class PrefsHelper {

    public PrefsHelper(Context context) {
    }
}
