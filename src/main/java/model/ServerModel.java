package model;

/** A server of the lists: its id, its country code and the .ovpn asset it connects with. */
public class ServerModel {

    private final int serverId;
    private final String countryCode;
    private final String configFile;

    public ServerModel(int serverId, String countryCode, String configFile) {
        this.serverId = serverId;
        this.countryCode = countryCode;
        this.configFile = configFile;
    }

    public int getServerId() {
        return serverId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getConfigFile() {
        return configFile;
    }
}
