// View binding of res/layout/fragment_main.xml, in the form the Android build generates.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;

import com.evsanor.vpn.R;

public final class FragmentMainBinding {

    /**
     * Root of fragment_main. bind casts whatever view it is given, so a layout whose root is not a
     * LinearLayout throws ClassCastException there.
     */
    private final LinearLayout rootView;

    /**
     * Each public field is the child view with the matching id in fragment_main, e.g. drawerOpener
     * for drawer_opener. All are final and are set once in the constructor.
     */
    public final TextView drawerOpener;
    public final TextView rateWin;
    public final LinearLayout vpnSelectCountry;
    public final ImageView vpnCountryFlag;
    public final TextView vpnCountryName;
    public final ImageView serverSelector;
    public final TextView vpnConnectionStatus;
    public final ImageView circleInactive;
    public final ImageView circleInactive2;
    public final ImageView circleActive;
    public final ImageView vpnAction;
    public final LinearLayout progressLayout;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final TextView timerText;
    public final LinearLayout infoLayout;
    public final TextView serverIp;
    public final TextView localIp;
    public final LinearLayout infoLayout2;
    public final TextView downloadSpeed;
    public final TextView uploadSpeed;
    /**
     * Both banners are Google Mobile Ads AdView instances taken from the layout; the binding only
     * holds references to them.
     */
    public final AdView smallBannerContainer;
    public final AdView largeBannerContainer;

    /**
     * Private: instances come only from inflate or bind, which must pass the looked-up views in
     * this exact parameter order.
     */
    private FragmentMainBinding(LinearLayout rootView, TextView drawerOpener, TextView rateWin, LinearLayout vpnSelectCountry, ImageView vpnCountryFlag, TextView vpnCountryName, ImageView serverSelector, TextView vpnConnectionStatus, ImageView circleInactive, ImageView circleInactive2, ImageView circleActive, ImageView vpnAction, LinearLayout progressLayout, ProgressBar progressBar, TextView progressText, TextView timerText, LinearLayout infoLayout, TextView serverIp, TextView localIp, LinearLayout infoLayout2, TextView downloadSpeed, TextView uploadSpeed, AdView smallBannerContainer, AdView largeBannerContainer) {
        this.rootView = rootView;
        this.drawerOpener = drawerOpener;
        this.rateWin = rateWin;
        this.vpnSelectCountry = vpnSelectCountry;
        this.vpnCountryFlag = vpnCountryFlag;
        this.vpnCountryName = vpnCountryName;
        this.serverSelector = serverSelector;
        this.vpnConnectionStatus = vpnConnectionStatus;
        this.circleInactive = circleInactive;
        this.circleInactive2 = circleInactive2;
        this.circleActive = circleActive;
        this.vpnAction = vpnAction;
        this.progressLayout = progressLayout;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.timerText = timerText;
        this.infoLayout = infoLayout;
        this.serverIp = serverIp;
        this.localIp = localIp;
        this.infoLayout2 = infoLayout2;
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
        this.smallBannerContainer = smallBannerContainer;
        this.largeBannerContainer = largeBannerContainer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so that the returned view is the layout root, not parent.
        // Attaching is done by addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts a view inflated elsewhere from fragment_main as well as one built by inflate.
     */
    public static FragmentMainBinding bind(View rootView) {
        // Arguments are positional, and many share a type, so swapping two TextView or ImageView
        // lookups still compiles but binds the wrong views; keep this order matching the
        // constructor. Each result is cast to its parameter type, so an id on a view of another
        // class throws ClassCastException, and an absent id leaves that field null.
        return new FragmentMainBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.drawer_opener),
                rootView.findViewById(R.id.rate_win),
                rootView.findViewById(R.id.vpn_select_country),
                rootView.findViewById(R.id.vpn_country_flag),
                rootView.findViewById(R.id.vpn_country_name),
                rootView.findViewById(R.id.server_selector),
                rootView.findViewById(R.id.vpn_connection_status),
                rootView.findViewById(R.id.circle_inactive),
                rootView.findViewById(R.id.circle_inactive2),
                rootView.findViewById(R.id.circle_active),
                rootView.findViewById(R.id.vpn_action),
                rootView.findViewById(R.id.progress_layout),
                rootView.findViewById(R.id.progress_bar),
                rootView.findViewById(R.id.progress_text),
                rootView.findViewById(R.id.timer_text),
                rootView.findViewById(R.id.info_layout),
                rootView.findViewById(R.id.server_ip),
                rootView.findViewById(R.id.local_ip),
                rootView.findViewById(R.id.info_layout2),
                rootView.findViewById(R.id.download_speed),
                rootView.findViewById(R.id.upload_speed),
                rootView.findViewById(R.id.small_banner_container),
                rootView.findViewById(R.id.large_banner_container));
    }
}
