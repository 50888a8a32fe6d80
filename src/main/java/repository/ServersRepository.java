package repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.ServerModel;

/** The servers the app offers: one per country, with the config file its region uses. */
public class ServersRepository {

    private static final String[][] SERVERS = {
            {"gb", "helsinki-client0.ovpn"}, {"fi", "helsinki-client0.ovpn"},
            {"de", "client0.ovpn"}, {"us", "ashburn-client0.ovpn"}, {"fr", "client0.ovpn"},
            {"gr", "ashburn-client0.ovpn"}, {"ie", "helsinki-client0.ovpn"},
            {"nl", "client0.ovpn"}, {"es", "ashburn-client0.ovpn"}, {"se", "helsinki-client0.ovpn"},
            {"ca", "client0.ovpn"}, {"jp", "client0.ovpn"}, {"th", "ashburn-client0.ovpn"},
            {"kr", "ashburn-client0.ovpn"}, {"ru", "helsinki-client0.ovpn"},
            {"ua", "helsinki-client0.ovpn"}, {"mx", "client0.ovpn"}};

    public ArrayList<ServerModel> getServersModel() {
        ArrayList<ServerModel> servers = new ArrayList<>();
        for (int i = 0; i < SERVERS.length; i++) {
            servers.add(new ServerModel(i, SERVERS[i][0], SERVERS[i][1]));
        }
        return servers;
    }

    /** One group holding every server. */
    public Map<String, List<ServerModel>> getServerGroups() {
        Map<String, List<ServerModel>> groups = new LinkedHashMap<>();
        groups.put("Все страны", getServersModel());
        return groups;
    }

    /** The servers of a country, one for each value of the rotating server index. */
    public List<String> getChildServers() {
        return Arrays.asList("Сервер 1", "Сервер 2", "Сервер 3");
    }
}
