/*
 * Wraps the private "selected" preferences file with typed getters and setters for the chosen
 * country and config file, session state, traffic counters, options and dialog flags. Each read
 * goes straight to SharedPreferences with a fixed default. Each write goes through an editor's
 * apply, so later reads see the value at once while the disk write happens in the background.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and session state, kept in the "selected" preferences, where the server lists
 * also write countrySel, switch and optimal. A fresh install selects "gb" and its config file.
 */
public class SharedSettings {

    /**
     * VpnPreferences also opens this file by this name, so renaming it would put the two classes
     * on different files.
     */
    public static final String PREFS = "selected";
    /** The server IP of the last connect, which VpnPreferences reads back. */
    public static final String SERVER_IP = "serverIp";

    private final SharedPreferences prefs;

    public SharedSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The typed helpers below route through these four, so each key's default is given at its one
     * call site; the default comes back only when the key is absent.
     */
    private String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Falls back to "gb" before any selection, which matches the default config file below, the
     * file the repository gives gb.
     */
    public String getCountrySel() {
        return getString("countrySel", "gb");
    }

    /**
     * Writes the same countrySel key that getCountrySel reads, so choosing the optimal country
     * replaces the current selection.
     */
    public void setOptimalCountry(String countryCode) {
        putString("countrySel", countryCode);
    }

    public String getConfigFile() {
        return getString("configFile", "helsinki-client0.ovpn");
    }

    public void setConfigFile(String configFile) {
        putString("configFile", configFile);
    }

    /**
     * The switched state is stored as the string "1" or "0", and reads as "0" before any write.
     */
    public String getServerChanged() {
        return getString("switch", "0");
    }

    public void setServerChanged(String changed) {
        putString("switch", changed);
    }

    /**
     * Maps true to "1" and false to "0" through setServerChanged.
     */
    public void setServerSwitched(boolean switched) {
        setServerChanged(switched ? "1" : "0");
    }

    public void setCountryChanged(String changed) {
        putString("countryChanged", changed);
    }

    public void setOptimalMode(String optimal) {
        putString("optimal", optimal);
    }

    public void setSelectedServerId(int serverId) {
        prefs.edit().putInt("selectedServerId", serverId).apply();
    }

    public int getServerIndex() {
        return prefs.getInt("serverIndex", 0);
    }

    public void setServerIndex(int index) {
        prefs.edit().putInt("serverIndex", index).apply();
    }

    public void setServerIp(String ip) {
        putString(SERVER_IP, ip);
    }

    /**
     * VIP status is the stored subscribed flag, which stays false until setSubscribed(true) runs.
     */
    public boolean isVip() {
        return getBoolean("subscribed");
    }

    public void setSubscribed(boolean subscribed) {
        putBoolean("subscribed", subscribed);
    }

    public boolean isAdFree() {
        return getBoolean("adFree");
    }

    public boolean isFirstOptionEnabled() {
        return getBoolean("firstOption");
    }

    public void setFirstOptionEnabled(boolean enabled) {
        putBoolean("firstOption", enabled);
    }

    public boolean isSecondOptionEnabled() {
        return getBoolean("secondOption");
    }

    public void setSecondOptionEnabled(boolean enabled) {
        putBoolean("secondOption", enabled);
    }

    /**
     * Alias of firstOption, the key the settings screen's first switch writes; isAutoConnect below
     * is likewise an alias of secondOption.
     */
    public boolean isConnectOnStart() {
        return isFirstOptionEnabled();
    }

    public boolean isAutoConnect() {
        return isSecondOptionEnabled();
    }

    /**
     * Reads the key that setRandomCountry writes, not a separate app-data entry.
     */
    public String getAppData() {
        return getString("randomCountry", "");
    }

    public void setRandomCountry(String countryCode) {
        putString("randomCountry", countryCode);
    }

    public boolean isStatusPaused() {
        return getBoolean("statusPaused");
    }

    /**
     * Stored as a string, and reads as "0" until written.
     */
    public String getStopFlag() {
        return getString("stopFlag", "0");
    }

    public void setStopFlag(String flag) {
        putString("stopFlag", flag);
    }

    public void setDuration(String duration) {
        putString("duration", duration);
    }

    /**
     * The two counters are written by separate calls, so a reader between them can see a new
     * bytesIn next to an old bytesOut.
     */
    public void setBytesIn(long bytes) {
        prefs.edit().putLong("bytesIn", bytes).apply();
    }

    public void setBytesOut(long bytes) {
        prefs.edit().putLong("bytesOut", bytes).apply();
    }

    public boolean isTimeLimitReached() {
        return getBoolean("timeLimitReached");
    }

    public void setTimeLimitReached(boolean reached) {
        putBoolean("timeLimitReached", reached);
    }

    public void setNeedRestart(boolean needRestart) {
        putBoolean("needRestart", needRestart);
    }

    public boolean isStoppedByUser() {
        return getBoolean("stoppedByUser");
    }

    public void setStoppedByUser(boolean stopped) {
        putBoolean("stoppedByUser", stopped);
    }

    public void setConnected(boolean connected) {
        putBoolean("connected", connected);
    }

    public void setConnecting(boolean connecting) {
        putBoolean("connecting", connecting);
    }

    public boolean isRateDialogShown() {
        return getBoolean("rateDialogShown");
    }

    public void setRateDialogShown(boolean shown) {
        putBoolean("rateDialogShown", shown);
    }

    public boolean isReconnectRequested() {
        return getBoolean("reconnectRequested");
    }

    public void setReconnectRequested(boolean requested) {
        putBoolean("reconnectRequested", requested);
    }

    public String getPreviousScreen() {
        return getString("previousScreen", "");
    }

    public void setPreviousScreen(String screen) {
        putString("previousScreen", screen);
    }
}
