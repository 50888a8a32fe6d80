/*
 * Runs the VPN client's main screen: it starts and stops an OpenVPN tunnel from a bundled .ovpn
 * asset, times the session, counts traffic and shows connection state with animations. Status
 * arrives as a local "connectionState" broadcast; statusReceiver reads OpenVPNService.getStatus()
 * and the byte strings from it and updates the views. Two Runnables on a main-looper Handler tick
 * the session clock and the byte counters, rescheduling themselves until the SharedSettings stop
 * flag is "1". A tap on the main button can first show an interstitial ad, then goes through
 * startVpn, VpnService consent and launchVpnConnection; connectToServer is the path used without a
 * tap. onCreate must build sharedSettings, mHandler and the receiver before onViewCreated runs,
 * and views are reachable only after onCreateView has set binding.
 */
package com.evsanor.vpn.fragments

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.app.Activity
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.TrafficStats
import android.net.Uri
import android.net.VpnService
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.RemoteException
import android.text.format.Formatter
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.Navigation
import api.VpnConnector
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.PurchaseInfo
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.evsanor.vpn.MainActivity
import com.evsanor.vpn.R
import country.CountryFlags
import databinding.FragmentMainBinding
import databinding.FragmentRateBinding
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.OpenVPNThread
import de.blinkt.openvpn.core.VpnStatus
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Random
import model.ServerConfig
import utils.AppPreferences
import utils.BillingConfig
import utils.ConfigHelper
import utils.InternetChecker
import utils.ServerPreference
import utils.SharedSettings

/**
 * Receives clicks from the four views wired in onViewCreated and the billing library's callbacks.
 * All four billing callbacks below are empty, so subscription state is read only by polling in
 * checkSubscriptionStatus.
 */
