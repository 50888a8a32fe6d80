package utils;

import android.content.Context;

/** The servers screen's handle on the server choice; the screen asks nothing of it yet. */
public class ServerManager {

    public ServerManager(Context context) {
    }
}
