// View binding of res/layout/split_tunneling_settings.xml, in the form the Android build generates.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import com.evsanor.vpn.R;

/**
 * Binds split_tunneling_settings, a layout whose name differs from the class name.
 */
public final class SplitTunnelSettingsBinding {

    private final LinearLayout rootView;

    public final TextView backButton;
    /**
     * These three switch fields share their names with the preference keys tunChrome, tunTg and
     * tunGp that VpnConnector reads when split tunnelling is enabled.
     */
    public final SwitchCompat tunChrome;
    public final SwitchCompat tunTg;
    public final SwitchCompat tunGp;

    private SplitTunnelSettingsBinding(LinearLayout rootView, TextView backButton, SwitchCompat tunChrome, SwitchCompat tunTg, SwitchCompat tunGp) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.tunChrome = tunChrome;
        this.tunTg = tunTg;
        this.tunGp = tunGp;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SplitTunnelSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the bound view is the layout root. parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.split_tunneling_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SplitTunnelSettingsBinding bind(View rootView) {
        // Each lookup is cast to its parameter type, so a view of another class under one of these
        // ids throws ClassCastException.
        return new SplitTunnelSettingsBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.back_button),
                rootView.findViewById(R.id.tun_chrome),
                rootView.findViewById(R.id.tun_tg),
                rootView.findViewById(R.id.tun_gp));
    }
}
