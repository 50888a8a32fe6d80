package utils;

import android.content.Context;

/** Made by the servers screen, which calls nothing on it. */
public class ServerManager {

    public ServerManager(Context context) {
    }
}
