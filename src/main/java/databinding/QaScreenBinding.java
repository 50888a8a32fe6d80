// View binding of res/layout/qa_screen.xml, in the form the Android build generates.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.vpn.R;

public final class QaScreenBinding {

    private final LinearLayout rootView;

    public final TextView back;
    /**
     * The field name keeps the layout id's own spelling, expanable_list_qa, turned into camel
     * case.
     */
    public final ExpandableListView expanableListQa;

    private QaScreenBinding(LinearLayout rootView, TextView back, ExpandableListView expanableListQa) {
        this.rootView = rootView;
        this.back = back;
        this.expanableListQa = expanableListQa;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static QaScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Returns the layout root whether or not it is attached. Attaching requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.qa_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static QaScreenBinding bind(View rootView) {
        // Throws ClassCastException if qa_screen's root is not a LinearLayout; a missing id leaves
        // its field null.
        return new QaScreenBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.back),
                rootView.findViewById(R.id.expanable_list_qa));
    }
}
