/*
 * Backs an ExpandableListView with server groups: setServers splits a map into parallel lists of
 * titles and server lists, and every group or child callback reads them by position. Each row,
 * group or child, comes from the static row helper, which VipAdapter also calls, so both adapters
 * share the item_server layout. Group rows show their title with no flag and with the crownVipFr
 * view visible. Child rows show the flag and localized name that CountryFlags gives for the
 * server's country code.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;

import com.evsanor.vpn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import country.CountryFlags;
import model.ServerModel;

/** Server groups by title, each opening to its servers' flags and country names. */
public class ServersAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final NavController navController;
    /**
     * Parallel to groups: index i here is the heading of the server list at index i of groups.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<List<ServerModel>> groups = new ArrayList<>();

    public ServersAdapter(Context context, NavController navController) {
        this.context = context;
        this.navController = navController;
    }

    /**
     * Replaces both lists at once. Group order is the map's iteration order, and the
     * title-to-group pairing relies on keySet and values of the same map iterating in matching
     * order.
     */
    public void setServers(Map<String, List<ServerModel>> servers) {
        titles.clear();
        groups.clear();
        titles.addAll(servers.keySet());
        groups.addAll(servers.values());
        // Without this, the list keeps showing the old group and child counts.
        notifyDataSetChanged();
    }

    /** A server row: flag (0 for none), text, and the group arrow when one is wanted. */
    static View row(Context context, View convertView, ViewGroup parent, int flag, CharSequence text,
                    boolean arrow) {
        // A recycled view is reused as is, so every field below is reset on each call; otherwise a
        // flag, text or marker from an earlier row would stay visible.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_server, parent, false);
        ImageView flagView = view.findViewById(R.id.flag);
        flagView.setImageResource(flag);
        // Flag 0 hides the image. Group rows pass 0, so only their title shows.
        flagView.setVisibility(flag == 0 ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.name)).setText(text);
        view.findViewById(R.id.crownVipFr).setVisibility(arrow ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids come from the server id, while group ids are only positions; hasStableIds
        // reports both as stable.
        return groups.get(groupPosition).get(childPosition).getServerId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(context, convertView, parent, 0, titles.get(groupPosition), true);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // The code must be in the CountryFlags table. For any other code, getFlag and getName
        // return null, and unboxing null into row's int flag or getString's int id throws
        // NullPointerException.
        String code = groups.get(groupPosition).get(childPosition).getCountryCode();
        return row(context, convertView, parent, CountryFlags.getFlag(code),
                context.getString(CountryFlags.getName(code)), false);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
