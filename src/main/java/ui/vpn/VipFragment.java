/*
 * Shows VIP servers in an expandable list, with groups from ServersRepository.getServersModel()
 * and children from getChildServers(), plus a button for a subscription screen and one for an
 * optimal mode. onViewCreated sets sharedSettings, navController and the adapter, then wires four
 * click handlers. Every handler reads those fields and throws if they are unset, so no click can
 * be handled before onViewCreated finishes. Group, child and optimal clicks share one editor on
 * the "selected" preferences and also write to SharedSettings. A group click stores its server
 * unless its country code is one of eight listed ones, a child click only marks a switch and goes
 * back, and the optimal click turns optimal mode on and then picks where to navigate.
 */
package ui.vpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evsanor.vpn.R;

import adapter.VipAdapter;

import databinding.VipBinding;

import kotlin.jvm.internal.Intrinsics;

import model.ServerModel;

import repository.ServersRepository;

import prefs.PrefsHelper;
import utils.SharedSettings;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VipFragment extends Fragment
{

    /**
     * The purchase_layout view; its click opens subscriptionFragment.
     */
    private RelativeLayout unblockButton;
    /**
     * Held between onAttach and onDetach, and only when the host context implements Callback.
     */
    private Callback callback;
    /**
     * Emptied by clearViewCache, which onDestroyView calls.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    /**
     * Built in onViewCreated and given both the group list and the child list before the list view
     * uses it.
     */
    private VipAdapter adapter;
    /**
     * Looked up from the activity's nav_host_fragment in onViewCreated; each handler throws an
     * uninitialized-property exception if it is still null.
     */
    private NavController navController;
    /**
     * Null outside the window from onCreateView to onDestroyView, so it is reached through
     * binding().
     */
    private VipBinding binding;
    private PrefsHelper sharedPrefs;
    /**
     * Created in onViewCreated; each click handler re-reads this field before every call on it and
     * throws if it is null.
     */
    private SharedSettings sharedSettings;
    /**
     * Valid from onCreateView, which assigns binding, until onDestroyView.
     */
    private final VipBinding binding() {
        VipBinding vipBinding = this.binding;
        Intrinsics.checkNotNull(vipBinding);
        return vipBinding;
    }

    private static final void onUnblockClick(VipFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        NavController navController = this$0.navController;
        if (navController != null) {
            // This navigates forward to subscriptionFragment, so this screen stays on the back
            // stack beneath it.
            navController.navigate(R.id.subscriptionFragment);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("navController");
        }
    }

    private static final boolean onServerGroupClick(SharedPreferences.Editor editor, VipFragment this$0, ExpandableListView expandableListView, View view1, int groupPosition, long id) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A new repository's getServersModel(), the same call that filled the adapter's groups, is
        // indexed by groupPosition to find the clicked group's server; a position past the list's
        // end would throw.
        ServerModel server = new ServersRepository().getServersModel().get(groupPosition);
        Intrinsics.checkNotNullExpressionValue(server, "ServersRepository().getServersModel()[i]");
        // Only a code outside these eight writes anything; for one of them the click changes
        // nothing and falls through to return false. Example: a group with code "de" stores "de"
        // as countrySel along with its server id, while one with "jp" stores nothing.
        if (!Intrinsics.areEqual(server.getCountryCode(), "ru") && !Intrinsics.areEqual(server.getCountryCode(), "jp") && !Intrinsics.areEqual(server.getCountryCode(), "mx") && !Intrinsics.areEqual(server.getCountryCode(), "ua") && !Intrinsics.areEqual(server.getCountryCode(), "nl") && !Intrinsics.areEqual(server.getCountryCode(), "ca") && !Intrinsics.areEqual(server.getCountryCode(), "kr") && !Intrinsics.areEqual(server.getCountryCode(), "th")) {
            // These are the same keys and values the child handler writes, plus countrySel;
            // apply() writes them asynchronously.
            editor.putString("countrySel", server.getCountryCode());
            editor.putString("switch", "1");
            editor.putString("optimal", "0");
            editor.apply();
            SharedSettings sharedSettings = this$0.sharedSettings;
            if (sharedSettings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sharedSettings");
            }
            // The server id goes to SharedSettings, while the country code went to the editor.
            sharedSettings.setSelectedServerId(server.getServerId());
            sharedSettings = this$0.sharedSettings;
            if (sharedSettings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sharedSettings");
            }
            sharedSettings.setConnecting(false);
            sharedSettings = this$0.sharedSettings;
            if (sharedSettings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sharedSettings");
            }
            sharedSettings.setOptimalMode("0");
            sharedSettings = this$0.sharedSettings;
            if (sharedSettings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sharedSettings");
            }
            sharedSettings.setServerSwitched(true);
            sharedSettings = this$0.sharedSettings;
            if (sharedSettings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sharedSettings");
            }
            sharedSettings.setConnecting(false);
        }
        // False lets the list expand or collapse the group as usual, whether or not a selection
        // was stored.
        return false;
    }

    private static final boolean onServerChildClick(SharedPreferences.Editor editor, VipFragment this$0, ExpandableListView expandableListView, View view1, int groupPosition, int childPosition, long id) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // No country or server id is written here; the child click leaves countrySel and the
        // selected server id as they were and only marks a switch with optimal mode off.
        editor.putString("switch", "1");
        editor.putString("optimal", "0");
        editor.apply();
        SharedSettings sharedSettings = this$0.sharedSettings;
        if (sharedSettings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedSettings");
        }
        sharedSettings.setOptimalMode("0");
        sharedSettings = this$0.sharedSettings;
        if (sharedSettings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedSettings");
        }
        sharedSettings.setServerSwitched(true);
        sharedSettings = this$0.sharedSettings;
        if (sharedSettings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedSettings");
        }
        sharedSettings.setConnecting(false);
        NavController navController = this$0.navController;
        if (navController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navController");
        }
        // Returns to the previous screen once the flags are set; the false return only affects the
        // list's own handling of the child click.
        navController.popBackStack();
        return false;
    }

    private static final void onOptimalClick(SharedPreferences.Editor editor, VipFragment this$0, View view1) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // putString returns the editor, so apply() can be chained; only "optimal" is written, and
        // "switch" is left as it was.
        editor.putString("optimal", "1").apply();
        SharedSettings sharedSettings = this$0.sharedSettings;
        if (sharedSettings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedSettings");
        }
        // The optimal country is set to the literal "gb" before either navigation branch runs.
        sharedSettings.setOptimalCountry("gb");
        sharedSettings = this$0.sharedSettings;
        if (sharedSettings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedSettings");
        }
        // The "ServersFragment" marker is one-shot: it is cleared and navigation goes to
        // mainFragment. Any other previous screen goes back through popBackStack() instead.
        if (Intrinsics.areEqual(sharedSettings.getPreviousScreen(), "ServersFragment")) {
            sharedSettings = this$0.sharedSettings;
            if (sharedSettings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sharedSettings");
            }
            sharedSettings.setPreviousScreen("");
        } else {
            NavController navController = this$0.navController;
            if (navController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("navController");
            }
            navController.popBackStack();
            return;
        }
        NavController navController = this$0.navController;
        if (navController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navController");
        }
        // Reached only in the ServersFragment branch, after the marker has been cleared.
        navController.navigate(R.id.mainFragment);
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onAttach(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        super.onAttach(ctx);
        if (ctx instanceof Callback e) {
            this.callback = e;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The root is not attached here; the fragment manager places the returned ScrollView into
        // container.
        this.binding = VipBinding.inflate(inflater, container, false);
        ScrollView scrollView = this.binding().getRoot();
        Intrinsics.checkNotNullExpressionValue(scrollView, "binding.root");
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // binding() fails its null check from here until the next onCreateView.
        this.binding = null;
        this.clearViewCache();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment no longer holds it.
        this.callback = null;
    }

    @Override
    public void onViewCreated(View view1, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view1, "view");
        super.onViewCreated(view1, savedInstanceState);
        Context context = this.requireContext();
        this.sharedPrefs = new PrefsHelper(context);
        Context context1 = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context1, "requireContext()");
        // sharedSettings must be set before any listener below can fire, since every handler
        // dereferences it.
        this.sharedSettings = new SharedSettings(context1);
        FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        this.navController = navController;
        Log.i(VipFragment.class.getName(), "Vip");
        View view2 = view1.findViewById(R.id.purchase_layout);
        Intrinsics.checkNotNullExpressionValue(view2, "view.findViewById(R.id.purchase_layout)");
        // The cast requires purchase_layout to be a RelativeLayout in this layout, or it throws
        // ClassCastException.
        RelativeLayout relativeLayout = (RelativeLayout)view2;
        this.unblockButton = relativeLayout;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("unblockButton");
        }
        relativeLayout.setOnClickListener((clickedView) -> VipFragment.onUnblockClick(this, clickedView));
        Context context2 = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context2, "requireContext()");
        navController = this.navController;
        if (navController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navController");
        }
        // The adapter receives the same NavController the handlers use.
        this.adapter = new VipAdapter(context2, navController);
        VipAdapter vipAdapter = this.adapter;
        if (vipAdapter != null) {
            // Groups and children come from two separate ServersRepository instances, each created
            // on the spot.
            vipAdapter.setServers(new ServersRepository().getServersModel());
            vipAdapter = this.adapter;
            if (vipAdapter != null) {
                vipAdapter.setChildServers(new ServersRepository().getChildServers());
                ExpandableListView vipListView = this.binding().vipServersList;
                vipAdapter = this.adapter;
                if (vipAdapter != null) {
                    vipListView.setAdapter(vipAdapter);
                    // Passing null hides the list's built-in group indicator.
                    this.binding().vipServersList.setGroupIndicator(null);
                    // One editor is shared by the group, child and optimal handlers.
                    SharedPreferences.Editor editor = this.requireActivity().getSharedPreferences("selected", Context.MODE_PRIVATE).edit();
                    // The lambdas pass this fragment into the static handlers, which read its
                    // sharedSettings and navController at click time rather than now.
                    this.binding().vipServersList.setOnGroupClickListener((v, v2, groupPosition, id) -> VipFragment.onServerGroupClick(editor, this, v, v2, groupPosition, id));
                    this.binding().vipServersList.setOnChildClickListener((v, v2, groupPosition, childPosition, id) -> VipFragment.onServerChildClick(editor, this, v, v2, groupPosition, childPosition, id));
                    this.binding().optimalLayout.setOnClickListener((clickedView) -> VipFragment.onOptimalClick(editor, this, clickedView));
                    return;
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
    }

    /**
     * Empty marker interface: a host context that implements it is kept in callback from onAttach
     * to onDetach.
     */
    public interface Callback {
    }
}
