// View binding of res/layout/vip.xml, in the form the Android build generates.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evsanor.vpn.R;

/**
 * Holds the inflated vip layout's root and its two child views, looked up once by id.
 */
public final class VipBinding {

    private final ScrollView rootView;

    public final LinearLayout optimalLayout;
    public final ExpandableListView vipServersList;

    private VipBinding(ScrollView rootView, LinearLayout optimalLayout, ExpandableListView vipServersList) {
        this.rootView = rootView;
        this.optimalLayout = optimalLayout;
        this.vipServersList = vipServersList;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching and adds the root itself only when attachToParent is true, so
     * parent must be non-null in that case; bind then looks up the children.
     */
    public static VipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VipBinding bind(View rootView) {
        // Casts the root to ScrollView, so bind fails with a ClassCastException when given a view
        // of any other type.
        return new VipBinding((ScrollView) rootView,
                rootView.findViewById(R.id.optimal_layout),
                rootView.findViewById(R.id.vip_servers_list));
    }
}