class MainFragment : Fragment(R.layout.fragment_main), View.OnClickListener,
        BillingProcessor.IBillingHandler {

    /**
     * Assigned in onViewCreated. onClick and the end of startLoadingAnimation navigate through it.
     */
    private lateinit var navController: NavController

    /**
     * Built only by setupRateDialog. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rateDialog: Dialog
    private lateinit var appPreferences: AppPreferences
    private lateinit var random: Random
    private lateinit var sharedSettings: SharedSettings
    /**
     * Null until onCreateView inflates the layout. All view access goes through getBinding(),
     * which throws on null.
     */
    private var binding: FragmentMainBinding? = null
    private var rateBinding: FragmentRateBinding? = null
    /**
     * One AnimatorSet is shared by the active and inactive pulse effects.
     * updateMainButtonAnimation ends it before reusing it.
     */
    private lateinit var animatorSet: AnimatorSet

    /**
     * The three animators are separate instances from the same resource because each Animator
     * drives one target view at a time.
     */
    private lateinit var animatorCircleForInactiveMainBtnVpn: Animator
    private lateinit var animatorCircleForInactiveMainBtnVpn2: Animator
    private lateinit var animatorCircleForActiveMainBtnVpn: Animator

    /**
     * Wall-clock milliseconds at the start of a connect attempt. timerRunnable subtracts it from
     * the current time to get the elapsed time.
     */
    private var connectStartTime:Long = 0
    /**
     * Device-wide TrafficStats totals taken right after connecting, so rxBytes and txBytes count
     * only what moved since then.
     */
    private var rxBytesBaseline:Long = 0
    private var txBytesBaseline:Long = 0

    /**
     * Refreshed each second by trafficRunnable. These values are written to sharedSettings when
     * the session stops or the server list opens.
     */
    private var rxBytes:Long = 0
    private var txBytes:Long = 0

    /**
     * Set true by both connect paths before the service reports anything, and corrected from the
     * CONNECTED and DISCONNECTED status strings.
     */
    private var connected = false
    /**
     * True while an interstitial shown before connecting is on screen, so that its dismiss or
     * failure callback starts the VPN afterwards.
     */
    private var  pendingConnect = false
    /**
     * selectConfigFile reads this, so callers refresh it from getCountrySel() first.
     */
    private var  countryCode = ""

    /**
     * Split of the elapsed time made by timerRunnable. stopVpn and onClick also format these
     * fields into the saved duration.
     */
    private var seconds = 0
    private var minutes = 0
    private var hours = 0

    /**
     * Loaded from ServerPreference in initPreference. launchVpnConnection reads its asset name,
     * country and credentials.
     */
    private lateinit var server: ServerConfig

    private lateinit var mHandler: Handler

    private lateinit var internetChecker: InternetChecker

    private lateinit var preference: ServerPreference

    /**
     * Holds a loaded ad until it is dismissed or fails to show. In both cases it is set back to
     * null and loadInterstitialAd requests a new one.
     */
    private var interstitialAd: InterstitialAd? = null

    private lateinit var bannerAdView: AdView
    private lateinit var largeBannerAdView: AdView

    private lateinit var billingProcessor: BillingProcessor

    /**
     * Pool for the random country saved on each connect tap. For example, random.nextInt(10)
     * returning 3 picks "gb".
     */
    private  val countries = listOf("fi", "de", "us", "gb", "fr", "gr", "ie", "nl", "es", "se")


    companion object {
        // Passed to loadOwnedPurchasesFromGoogleAsync. Both callbacks are empty, so the request's
        // outcome is not reported to this fragment.
        class BillingListener : BillingProcessor.IPurchasesResponseListener {
            override fun onPurchasesSuccess() {

            }


            override fun onPurchasesError() {

            }

        }

    }

    /**
     * Throws NullPointerException if called before onCreateView has set binding.
     */
    private fun getBinding(): FragmentMainBinding {
        return binding!!
    }

    private fun getRateBinding(): FragmentRateBinding {
        return rateBinding!!
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the fragment
     * rather than its view. The two try blocks are separate, so a failed status refresh still lets
     * the traffic labels update.
     */
    private val statusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                // While status is paused, the status refresh is skipped but traffic labels still
                // update.
                if (!sharedSettings.isStatusPaused())
                    updateStatusFromService()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // Missing extras fall back to defaults that start with a space, which
                // updateTrafficStats then strips with substring(1).
                updateTrafficStats(intent.getStringExtra("lastPacketReceive")?: "0", intent.getStringExtra("byteIn")?: " 0 Mb", intent.getStringExtra("byteOut")?: " 0 Kb")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Recomputes the clock from connectStartTime on each tick rather than counting ticks. Example:
     * a diff of 3,725,000 ms gives 3725 s, then 62 min and 1 h, and after the modulo steps
     * 01:02:05.
     */
    private val timerRunnable: Runnable = object : Runnable {
        override fun run() {
            val diff = System.currentTimeMillis() - connectStartTime
            seconds = (diff / 1000).toInt()
            minutes = seconds / 60
            hours = minutes / 60
            minutes %= 60
            seconds %= 60
            // Stop flag "1" ends the clock. The final duration is saved and the tick is not
            // reposted.
            if (sharedSettings.getStopFlag() == "1") {
                sharedSettings.setDuration(String.format("%02d:%02d:%02d", hours, minutes, seconds))
                try {
                    mHandler.removeCallbacks(this)
                } catch (e: Exception) {
                    Log.e(
                            javaClass.name,
                            e.message.toString()
                    )
                }

            } else {
                getBinding().timerText.text = String.format("%02d:%02d:%02d", hours, minutes, seconds)
                // Reposts every 500 ms, so the display can lag the true time by at most half a
                // second.
                mHandler.postDelayed(this, 500)
            }
            // Non-VIP sessions are stopped after 30 minutes
            if (!sharedSettings.isVip()) {
                // minutes has already been reduced modulo 60 here. The removeCallbacks below also
                // cancels the repost made a few lines above in this same tick.
                if (minutes == 30) {
                    sharedSettings.setDuration(String.format("%02d:%02d:%02d", hours, minutes, seconds))
                    mHandler.removeCallbacks(this)
                    // Setting the time-limit flag before stopVpn makes stopVpn leave the stop flag
                    // at "1". trafficRunnable then saves the byte counts and stops on its next
                    // tick.
                    sharedSettings.setTimeLimitReached(true)
                    sharedSettings.setStopFlag("1")
                    Log.i("timer3", "1")
                    sharedSettings.setNeedRestart(true)
                    stopVpn()
                    try {
                        showRestartNotification()
                    } catch (e: Exception) {
                        Log.e(
                                javaClass.name,
                                e.message.toString()
                        )
                    }
                }


            }

        }
    }

    /**
     * Once a second, subtracts the baselines from the device totals. Example: a total of 5,242,880
     * against a baseline of 4,194,304 gives 1,048,576 bytes, logged as 1024 Kb.
     */
    private val trafficRunnable: Runnable = object : Runnable {
        override fun run() {

            rxBytes = TrafficStats.getTotalRxBytes() - rxBytesBaseline
            Log.i("RX", (rxBytes / 1024).toString() + " Kb")
            txBytes = TrafficStats.getTotalTxBytes() - txBytesBaseline
            Log.i("TX", (txBytes / 1024).toString() + " Kb")
            val status =  sharedSettings.getStopFlag()
            // On stop flag "1", the last counts are saved and the loop ends. Any other value
            // reschedules it.
            if (status == "1") {

                mHandler.removeCallbacks(this)
                sharedSettings.setBytesOut(txBytes)
                sharedSettings.setBytesIn(rxBytes)
            } else {
                mHandler.postDelayed(this, 1000)
            }
        }
    }

    private fun hasInternetConnection(): Boolean {
        return internetChecker.isConnected(context)
    }

    /**
     * The user counts as subscribed if any of the seven configured product ids is active. The
     * result goes to both BillingConfig and sharedSettings; if anything throws, both keep their
     * previous values and the error is logged. Called on every onStart.
     */
    private fun checkSubscriptionStatus() {
        try {
            billingProcessor.loadOwnedPurchasesFromGoogleAsync(BillingListener())
            val plan1 = BillingConfig.getPlan1()
            val plan2 = BillingConfig.getPlan2()
            val plan3 = BillingConfig.getPlan3()
            val plan4 = BillingConfig.getPlan4()
            val plan5 = BillingConfig.getPlan5()
            val plan6 = BillingConfig.getPlan6()
            val ultimate = BillingConfig.getUltimate()
            val grantSubscription = billingProcessor.isSubscribed(plan1) || billingProcessor.isSubscribed(plan2)|| billingProcessor.isSubscribed(plan3) || billingProcessor.isSubscribed(plan4) || billingProcessor.isSubscribed(plan5) || billingProcessor.isSubscribed(plan6) || billingProcessor.isSubscribed(ultimate)
            BillingConfig.setPremium(grantSubscription)
            sharedSettings.setSubscribed(grantSubscription)

        } catch (e: Exception) {
            Log.e(MainFragment::class.java.name, e.message.toString())
        }
        Log.i(
                MainFragment::class.java.name,
                BillingConfig.isPremium().toString()
        )
    }

    /**
     * Called from onViewCreated. launchVpnConnection needs server, and startVpn needs
     * internetChecker, so it must run before either.
     */
    private fun initPreference() {
        preference = ServerPreference(context)
        server = preference.getServer()
        internetChecker = InternetChecker()
    }

    /**
     * The ad SDK starts and an interstitial is requested first. sharedSettings is created before
     * anything reads it, and billing is initialized only when the store's billing service is
     * available.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileAds.initialize(requireContext())
        loadInterstitialAd()


        sharedSettings = SharedSettings(requireContext())
        random = Random()

        billingProcessor =
                BillingProcessor(requireContext(), BillingConfig.getLicenseKey(), this)

        if (BillingProcessor.isIabServiceAvailable(requireContext())) {
            billingProcessor.initialize()
        }


        // The runnables and delayed tasks all post to this main-thread handler, so they can touch
        // views directly.
        mHandler = Handler(Looper.getMainLooper())
        LocalBroadcastManager.getInstance(requireActivity())
                .registerReceiver(statusReceiver, IntentFilter("connectionState"))

      // Lets the activity window extend past the screen's decor bounds.
      val flag = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        requireActivity().window.setFlags(flag, flag)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The rate layout is inflated here but not attached. Its root later becomes the rate
        // dialog's content.
        binding = FragmentMainBinding.inflate(inflater, container, false)
        rateBinding = FragmentRateBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    /**
     * Result of the VpnService consent screen started by startVpn. Any RESULT_OK launches the
     * connection without checking requestCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            launchVpnConnection()
        } else {
            showToast(getString(R.string.permission_deny))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(statusReceiver)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * vpn_action toggles the connection, vpn_select_country opens the server list, and the other
     * two ids navigate or open the drawer.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.rate_win -> navController.navigate(R.id.subscriptionFragment)
            R.id.drawer_opener -> {
                val drawerLayout: DrawerLayout = requireActivity().findViewById(R.id.drawer_layout)
                drawerLayout.openDrawer(Gravity.START, true)
            }
            R.id.vpn_action -> {
                // When connected, non-VIP users without ad-free show the ad if one is loaded. The
                // disconnect confirmation is shown in every case.
                if (connected) {
                    if (!sharedSettings.isVip() && !sharedSettings.isAdFree()) {

                        if (interstitialAd != null) {
                            interstitialAd?.show(requireActivity())
                        } else {
                            Log.d("TAG", "The interstitial ad wasn't ready yet.")
                        }
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.")
                    }
                    showDisconnectConfirm()
                } else {

                    // If an ad is ready, the connect is deferred through pendingConnect until the
                    // ad closes or fails. Without an ad, or for VIP or ad-free users, it starts at
                    // once.
                    if (!sharedSettings.isVip() && !sharedSettings.isAdFree()) {
                        if (interstitialAd != null) {

                            pendingConnect = true
                            interstitialAd?.show(requireActivity())
                        } else {
                            startVpn()
                        }
                    } else {
                        startVpn()
                    }

                    // A new random country is stored on every connect tap, whichever path was
                    // taken above.
                    sharedSettings.setRandomCountry(countries[random.nextInt(countries.size)])
                }
            }
            R.id.vpn_select_country -> {


                // Saves a snapshot of traffic and duration before leaving, whether or not a
                // session is running.
                sharedSettings.setBytesOut(txBytes)
                sharedSettings.setBytesIn(rxBytes)
                sharedSettings.setDuration(String.format("%02d:%02d:%02d", hours, minutes, seconds))
                if (!sharedSettings.isVip() && !sharedSettings.isAdFree()) {


                    if (interstitialAd != null) {
                        interstitialAd?.show(requireActivity())
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.")
                    }
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.")
                }
                navController.navigate(R.id.serversFragment)

            }

        }
    }

    /**
     * Wires the rate dialog. The rate button stores "rate_index" in the "app_data" preferences,
     * stops the icon animation and opens the store page.
     */
    private fun setupRateDialog() {
        rateDialog = Dialog(requireContext())
        rateDialog.setContentView(getRateBinding().getRoot())
        getRateBinding().rateButton.setOnClickListener(View.OnClickListener { view: View? ->
            appPreferences = AppPreferences(requireContext(), "app_data", "edit")
            appPreferences.putInt("rate_index", 420)
            rateDialog.dismiss()
            getRateBinding().rateIcon.clearAnimation()
            openMarketPage()

        })
        getRateBinding().closeButton.setOnClickListener { rateDialog.dismiss() }
        // Back or outside taps cancel the dialog; this listener stops the zoom animation started
        // in onViewCreated.
        rateDialog.setOnCancelListener { getRateBinding().rateIcon.clearAnimation() }
        // A transparent window background leaves only the layout's own shape visible.
        rateDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Keeps at most one ad. A successful load stores it and attaches its callbacks through
     * showInterstitial, which does not display it.
     */
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(requireContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                Log.d(javaClass.name, "Ad was loaded.")
                interstitialAd = ad
                showInterstitial()
            }
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(javaClass.name, adError.toString())
                interstitialAd = null
            }

        })
    }

    /**
     * Tries the first URL built from the package name. If no activity can handle it, the second
     * URL from resources is used.
     */
    private fun openMarketPage() {
        val appPackageName = requireContext().packageName
        try {
            startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.base_url_market_details, appPackageName))))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.base_url_google_play, appPackageName))
            ))
        }
    }


    /**
     * Installs callbacks on the current ad. Dismissal and show failure both reload a replacement
     * and run any connect deferred by onClick.
     */
    private fun showInterstitial() {

        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                // Called when a click is recorded for an ad.
                super.onAdClicked()
                Log.d(javaClass.name, "Ad was clicked.")
            }

            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                super.onAdDismissedFullScreenContent()
                Log.d(javaClass.name, "Ad dismissed fullscreen content.")
                interstitialAd = null
                loadInterstitialAd()
                // startVpn clears pendingConnect at its start, so the deferred connect runs once.
                if (pendingConnect) {
                    startVpn()
                }
            }

            override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                // Called when ad fails to show.
                super.onAdFailedToShowFullScreenContent(p0)
                Log.e(javaClass.name, "Ad failed to show fullscreen content.")
                interstitialAd = null
                loadInterstitialAd()
                if (pendingConnect) {
                    startVpn()
                }
            }

            override fun onAdImpression() {
                // Called when an impression is recorded for an ad.
                super.onAdImpression()
                Log.d(javaClass.name, "Ad recorded an impression.")
            }

            override fun onAdShowedFullScreenContent() {
                // Called when ad is shown.
                super.onAdShowedFullScreenContent()
                Log.d(javaClass.name, "Ad showed fullscreen content.")
            }

        }


    }

    /**
     * Called from startLoadingAnimation, so a large banner is requested on each connect through
     * that path.
     */
    private fun loadLargeBanner() {

        largeBannerAdView = getBinding().largeBannerContainer
        val adRequest: AdRequest = AdRequest.Builder().build()
        largeBannerAdView.loadAd(adRequest)
    }


    /**
     * onViewCreated calls this only for non-VIP users.
     */
    private fun loadSmallBanner() {

        bannerAdView = getBinding().smallBannerContainer
        val adRequest: AdRequest = AdRequest.Builder().build()
        bannerAdView.loadAd(adRequest)
    }

    /**
     * Pulls the current status from the service's static state rather than from the broadcast's
     * extras.
     */
    fun updateStatusFromService() {
        val status: String? = OpenVPNService.getStatus()
        updateConnectionState(status)
    }

    /**
     * navController, the preferences and the animators are set up here before any of the connect
     * or animation calls below use them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
        initPreference()
        animatorSet = AnimatorSet()
        animatorCircleForInactiveMainBtnVpn =
                AnimatorInflater.loadAnimator(requireContext(), R.animator.move_and_shrink)
        animatorCircleForInactiveMainBtnVpn2 =
                AnimatorInflater.loadAnimator(requireContext(), R.animator.move_and_shrink)

        animatorCircleForActiveMainBtnVpn =
                AnimatorInflater.loadAnimator(requireContext(), R.animator.move_and_shrink)


        val binding = getBinding()

        binding.rateWin.setOnClickListener(this)
        binding.vpnAction.setOnClickListener(this)
        binding.drawerOpener.setOnClickListener(this)
        binding.vpnSelectCountry.setOnClickListener(this)

        // connected is still false on a fresh view, so connect-on-start fires each time the view
        // is created while that setting is on.
        if (sharedSettings.isConnectOnStart() && !connected) {
            connectToServer()
        }



        if(!sharedSettings.isVip() ) {
            loadSmallBanner()
        }


        VpnStatus.initLogCache(requireActivity().cacheDir)

        // Shows the interstitial here only if the load started in onCreate has already finished.
        if (!sharedSettings.isVip() && !sharedSettings.isAdFree()) {
            if (interstitialAd != null) {
                interstitialAd?.show(requireActivity())
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.")
            }
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
        }



        countryCode = sharedSettings.getCountrySel()

        val tvCountryIp: TextView = binding.serverIp

        // Codes without a branch, such as "nl" and "es", leave the text as it was.
        when (sharedSettings.getCountrySel()) {
            "fi" -> {
                tvCountryIp.text = " 203.0.113.3"
            }
            "de" -> {
                tvCountryIp.text = " 203.0.113.2"
            }
            "us" -> {
                tvCountryIp.text = " 203.0.113.15"
            }
            "gb" -> {
                tvCountryIp.text = " 203.0.113.5"
            }
            "fr" -> {
                tvCountryIp.text = " 203.0.113.4"
            }
            "gr" -> {
                tvCountryIp.text = " 203.0.113.6"
            }
            "ie" -> {
                tvCountryIp.text = " 203.0.113.7"
            }
            "ca" -> {
                tvCountryIp.text = "  203.0.113.1"
            }
            "se" -> {
                tvCountryIp.text = " 203.0.113.12"
            }
            "jp" -> {
                tvCountryIp.text = " 203.0.113.8"
            }
            "th" -> {
                tvCountryIp.text = " 203.0.113.13"
            }
            "kr" -> {
                tvCountryIp.text = " 203.0.113.9"
            }
            "ru" -> {
                tvCountryIp.text = " 203.0.113.11"
            }
            "ua" -> {
                tvCountryIp.text = " 203.0.113.14"
            }
            "mx" -> {
                tvCountryIp.text = " 203.0.113.10"
            }

        }


        val wifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // formatIpAddress turns the Wi-Fi integer address into dotted form. With no Wi-Fi
        // connection the integer is 0, which shows as 0.0.0.0.
        val ip = Formatter.formatIpAddress(wifiManager.connectionInfo.ipAddress)
        getBinding().localIp.text = ip

        // The rate dialog appears at most once, only when status isn't paused, the time limit
        // wasn't just hit and app data is non-empty.
        if (!sharedSettings.isStatusPaused()) {
            if (!sharedSettings.isTimeLimitReached()) {
                if (!sharedSettings.isRateDialogShown()) {
                    val appData = sharedSettings.getAppData()
                    if (!appData.isNullOrEmpty()) {
                        setupRateDialog()
                        val shake: Animation = AnimationUtils.loadAnimation(requireContext(), R.anim.zoom_in_out)
                        getRateBinding().rateIcon.startAnimation(shake)
                        rateDialog.show()
                        sharedSettings.setRateDialogShown(true)
                    }
                }
            }
        }

        // A reached time limit stays flagged for 1.5 s after the view is created, then is cleared
        // on the main thread.
        if (sharedSettings.isTimeLimitReached()) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                Log.i("timer1", "1");
                sharedSettings.setTimeLimitReached(false)
            }, 1500)
        }

        // updateStatusText may set connected, so it runs before the animation and button updates
        // that branch on it.
        val status: String? = OpenVPNService.getStatus()
        updateStatusText(status);
        updateMainButtonAnimation();
        updateActiveButton();
        if (connected) {
            getBinding().vpnAction.setImageResource(R.drawable.main_btn_vpn_active);
        }

    }

    override fun onResume() {
        super.onResume()
        val status = OpenVPNService.getStatus()
        updateStatusText(status);
        // The request flag is cleared before connecting, so one request causes one connect.
        if (sharedSettings.isReconnectRequested()) {
            sharedSettings.setReconnectRequested(false)
            connectToServer()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen always clears the time-limit flag, as does the delayed task in
        // onViewCreated.
        sharedSettings.setTimeLimitReached(false)
    }

    override fun onStart() {
        super.onStart()


        // After a server change, countryCode is refreshed and both change flags are reset to "0".
        // The flag image and name are refreshed on every start either way.
        if (sharedSettings.getServerChanged() == "1")
        {
            countryCode = sharedSettings.getCountrySel()
            sharedSettings.setServerChanged("0")
            sharedSettings.setCountryChanged("0")
        }
        getBinding().vpnCountryFlag.setImageResource(CountryFlags.getFlag(sharedSettings.getCountrySel()))
        getBinding().vpnCountryName.setText(CountryFlags.getName(sharedSettings.getCountrySel()))

        checkSubscriptionStatus()
    }

    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Only the connected state plays the active pulse. The inactive pulses are handled by
     * updateMainButtonAnimation.
     */
    private fun updateActiveButton() {
        if (connected) {
            getBinding().circleActive.visibility = View.VISIBLE
            animatorCircleForActiveMainBtnVpn.setTarget(getBinding().circleActive)
            animatorSet.play(animatorCircleForActiveMainBtnVpn)
            animatorSet.start()
        } else {
            getBinding().circleActive.visibility = View.GONE
        }
    }

    private fun updateMainButtonAnimation() {
        // Ending the shared set first stops whatever it was playing before it gets new animators.
        animatorSet.end();
        if (connected) {
            getBinding().circleInactive.visibility = View.GONE;
            getBinding().circleInactive2.visibility = View.GONE;
        } else {
            getBinding().circleInactive.visibility = View.VISIBLE;
            getBinding().circleInactive2.visibility = View.VISIBLE;
            getBinding().circleActive.visibility = View.GONE;
            animatorCircleForInactiveMainBtnVpn.setTarget(getBinding().circleInactive)
            animatorCircleForInactiveMainBtnVpn2.setTarget(getBinding().circleInactive2)
            animatorSet.playTogether(animatorCircleForInactiveMainBtnVpn, animatorCircleForInactiveMainBtnVpn2)
            animatorSet.start();
        }

    }

    /**
     * First maps the selected country to an asset name, keyed on the current selection rather than
     * countryCode. It then applies the status; unknown or null status leaves the text unchanged,
     * and only CONNECTED and DISCONNECTED change connected.
     */
    private fun updateStatusText(st: String?) {
        when (sharedSettings.getCountrySel()) {
            "fi", "gb", "ie", "se", "ru", "ua" -> {
                sharedSettings.setConfigFile("helsinki-client0.ovpn")
            }
            "nl", "ca", "de", "fr", "jp", "mx" -> {
                sharedSettings.setConfigFile("client0.ovpn")
            }
            "gr", "us", "es", "th", "kr" -> {
                sharedSettings.setConfigFile("ashburn-client0.ovpn")
            }
        }
        when (st) {
            "CONNECTED" -> {
                connected = true;
                getBinding().vpnConnectionStatus.text = requireContext().getString(R.string.connected_to)
                getBinding().vpnConnectionStatus.setTextColor(requireContext().getColor(R.color.gnt_blue));
            }
            "WAIT" -> {
                getBinding().vpnConnectionStatus.text = requireContext().getString(R.string.wait);
            }
            "RECONNECTING" -> {
                getBinding().vpnConnectionStatus.text = requireContext().getString(R.string.reconnecting);
            }
            "CONNECTING" -> {
                getBinding().vpnConnectionStatus.text = getString(R.string.connecting_to);
            }
            "DISCONNECTED" -> {
                connected = false;
                OpenVPNService.setDefaultStatus()
                getBinding().vpnConnectionStatus.text = requireContext().getString(R.string.disconnected_to);
                getBinding().vpnConnectionStatus.setTextColor(requireContext().getColor(R.color.gold))
            }
        }

    }

    /**
     * Id 101 makes each new notice replace the previous one. Tapping it opens MainActivity in a
     * fresh task.
     */
    private fun showRestartNotification() {




            createNotificationChannel()
            val context = activity?.applicationContext

            if (context!= null) {
                val intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // FLAG_IMMUTABLE is required for PendingIntents on API 31 and above.
                val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                val builder = NotificationCompat.Builder(requireContext(), "channelID")
                        .setSmallIcon(R.drawable.need_restart_connection)
                        .setContentTitle(getString(R.string.need_to_restart_connection) + "\uD83D\uDCF6")
                        .setContentText(getString(R.string.switch_off_and_switch_on_it) + "\uD83D\uDC4D\uD83D\uDE0E")
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                val notificationManager = NotificationManagerCompat.from(context)
                notificationManager.notify(101, builder.build())

        }
    }

    /**
     * Notification channels exist only from API 26. Creating a channel with an existing id again
     * does not add a second one.
     */
    private fun createNotificationChannel() {

        try {
            val context = activity?.applicationContext
            if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name: CharSequence = getString(R.string.channelDisconnect)
                val description = getString(R.string.channelDisconnect)
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val channel = NotificationChannel("channelID", name, importance)
                channel.description = description
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
        }catch (e:Exception){ Log.e(
                MainFragment::class.java.name,
                e.message.toString()
        ) }

    }


    /**
     * Handles broadcast-driven status changes. Unlike updateStatusText, it also stores the
     * connected state, shows ads on RECONNECTING and DISCONNECTED, and may reconnect.
     */
    private fun updateConnectionState(status: String?) {
        when (status) {
            "RECONNECTING" -> {
                getBinding().vpnConnectionStatus.text = requireContext().getString(R.string.reconnecting)
                if (!sharedSettings.isVip() && !sharedSettings.isAdFree()) {
                    if (interstitialAd != null) {
                        interstitialAd?.show(requireActivity())
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.")
                    }
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.")
                }
            }
            "CONNECTING" -> {
                getBinding().vpnConnectionStatus.text = "Connecting";

            }
            "WAIT" -> {
                getBinding().vpnConnectionStatus.text = requireContext().getString(R.string.wait)
            }
            "CONNECTED" -> {
                connected = true;
                getBinding().vpnConnectionStatus.text = requireContext().getString(R.string.connected_to)
                getBinding().vpnConnectionStatus.setTextColor(requireContext().getColor(R.color.gnt_blue))
                // Clearing stopped-by-user on connect means a later drop not caused by the user
                // can trigger auto-reconnect.
                sharedSettings.setStoppedByUser(false)
                sharedSettings.setConnected(true)
            }
            "DISCONNECTED" -> {
                connected = false;

                OpenVPNService.setDefaultStatus();


                getBinding().vpnConnectionStatus.text = requireContext().getString(R.string.disconnected_to)
                getBinding().vpnConnectionStatus.setTextColor(requireContext().getColor(R.color.gold))
                sharedSettings.setConnected(false)

                if (!sharedSettings.isVip() && !sharedSettings.isAdFree()) {


                    if (interstitialAd != null) {
                        interstitialAd?.show(requireActivity())
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.")
                    }
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.")
                }

                // showDisconnectConfirm sets stopped-by-user, so a user's own disconnect is not
                // undone here.
                if (sharedSettings.isAutoConnect() && !sharedSettings.isStoppedByUser()) {
                    connectToServer()
                }
            }

            else -> {}
        }
    }

    /**
     * This and the next three callbacks are empty.
     */
    override fun onProductPurchased(productId: String, details: PurchaseInfo?) {

    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {

    }

    override fun onPurchaseHistoryRestored() {

    }

    override fun onBillingInitialized() {

    }


    /**
     * Path after consent: it starts the clock, shows the loading overlay, displays and stores the
     * server IP, chooses the asset name and rotates the server index. Then it reads the server's
     * .ovpn asset, connects, and starts traffic counting.
     */
    private fun launchVpnConnection() {
        connectStartTime = System.currentTimeMillis();
        mHandler.postDelayed(timerRunnable, 0);
        startLoadingAnimation()

        countryCode = sharedSettings.getCountrySel()

        val tvCountryIp: TextView = getBinding().serverIp

        when (sharedSettings.getCountrySel()) {
            "fi" -> {
                tvCountryIp.text = "203.0.113.3"
            }
            "de" -> {
                tvCountryIp.text = "203.0.113.2"
            }
            "us" -> {
                tvCountryIp.text = "203.0.113.15"
            }
            "gb" -> {
                tvCountryIp.text = "203.0.113.5"
            }
            "fr" -> {
                tvCountryIp.text = "203.0.113.4"
            }
            "gr" -> {
                tvCountryIp.text = "203.0.113.6"
            }
            "ie" -> {
                tvCountryIp.text = "203.0.113.7"
            }
            "ca" -> {
                tvCountryIp.text = "203.0.113.1"
            }
            "se" -> {
                tvCountryIp.text = "203.0.113.12"
            }
            "jp" -> {
                tvCountryIp.text = "203.0.113.8"
            }
            "th" -> {
                tvCountryIp.text = "203.0.113.13"
            }
            "kr" -> {
                tvCountryIp.text = "203.0.113.9"
            }
            "ru" -> {
                tvCountryIp.text = "203.0.113.11"
            }
            "ua" -> {
                tvCountryIp.text = "203.0.113.14"
            }
            "mx" -> {
                tvCountryIp.text = "203.0.113.10"
            }

        }


        // Stores whatever the label shows. For an unmapped country, that is the label's previous
        // text.
        sharedSettings.setServerIp(getBinding().serverIp.text.toString())
        selectConfigFile()

        countryCode = sharedSettings.getCountrySel()

        // Rotate the server index 0 -> 1 -> 2 -> 0
        when (sharedSettings.getServerIndex()) {
            // An index outside 0..2 matches no branch and stays as it is.
            0 -> {
                sharedSettings.setServerIndex(1);
            }
            1 -> {
                sharedSettings.setServerIndex(2);
            }
            2 -> {
                sharedSettings.setServerIndex(0);
            }
        }
        try {
            // Builds the config text line by line. trimIndent reduces each piece to the line plus
            // a newline, so "dev tun" adds "dev tun\n", and any leading spaces in the line are
            // dropped along with the template's indent.
            val inputStream = requireActivity().assets.open(server.getOvpn())
            val br = BufferedReader(InputStreamReader(inputStream))
            var config = ""
            var line: String?
            while (br.readLine().also { line = it } != null) {
                config += """
                $line
                
                """.trimIndent()
            }
            Log.i("TAGG2", sharedSettings.getConfigFile())
            br.readLine()
            br.close()
            // Hands the assembled config text, plus the server's country and credentials, to the
            // connector.
            VpnConnector.connect(context, config, server.getCountry(),
                    server.getOvpnUserName(), server.getOvpnUserPassword())
            getBinding().vpnCountryFlag.setImageResource(CountryFlags.getFlag(sharedSettings.getCountrySel()));
            getBinding().vpnCountryName.setText(CountryFlags.getName(sharedSettings.getCountrySel()))
            rxBytesBaseline = TrafficStats.getTotalRxBytes();
            txBytesBaseline = TrafficStats.getTotalTxBytes();
            // TrafficStats returns UNSUPPORTED when the device keeps no totals. In that case a
            // dialog is shown and trafficRunnable is not started.
            if (rxBytesBaseline == TrafficStats.UNSUPPORTED.toLong() ||
                    txBytesBaseline == TrafficStats.UNSUPPORTED.toLong()) {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(getString(R.string.uh_oh))
                builder.setMessage(getString(R.string.your_device_not_support_traffic))
                builder.show()
            } else {
                mHandler.postDelayed(trafficRunnable, 1000);
            }
            // An IOException or RemoteException jumps past this point, so connected and the button
            // animation are left as they were.
            connected = true;
            updateMainButtonAnimation();
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }


    }

    /**
     * Connects without a tap, for connect-on-start, reconnect requests and auto-reconnect. It
     * skips the consent check, the loading overlay, the IP label and the index rotation, and opens
     * the asset chosen by selectConfigFile through a ServerConfig built with empty strings for its
     * other text fields.
     */
    private fun connectToServer() {
        connectStartTime = System.currentTimeMillis();
        mHandler.postDelayed(timerRunnable, 0);

        countryCode = sharedSettings.getCountrySel();
        selectConfigFile()
        val selectedServer = ServerConfig("", ConfigHelper.getResourceUrl(R.drawable.close), sharedSettings.getConfigFile(), "", "");
        try {
            val inputStream = requireActivity().assets.open(selectedServer.getOvpn())
            val br = BufferedReader(InputStreamReader(inputStream))
            var config = ""
            var line: String?
            while (br.readLine().also { line = it } != null) {
                config += """
                $line
                
                """.trimIndent()
            }
            Log.i("TAGG2", sharedSettings.getConfigFile())
            br.readLine()
            br.close()
            VpnConnector.connect(context, config, selectedServer.getCountry(),
                    selectedServer.getOvpnUserName(), selectedServer.getOvpnUserPassword())
            rxBytesBaseline = TrafficStats.getTotalRxBytes();
            txBytesBaseline = TrafficStats.getTotalTxBytes();
            if (rxBytesBaseline == TrafficStats.UNSUPPORTED.toLong() ||
                    txBytesBaseline == TrafficStats.UNSUPPORTED.toLong()) {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle("Uh Oh!")
                builder.setMessage("Your device does not support traffic stat monitoring.")
                builder.show()
            } else {
                mHandler.postDelayed(trafficRunnable, 1000);
            }
            connected = true;
        } catch (e: IOException) {

            e.printStackTrace()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Groups country codes by asset. For example, "se" gives helsinki-client0.ovpn, "mx" gives
     * client0.ovpn and "kr" gives ashburn-client0.ovpn; an unlisted code keeps the previous
     * choice.
     */
    private fun selectConfigFile() {
        when (countryCode) {

            "fi", "gb", "ie", "se", "ru", "ua" -> {
                sharedSettings.setConfigFile("helsinki-client0.ovpn")
            }
            "nl", "ca", "de", "fr", "jp", "mx" -> {
                sharedSettings.setConfigFile("client0.ovpn")
            }
            "gr", "us", "es", "th", "kr" -> {
                sharedSettings.setConfigFile("ashburn-client0.ovpn")
            }
        }
    }

    private fun startVpn() {
        // Cleared first, so an ad callback that finds it set triggers at most one start.
        pendingConnect = false
        if (connected) return
        if (hasInternetConnection()) {
            // prepare returns null once the user has already consented. Otherwise the returned
            // consent screen reports back through onActivityResult.
            val vpnIntent: Intent? = VpnService.prepare(context)
            if (vpnIntent != null)
                startActivityForResult(vpnIntent, 1)
            else launchVpnConnection()
        } else {
            showToast(requireContext().getString(R.string.no_internet))
        }
    }

    /**
     * Called from the confirmation dialog and from the timer's time limit. It returns true when
     * every step completes and false if any step throws.
     */
    fun stopVpn(): Boolean {
        try {
            OpenVPNThread.stop()
            // The timer is cancelled here. trafficRunnable stops itself when it next sees stop
            // flag "1", or is cancelled below where the flag is reset to "0".
            mHandler.removeCallbacks(timerRunnable)
            showIdleViews()
            // When the time limit is not the cause, this branch resets the flag to "0" and cancels
            // and saves traffic itself. When it is the cause, the timer has already saved the
            // duration.
            if (!sharedSettings.isTimeLimitReached()) {
                sharedSettings.setStopFlag("0")
                mHandler.removeCallbacks(trafficRunnable)
                sharedSettings.setBytesOut(txBytes)
                sharedSettings.setBytesIn(rxBytes)
                sharedSettings.setDuration(String.format("%02d:%02d:%02d", hours, minutes, seconds))
            }
            connected = false;
            updateMainButtonAnimation();
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Example: the default " 0 Mb" has no '-', so the whole string is kept and substring(1) gives
     * "0 Mb". An empty remainder after '-' makes substring(1) throw, which statusReceiver catches.
     */
    fun updateTrafficStats(lastPacketReceive: String, byteIn: String, byteOut: String) {
        var status: String? = OpenVPNService.getStatus()
        updateStatusText(status)


        getBinding().downloadSpeed.text = byteIn.substringAfter('-').substring(1);
        getBinding().uploadSpeed.text = byteOut.substringAfter('-').substring(1);

    }

    /**
     * Undoes startLoadingAnimation's visibility changes. Clickability is restored by the loading
     * loop instead.
     */
    private fun showIdleViews() {
        val mainBinding = getBinding()
        mainBinding.infoLayout.visibility = View.VISIBLE
        mainBinding.infoLayout2.visibility = View.VISIBLE
        mainBinding.vpnSelectCountry.visibility = View.VISIBLE
        mainBinding.progressLayout.visibility = View.GONE


    }

    /**
     * Shows a fake progress count from 0 to 100 on a background thread. There are 101 steps of 65
     * ms, about 6.6 s in total, and each step is posted to the UI thread.
     */
    private fun startLoadingAnimation() {
        loadLargeBanner()

        val binding = getBinding()
        binding.infoLayout.visibility = View.INVISIBLE
        binding.infoLayout2.visibility = View.INVISIBLE
        binding.vpnSelectCountry.visibility = View.GONE
        binding.progressLayout.visibility = View.VISIBLE
        binding.rateWin.isClickable = false
        binding.drawerOpener.isClickable = false
        binding.vpnAction.isClickable = false
        binding.vpnAction.setImageResource(R.drawable.main_btn_vpn_loading)


        // Each call starts a new HandlerThread, which quits itself at the last step.
        val thread = HandlerThread("BackgroundThread")
        thread.start()
        val handler = Handler(thread.looper)

        handler.post {
            for (i in 0..100) {
                Thread.sleep(65)
                // Once the fragment is detached there is no activity, and the step is not shown.
                activity?.runOnUiThread {
                    getBinding().progressText.text = "$i%"
                    getBinding().progressBar.progress = i
                }

                if (i == 100) {
                    // quitSafely lets this running task finish its last UI posts before the looper
                    // stops.
                    thread.quitSafely()
                    activity?.runOnUiThread {
                        val mainBinding = getBinding()
                        mainBinding.progressLayout.visibility = View.GONE
                        mainBinding.vpnAction.isClickable = true
                        mainBinding.drawerOpener.isClickable = true
                        mainBinding.rateWin.isClickable = true
                        // serverSelector is re-enabled here, though it was not disabled at the
                        // start.
                        mainBinding.serverSelector.isClickable = true
                        mainBinding.vpnAction.setImageResource(R.drawable.main_btn_vpn_active)

                        // The final step ends on the loading screen. It runs only if the fragment
                        // is still attached when the step runs.
                        navController.navigate(R.id.action_mainFragment_to_loadingVpnFragment)
                    }
                }
            }
        }
    }

    /**
     * "Yes" sets stop flag "1" so both runnables save their final values. It also marks the stop
     * as the user's, which blocks auto-reconnect, before calling stopVpn. "No" does nothing.
     */
    private fun showDisconnectConfirm() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(requireActivity().getString(R.string.connection_close_confirm))
        builder.setPositiveButton(requireActivity().getString(R.string.yes)) { _, _ ->
            sharedSettings.setStopFlag("1")
            sharedSettings.setStoppedByUser(true)
            getBinding().vpnAction.setImageResource(R.drawable.main_btn_vpn_inactive)
            stopVpn();
            Log.i("timer2", "1");
        }

        builder.setNegativeButton(requireActivity().getString(R.string.no)) { _, _ -> }
        val dialog = builder.create()
        dialog.show()
    }




}
