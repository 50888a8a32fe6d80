/*
 * Drives the split-tunnel screens of a started MainActivity through its drawer menu and checks
 * three things. The start screen's buttons write the "splitTunnel" flag and lead back to a lone
 * main screen. Each app switch is saved and restarts the engine with the chosen packages. After
 * disabling, the next reconnect carries an empty list. Every open, click and toggle drains the
 * main looper, so each assert sees what the posted work left behind.
 */
package com.evsanor.vpn

import android.content.Context
import android.widget.CompoundButton
import com.google.android.material.navigation.NavigationView
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.OpenVPNThread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import utils.SharedSettings

@RunWith(RobolectricTestRunner::class)
class SplitTunnelTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Read directly to check what the start screen's buttons write.
     */
    private val selected = context.getSharedPreferences("selected", Context.MODE_PRIVATE)

    /**
     * Runs the menu action of that id as a drawer tap would, then drains the looper so the
     * navigation has finished.
     */
    private fun open(activity: MainActivity, id: Int) {
        activity.findViewById<NavigationView>(R.id.drawer_menu).menu.performIdentifierAction(id, 0)
        idle()
    }

    /**
     * performClick flips a CompoundButton's checked state and fires its listener; idle then runs
     * what that listener posted.
     */
    private fun toggle(activity: MainActivity, id: Int) {
        activity.findViewById<CompoundButton>(id).performClick()
        idle()
    }

    @Test
    fun startScreenEnablesAndDisables() {
        val activity = startApp()
        open(activity, R.id.splitTunnelStartFragment)
        click(activity, R.id.enableSTButton)
        // The default is false, so this passes only if true was actually written.
        assertTrue(selected.getBoolean("splitTunnel", false))
        assertEquals(R.id.splitTunnelFragment, navController(activity).currentDestination?.id)
        click(activity, R.id.back_button)
        assertMainAlone(activity)

        open(activity, R.id.splitTunnelStartFragment)
        click(activity, R.id.disableSTButton)
        // The default is true here, so only a stored false passes.
        assertFalse(selected.getBoolean("splitTunnel", true))
        assertMainAlone(activity)
        open(activity, R.id.splitTunnelStartFragment)
        click(activity, R.id.back_button)
        assertMainAlone(activity)
    }

    @Test
    fun togglesAreSavedAndReconnectWithTheChosenApps() {
        // Set before startApp so the app reads them at launch; with these settings the expected
        // profile is the text of the asset "ashburn-client0.ovpn".
        SharedSettings(context).setFirstOptionEnabled(true)
        SharedSettings(context).setOptimalCountry("us")
        val activity = startApp()
        open(activity, R.id.splitTunnelStartFragment)
        click(activity, R.id.enableSTButton)
        toggle(activity, R.id.tun_chrome)
        val asset = activity.assets.open("ashburn-client0.ovpn").bufferedReader().readText()
        // The first toggle, made while disconnected, starts the engine with that profile.
        assertEquals(asset, OpenVPNService.getConfig())
        assertEquals(listOf("com.android.chrome"), OpenVPNService.getAllowedApps())
        toggle(activity, R.id.tun_tg)
        // The list keeps toggle order: chrome first, then telegram.
        assertEquals(listOf("com.android.chrome", "org.telegram.messenger"), OpenVPNService.getAllowedApps())

        // After the stop the engine is DISCONNECTED, so the next toggle is only saved: the list
        // stays at two apps, while "tunGp" in "settings" becomes "googlePlay".
        OpenVPNThread.stop()
        toggle(activity, R.id.tun_gp)
        assertEquals(2, OpenVPNService.getAllowedApps().size)
        assertEquals("googlePlay", context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("tunGp", ""))

        click(activity, R.id.back_button)
        open(activity, R.id.splitTunnelStartFragment)
        click(activity, R.id.enableSTButton)
        // Reopening the list screen restores all three switches as checked from what was saved.
        for (id in listOf(R.id.tun_chrome, R.id.tun_tg, R.id.tun_gp)) {
            assertTrue(activity.findViewById<CompoundButton>(id).isChecked)
        }
    }

    @Test
    fun withSplitTunnellingDisabledAllAppsGoThrough() {
        SharedSettings(context).setFirstOptionEnabled(true)
        SharedSettings(context).setSecondOptionEnabled(true)
        val activity = startApp()
        open(activity, R.id.splitTunnelStartFragment)
        click(activity, R.id.enableSTButton)
        toggle(activity, R.id.tun_chrome)
        assertEquals(listOf("com.android.chrome"), OpenVPNService.getAllowedApps())
        click(activity, R.id.back_button)

        open(activity, R.id.splitTunnelStartFragment)
        click(activity, R.id.disableSTButton)
        // The next connect, here auto-connect after a drop, carries every app.
        OpenVPNThread.stop()
        // The stop broadcasts "connectionState" through the context stored by the earlier start;
        // idle runs the reconnect the app posts in response.
        idle()
        assertEquals("CONNECTED", OpenVPNService.getStatus())
        assertEquals(emptyList<String>(), OpenVPNService.getAllowedApps())
    }
}
