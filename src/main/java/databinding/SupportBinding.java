// View binding of res/layout/support_screen.xml, in the form the Android build generates.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.vpn.R;

/**
 * Binds support_screen, holding the back control and six Button fields, one for each support_ id.
 */
public final class SupportBinding {

    /**
     * Layout root. bind casts it, so support_screen must have a LinearLayout root.
     */
    private final LinearLayout rootView;

    public final TextView backButton;
    public final Button supportConnections;
    public final Button supportSlow;
    public final Button supportDisable;
    public final Button supportStreaming;
    public final Button supportPayment;
    public final Button supportFeedback;

    /**
     * Private. With six Button parameters in a row, bind must pass its lookups in exactly this
     * order, since a swap compiles but wires the wrong button.
     */
    private SupportBinding(LinearLayout rootView, TextView backButton, Button supportConnections, Button supportSlow, Button supportDisable, Button supportStreaming, Button supportPayment, Button supportFeedback) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.supportConnections = supportConnections;
        this.supportSlow = supportSlow;
        this.supportDisable = supportDisable;
        this.supportStreaming = supportStreaming;
        this.supportPayment = supportPayment;
        this.supportFeedback = supportFeedback;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SupportBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, then added to parent only on request, so the layout root is what
        // gets bound. parent must be non-null when attaching.
        View root = inflater.inflate(R.layout.support_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SupportBinding bind(View rootView) {
        // Each found view is cast to its declared type, so a non-Button under a support_ id throws
        // ClassCastException. An id missing from the layout leaves its field null.
        return new SupportBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.back_button),
                rootView.findViewById(R.id.support_connections),
                rootView.findViewById(R.id.support_slow),
                rootView.findViewById(R.id.support_disable),
                rootView.findViewById(R.id.support_streaming),
                rootView.findViewById(R.id.support_payment),
                rootView.findViewById(R.id.support_feedback));
    }
}
