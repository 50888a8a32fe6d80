package com.evsanor.vpn

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Starts MainActivity as the launcher does and runs what its start posted. As in a new process,
 * the engine is stopped and the local broadcasts start afresh.
 */
fun launch(): ActivityController<MainActivity> {
    OpenVPNService.setDefaultStatus()
    LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    return controller
}

fun startApp(): MainActivity = launch().get()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun navController(activity: MainActivity): NavController =
    (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

/** Clicks the view of that id on the screen shown, then runs what the click posted. */
fun click(activity: MainActivity, id: Int) {
    activity.findViewById<View>(id).performClick()
    idle()
}

/** Answers the VPN consent the app asked for. */
fun answerConsent(activity: MainActivity, resultCode: Int) {
    val consent = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).receiveResult(consent.intent, resultCode, null)
    idle()
}

/**
 * The main button while disconnected, consent given as a new user does: waits for the progress to
 * reach the loading screen.
 */
fun connectFromMainButton(activity: MainActivity) {
    click(activity, R.id.vpn_action)
    answerConsent(activity, Activity.RESULT_OK)
    val deadline = System.currentTimeMillis() + 20_000
    while (navController(activity).currentDestination?.id != R.id.loadingVpnFragment) {
        assertTrue("loading screen not reached", System.currentTimeMillis() < deadline)
        Thread.sleep(50)
        idle()
    }
}

/** Main is shown with nothing under it, as back from a screen opened on main leaves it. */
fun assertMainAlone(activity: MainActivity) {
    assertEquals(R.id.mainFragment, navController(activity).currentDestination?.id)
    assertNull(navController(activity).previousBackStackEntry)
}

fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog
