/*
 * Shows server groups from ServersRepository in an expandable list, swaps a group's arrow drawable
 * on each group click, and on a child click saves that server as the selection and leaves the
 * screen. onCreateView inflates the binding and looks up navController and sharedPrefs.
 * onViewCreated looks navController up again, builds ServersAdapter around it and wires both click
 * handlers, so the handlers can only run after both methods have run. The choice is written twice:
 * countrySel, switch "1" and optimal "0" go to the "selected" preferences, and the server id,
 * optimal mode, switched and connecting flags go to SharedSettings.
 */
package ui.vpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.core.content.res.ResourcesCompat;

import com.evsanor.vpn.R;

import adapter.ServersAdapter;

import databinding.ServerListBinding;

import kotlin.jvm.internal.Intrinsics;

import model.ServerModel;

import repository.ServersRepository;

import prefs.PrefsHelper;
import utils.SharedSettings;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists server groups from ServersRepository. Picking a child stores the choice in both the
 * "selected" preferences and SharedSettings, then calls navController.popBackStack().
 */
public final class ServerListFragment extends Fragment
{

    /**
     * Null outside the window from onCreateView to onDestroyView, so it is read through binding()
     * rather than directly.
     */
    private ServerListBinding binding;
    /**
     * Emptied by clearViewCache, which onDestroyView calls.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    /**
     * Created in onViewCreated; onChildClick reads the picked server from it by group and child
     * position.
     */
    private ServersAdapter adapter;
    /**
     * Assigned in both onCreateView and onViewCreated from the activity's nav_host_fragment;
     * onChildClick pops the back stack through it.
     */
    private NavController navController;
    /**
     * Taken from the clicked group's own expanded state (0 while collapsed) on each group click,
     * then flipped once its arrow is drawn.
     */
    private int arrowState;
    /**
     * Built in onCreateView from the fragment's context.
     */
    private PrefsHelper sharedPrefs;
    /**
     * Set in onAttach only when the host context implements Callback.
     */
    private Callback listener;
    /**
     * Valid from onCreateView, which assigns binding, until onDestroyView.
     */
    private final ServerListBinding binding() {
        ServerListBinding serverListBinding = this.binding;
        Intrinsics.checkNotNull(serverListBinding);
        return serverListBinding;
    }

    // Swaps the group's arrow drawable on every click.
    private static final boolean onGroupClick(ServerListFragment this$0, ExpandableListView expandableListView, View view1, int groupPosition, long id) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(expandableListView, "expandableListView");
        Intrinsics.checkNotNullParameter(view1, "view1");
        // ExpandableListView calls the group listener before it toggles the group, so this reads
        // the state from before the click: a collapsed group gives 0.
        this$0.arrowState = expandableListView.isGroupExpanded(groupPosition) ? 1 : 0;
        // Example: clicking a collapsed group gives 0, draws down_arrow and leaves arrowState at
        // 1; clicking it again while expanded gives 1, draws down_arrow_special and leaves 0.
        if (this$0.arrowState == 0) {
            view1.findViewById(R.id.crownVipFr).setBackground(ResourcesCompat.getDrawable(this$0.getResources(), R.drawable.down_arrow, this$0.requireContext().getTheme()));
            this$0.arrowState = 1;
        } else {
            view1.findViewById(R.id.crownVipFr).setBackground(ResourcesCompat.getDrawable(this$0.getResources(), R.drawable.down_arrow_special, this$0.requireContext().getTheme()));
            this$0.arrowState = 0;
        }
        // Returning false lets ExpandableListView go on to expand or collapse the group itself.
        return false;
    }

    private static final boolean onChildClick(ServerListFragment this$0, SharedPreferences.Editor editor, ExpandableListView expandableListView, View view1, int groupPosition, int childPosition, long id) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The server is the child the list shows at that place in its group.
        Object serverModel = this$0.adapter.getChild(groupPosition, childPosition);
        Intrinsics.checkNotNullExpressionValue(serverModel, "adapter.getChild(i, i2)");
        ServerModel server = (ServerModel)serverModel;
        Context requireContext = this$0.requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        // A new SharedSettings is built on each click from the current context.
        SharedSettings sharedSettings = new SharedSettings(requireContext);
        sharedSettings.setSelectedServerId(server.getServerId());
        // The three string keys go into the shared "selected" editor, and apply() writes them
        // asynchronously.
        editor.putString("countrySel", server.getCountryCode());
        editor.putString("switch", "1");
        editor.putString("optimal", "0");
        editor.apply();
        sharedSettings.setOptimalMode("0");
        sharedSettings.setServerSwitched(true);
        sharedSettings.setConnecting(false);
        // Popping the back stack returns to whichever screen opened this list.
        NavController navController = this$0.navController;
        if (navController != null) {
            navController.popBackStack();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("navController");
        }
        // True marks the child click as handled, so the list does no default handling of it.
        return true;
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onAttach(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        super.onAttach(ctx);
        // listener stays null when the host context does not implement Callback.
        if (ctx instanceof Callback e) {
            this.listener = e;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToParent is false because the fragment manager adds the returned root view to
        // container itself.
        this.binding = ServerListBinding.inflate(inflater, container, false);
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        this.navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        this.sharedPrefs = new PrefsHelper(this.requireContext());
        ScrollView scrollView = this.binding().getRoot();
        Intrinsics.checkNotNullExpressionValue(scrollView, "binding.root");
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the view hierarchy be released; binding() fails its null check
        // from here until the next onCreateView.
        this.binding = null;
        this.clearViewCache();
    }

    @Override
    public void onViewCreated(View view1, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view1, "view");
        super.onViewCreated(view1, savedInstanceState);
        FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        this.navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        Context context = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        NavController navController = this.navController;
        if (navController != null) {
            // The adapter receives the same NavController that the child handler later pops.
            this.adapter = new ServersAdapter(context, navController);
            // One editor per view, shared by every child click.
            SharedPreferences.Editor editor = this.requireActivity().getSharedPreferences("selected", Context.MODE_PRIVATE).edit();
            ServerListBinding serverListBinding = this.binding();
            serverListBinding.serversList.setAdapter(this.adapter);
            // Passing null removes the list's built-in group indicator, so the crownVipFr drawable
            // set in onGroupClick is the only arrow shown.
            serverListBinding.serversList.setGroupIndicator(null);
            ServersAdapter serversAdapter = this.adapter;
            if (serversAdapter != null) {
                // A fresh ServersRepository supplies the groups; the adapter must hold them before
                // onChildClick can look children up by position.
                serversAdapter.setServers(new ServersRepository().getServerGroups());
                serverListBinding.serversList.setOnGroupClickListener((listView, itemView, groupPosition, id) -> ServerListFragment.onGroupClick(this, listView, itemView, groupPosition, id));
                // The lambdas pass this fragment into the static handlers, which read adapter and
                // navController at click time rather than now.
                serverListBinding.serversList.setOnChildClickListener((listView, itemView, groupPosition, childPosition, id) -> ServerListFragment.onChildClick(this, editor, listView, itemView, groupPosition, childPosition, id));
                return;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("navController");
        }
    }

    /**
     * Empty marker interface: onAttach stores a host context that implements it in listener.
     */
    public interface Callback {
    }
}
