// View binding of res/layout/settings_screen.xml, in the form the Android build generates.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import com.evsanor.vpn.R;

public final class SettingsScreenBinding {

    /**
     * Root of settings_screen. bind casts it to LinearLayout, so another root type throws
     * ClassCastException.
     */
    private final LinearLayout rootView;

    public final TextView back;
    /**
     * Both switches are the appcompat SwitchCompat, so the layout elements with these ids must be
     * that class or a subclass.
     */
    public final SwitchCompat firstOptionSwitch;
    public final SwitchCompat secondOptionSwitch;

    private SettingsScreenBinding(LinearLayout rootView, TextView back, SwitchCompat firstOptionSwitch, SwitchCompat secondOptionSwitch) {
        this.rootView = rootView;
        this.back = back;
        this.firstOptionSwitch = firstOptionSwitch;
        this.secondOptionSwitch = secondOptionSwitch;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingsScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Returns the layout root rather than parent. Passing attachToParent true with a null
        // parent throws on addView.
        View root = inflater.inflate(R.layout.settings_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingsScreenBinding bind(View rootView) {
        // Lookups go in constructor order: back, first_option_switch, second_option_switch.
        return new SettingsScreenBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.back),
                rootView.findViewById(R.id.first_option_switch),
                rootView.findViewById(R.id.second_option_switch));
    }
}
