// View binding of res/layout/fragment_rate.xml, in the form the Android build generates.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsanor.vpn.R;

public final class FragmentRateBinding {

    /**
     * Layout root. bind casts it to LinearLayout, which throws ClassCastException if
     * fragment_rate's root is another type.
     */
    private final LinearLayout rootView;

    public final ImageView rateIcon;
    public final Button rateButton;
    public final Button closeButton;

    private FragmentRateBinding(LinearLayout rootView, ImageView rateIcon, Button rateButton, Button closeButton) {
        this.rootView = rootView;
        this.rateIcon = rateIcon;
        this.rateButton = rateButton;
        this.closeButton = closeButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentRateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached keeps root as the layout's own view rather than parent. With
        // attachToParent true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.fragment_rate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up rate_icon, rate_button and close_button. An id the layout lacks leaves its field
     * null rather than failing here.
     */
    public static FragmentRateBinding bind(View rootView) {
        return new FragmentRateBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.rate_icon),
                rootView.findViewById(R.id.rate_button),
                rootView.findViewById(R.id.close_button));
    }
}
