// View binding of res/layout/split_tunneling.xml, in the form the Android build generates.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.vpn.R;

/**
 * Binds split_tunneling, whose button ids enableSTButton and disableSTButton are already camel
 * case and carry over unchanged as field names.
 */
public final class SplitTunnelStartBinding {

    /**
     * Layout root, cast to LinearLayout by bind; another root type throws ClassCastException.
     */
    private final LinearLayout rootView;

    public final TextView backButton;
    public final Button enableSTButton;
    public final Button disableSTButton;

    private SplitTunnelStartBinding(LinearLayout rootView, TextView backButton, Button enableSTButton, Button disableSTButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.enableSTButton = enableSTButton;
        this.disableSTButton = disableSTButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SplitTunnelStartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Returns the layout root rather than parent. Attaching needs a non-null parent.
        View root = inflater.inflate(R.layout.split_tunneling, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SplitTunnelStartBinding bind(View rootView) {
        // Lookups follow constructor order. An absent id stores null in its field.
        return new SplitTunnelStartBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.back_button),
                rootView.findViewById(R.id.enableSTButton),
                rootView.findViewById(R.id.disableSTButton));
    }
}
