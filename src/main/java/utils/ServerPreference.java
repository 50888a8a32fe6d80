/*
 * Builds the connection config for the selected country. It scans the repository's servers in
 * order, takes the first one whose country code matches, and pairs that server's config file with
 * a resource URL for the country's flag. When no server matches, getServer returns null, so
 * callers must handle that case.
 */
package utils;

import android.content.Context;

import country.CountryFlags;
import model.ServerConfig;
import model.ServerModel;
import repository.ServersRepository;

/** The server of the selected country, as the VPN connects to it. */
public class ServerPreference {

    private final SharedSettings sharedSettings;

    public ServerPreference(Context context) {
        sharedSettings = new SharedSettings(context);
    }

    public ServerConfig getServer() {
        String countryCode = sharedSettings.getCountrySel();
        for (ServerModel server : new ServersRepository().getServersModel()) {
            if (server.getCountryCode().equals(countryCode)) {
                return new ServerConfig(countryCode,
                        ConfigHelper.getResourceUrl(CountryFlags.getFlag(countryCode)),
                        server.getConfigFile(), "", "");
            }
        }
        return null;
    }
}
