/*
 * Robolectric tests of the main screen's connection flow. Each drives the real activity, then
 * checks the engine's config and status, the texts on screen and what the app stored in the
 * "selected" file. They cover consent and network refusals, confirmed disconnects, leaving
 * mid-connect, engine broadcasts, reconnecting after a drop, the thirty-minute free session, and
 * VIP status.
 */
package com.evsanor.vpn

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import api.VpnConnector
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.OpenVPNThread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowTrafficStats
import utils.SharedSettings
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConnectTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Opened by name rather than through SharedSettings, so the assertions read exactly the keys
     * the app wrote.
     */
    private val selected = context.getSharedPreferences("selected", Context.MODE_PRIVATE)

    private fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun status(activity: MainActivity) = text(activity, R.id.vpn_connection_status)

    @Test
    fun mainButtonConnectsWithSelectedCountrysConfig() {
        val activity = startApp()
        connectFromMainButton(activity)
        val asset = activity.assets.open("helsinki-client0.ovpn").bufferedReader().readText()
        assertEquals(asset, OpenVPNService.getConfig())
        assertEquals("CONNECTED", OpenVPNService.getStatus())
        assertEquals("203.0.113.5", selected.getString("serverIp", ""))

        navController(activity).popBackStack()
        idle()
        assertEquals(activity.getString(R.string.connected_to), status(activity))
        assertEquals("203.0.113.5", text(activity, R.id.server_ip).trim())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Zero-padded HH:MM:SS strings sort like the times they show, so after 3 seconds of looper
        // time "00:00:03" or later passes, while "00:00:02" would fail.
        assertTrue(text(activity, R.id.timer_text) >= "00:00:03")
    }

    @Test
    fun connectRefusedWithoutNetworkOrConsent() {
        val activity = startApp()
        click(activity, R.id.vpn_action)
        answerConsent(activity, Activity.RESULT_CANCELED)
        assertEquals(activity.getString(R.string.permission_deny), ShadowToast.getTextOfLatestToast())

        // Clearing the active network makes InternetChecker report false; the test then expects no
        // consent request and an unchanged engine status.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        click(activity, R.id.vpn_action)
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals("", OpenVPNService.getStatus())
    }

    @Test
    fun disconnectAsksFirstAndYesStops() {
        // The totals are set before the app starts and raised to 9000 after the stop, so any later
        // change to bytesIn would reveal traffic counted outside the session.
        ShadowTrafficStats.setTotalRxBytes(1000)
        ShadowTrafficStats.setTotalTxBytes(1000)
        val activity = startApp()
        connectFromMainButton(activity)
        navController(activity).popBackStack()
        idle()

        click(activity, R.id.vpn_action)
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals("CONNECTED", OpenVPNService.getStatus())
        assertEquals(activity.getString(R.string.connected_to), status(activity))

        click(activity, R.id.vpn_action)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(activity.getString(R.string.disconnected_to), status(activity))
        assertEquals(R.drawable.main_btn_vpn_inactive,
            shadowOf(activity.findViewById<ImageView>(R.id.vpn_action).drawable).createdFromResId)
        // A stop confirmed in the dialog is recorded as the user's, with stopFlag stored as "0".
        assertTrue(selected.getBoolean("stoppedByUser", false))
        assertEquals("0", selected.getString("stopFlag", ""))

        // Traffic after the stop is not the session's: leaving for the servers keeps its total.
        val sessionBytesIn = selected.getLong("bytesIn", -1)
        ShadowTrafficStats.setTotalRxBytes(9000)
        // Two seconds pass after the rise in total traffic before the servers screen opens, which
        // gives any pending update time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        click(activity, R.id.vpn_select_country)
        assertEquals(sessionBytesIn, selected.getLong("bytesIn", -1))
    }

    @Test
    fun leavingDuringTheProgressDoesNotCrash() {
        // Exceptions from any thread, background ones included, are collected here; the finally
        // block restores the old handler for later tests.
        val errors = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> errors.add(e) }
        try {
            val app = launch()
            click(app.get(), R.id.vpn_action)
            answerConsent(app.get(), Activity.RESULT_OK)
            // The activity is torn down right after consent is granted, while the connect is still
            // under way.
            app.pause().stop().destroy()
            // Each thread named BackgroundThread gets up to 20 seconds to finish, so crashes after
            // the teardown are caught before the check.
            Thread.getAllStackTraces().keys.filter { it.name == "BackgroundThread" }.forEach { it.join(20_000) }
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun engineBroadcastsUpdateStatusAndSpeeds() {
        val activity = startApp()
        VpnConnector.connect(activity, "remote 127.0.0.1 1194\n", "gb", "", "")
        idle()
        assertEquals(activity.getString(R.string.connected_to), status(activity))

        // Each extra holds a total and a speed joined by " - "; only the speed must show, so "35
        // kB/s" comes from "1.2 MB - 35 kB/s".
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("connectionState")
            .putExtra("byteIn", "1.2 MB - 35 kB/s").putExtra("byteOut", "300 kB - 5 kB/s"))
        idle()
        assertEquals("35 kB/s", text(activity, R.id.download_speed))
        assertEquals("5 kB/s", text(activity, R.id.upload_speed))
    }

    @Test
    fun connectsOnStartAndReconnectsAfterADropOnly() {
        SharedSettings(context).setFirstOptionEnabled(true)
        SharedSettings(context).setSecondOptionEnabled(true)
        val activity = startApp()
        assertEquals("CONNECTED", OpenVPNService.getStatus())
        assertEquals(R.id.mainFragment, navController(activity).currentDestination?.id)

        // Back on main from the servers, the running session goes on: its clock is not restarted.
        Thread.sleep(1100)
        // The real second slept above must still show on the timer after the round trip through
        // the servers screen, which holds only if returning to main keeps the running session's
        // start time.
        click(activity, R.id.vpn_select_country)
        click(activity, R.id.back)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(text(activity, R.id.timer_text) >= "00:00:01")

        // Stopping the engine thread directly is a drop the user did not ask for, so the test
        // expects the connection to come back afterwards.
        OpenVPNThread.stop()
        idle()
        assertEquals("CONNECTED", OpenVPNService.getStatus())

        // A stop the user confirms must not trigger the reconnect seen after the drop.
        click(activity, R.id.vpn_action)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNotEquals("CONNECTED", OpenVPNService.getStatus())
        assertEquals(activity.getString(R.string.disconnected_to), status(activity))
    }

    /** MainFragment's clock is Robolectric's here, so that half an hour passes at once. */
    @Test
    @Config(instrumentedPackages = ["com.evsanor.vpn.fragments"])
    fun freeSessionStopsAtMinuteThirty() {
        // Connecting on start gives a running session with no click; 30 minutes of looper time
        // must then stop it, store the duration and the limit flag, and post notification 101 on
        // "channelID".
        SharedSettings(context).setFirstOptionEnabled(true)
        val activity = startApp()
        assertEquals("CONNECTED", OpenVPNService.getStatus())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30))
        assertEquals(activity.getString(R.string.disconnected_to), status(activity))
        assertEquals("00:30:00", selected.getString("duration", ""))
        assertTrue(selected.getBoolean("timeLimitReached", false))
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        assertNotNull(notifications.getNotification(101))
        assertEquals("channelID", notifications.getNotification(101).channelId)
    }

    @Test
    fun vipComesFromTheSubscriptionCheck() {
        // The first start sees no subscription. Once vpn_plan_3, the id BillingConfig.getPlan3
        // returns, is marked owned in billing_subscriptions, a new start must set VIP.
        startApp()
        assertFalse(SharedSettings(context).isVip())

        context.getSharedPreferences("billing_subscriptions", Context.MODE_PRIVATE).edit()
            .putBoolean("vpn_plan_3", true).commit()
        startApp()
        assertTrue(SharedSettings(context).isVip())
    }
}
