/*
 * Backs an ExpandableListView whose groups are ServerModel entries and whose children are plain
 * strings, set separately through setChildServers. Every group opens to the same childServers
 * list, because child lookups ignore the group position. Rows come from ServersAdapter.row. Groups
 * get the country flag, the localized name and the crownVipFr view shown, and children get text
 * with no flag.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import androidx.navigation.NavController;

import java.util.ArrayList;
import java.util.List;

import country.CountryFlags;
import model.ServerModel;

/** The special list: a group per server's country, each opening to the country's servers. */
public class VipAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final NavController navController;
    private final List<ServerModel> servers = new ArrayList<>();
    /**
     * One list shared by all groups, not one list per group.
     */
    private final List<String> childServers = new ArrayList<>();

    public VipAdapter(Context context, NavController navController) {
        this.context = context;
        this.navController = navController;
    }

    public void setServers(List<ServerModel> servers) {
        this.servers.clear();
        this.servers.addAll(servers);
        notifyDataSetChanged();
    }

    /**
     * Each setter can be called alone. Both notify the list, so setting both redraws twice.
     */
    public void setChildServers(List<String> childServers) {
        this.childServers.clear();
        this.childServers.addAll(childServers);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return servers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is the same for every group; e.g. 3 child strings give each of 5 groups 3
        // children.
        return childServers.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return servers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childServers.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are server ids, while child ids are only positions.
        return servers.get(groupPosition).getServerId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Same precondition as in ServersAdapter: a code missing from CountryFlags yields null,
        // and unboxing that null throws NullPointerException.
        String code = servers.get(groupPosition).getCountryCode();
        return ServersAdapter.row(context, convertView, parent, CountryFlags.getFlag(code),
                context.getString(CountryFlags.getName(code)), true);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Flag 0 makes row hide the image, so children show text only.
        return ServersAdapter.row(context, convertView, parent, 0, childServers.get(childPosition), false);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
