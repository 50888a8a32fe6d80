// View binding of res/layout/server_list.xml, in the form the Android build generates.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

import com.evsanor.vpn.R;

public final class ServerListBinding {

    /**
     * Unlike the other bindings here, server_list has a ScrollView root, and getRoot returns that
     * type.
     */
    private final ScrollView rootView;

    public final ExpandableListView serversList;

    private ServerListBinding(ScrollView rootView, ExpandableListView serversList) {
        this.rootView = rootView;
        this.serversList = serversList;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static ServerListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, then added by hand, so the ScrollView itself is bound.
        View root = inflater.inflate(R.layout.server_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ServerListBinding bind(View rootView) {
        // The cast fails with ClassCastException if server_list's root is not a ScrollView; a
        // missing servers_list id leaves the field null.
        return new ServerListBinding((ScrollView) rootView,
                rootView.findViewById(R.id.servers_list));
    }
}
