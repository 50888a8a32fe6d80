// View binding of res/layout/account_screen.xml, in the form the Android build generates.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.vpn.R;

public final class AccountScreenBinding {

    /**
     * The layout's root view. bind casts it, so account_screen must have a LinearLayout root or
     * bind throws ClassCastException.
     */
    private final LinearLayout rootView;

    public final TextView back;
    public final Button subscriptionButton;
    public final Button signUpButton;

    private AccountScreenBinding(LinearLayout rootView, TextView back, Button subscriptionButton, Button signUpButton) {
        this.rootView = rootView;
        this.back = back;
        this.subscriptionButton = subscriptionButton;
        this.signUpButton = signUpButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AccountScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and then adds the view itself, so root stays the layout's own
        // view; inflating with attach true would return parent instead. parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.account_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * findViewById returns null for an id absent from the layout, and that null is stored in the
     * field as is.
     */
    public static AccountScreenBinding bind(View rootView) {
        return new AccountScreenBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.back),
                rootView.findViewById(R.id.subscription_button),
                rootView.findViewById(R.id.sign_up_button));
    }
}
