// View binding of res/layout/fragment_servers.xml, in the form the Android build generates.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import com.evsanor.vpn.R;

public final class FragmentServersBinding {

    /**
     * Root of fragment_servers. bind casts it to LinearLayout, so any other root type throws
     * ClassCastException.
     */
    private final LinearLayout rootView;

    public final TextView back;
    public final TabLayout tabLayout;
    /**
     * Typed as the androidx ViewPager, so the layout's view_pager element must be that class or a
     * subclass, or bind throws ClassCastException.
     */
    public final ViewPager viewPager;

    private FragmentServersBinding(LinearLayout rootView, TextView back, TabLayout tabLayout, ViewPager viewPager) {
        this.rootView = rootView;
        this.back = back;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentServersBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the layout's root, not parent, is what gets bound. A
        // non-null parent is needed only when attaching.
        View root = inflater.inflate(R.layout.fragment_servers, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentServersBinding bind(View rootView) {
        // Lookups are passed in constructor order: back, tab_layout, then view_pager.
        return new FragmentServersBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.back),
                rootView.findViewById(R.id.tab_layout),
                rootView.findViewById(R.id.view_pager));
    }
}
