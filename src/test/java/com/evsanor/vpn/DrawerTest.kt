/*
 * Robolectric tests of the drawer and the screens it opens: account routes, saved settings
 * switches, the Q&A list, the support mail topics and the once-only rate dialog. Navigation is
 * checked through the nav controller's current destination, and stored values through the
 * preferences files the app writes.
 */
package com.evsanor.vpn

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.CompoundButton
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import models.QaDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun destination(activity: MainActivity) = navController(activity).currentDestination?.id

    private fun openFromDrawer(activity: MainActivity, id: Int) {
        click(activity, R.id.drawer_opener)
        // The drawer slides as it is drawn, and nothing is drawn here: each frame's step is run.
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Twenty steps of 50 ms give the slide one second of looper time; the open check below
        // fails if the slide has not finished by then.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            drawer.computeScroll()
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // Runs the menu item's action as a tap would, with no flags; the destination check below
        // then requires each drawer item's id to also be its nav destination id.
        activity.findViewById<NavigationView>(R.id.drawer_menu).menu.performIdentifierAction(id, 0)
        idle()
        assertEquals(id, destination(activity))
    }

    @Test
    fun drawerReachesEachScreen() {
        val activity = startApp()
        for (id in listOf(R.id.accountFragment, R.id.settingsFragment, R.id.supportFragment,
                R.id.questionsFragment, R.id.splitTunnelStartFragment)) {
            openFromDrawer(activity, id)
            navController(activity).popBackStack()
            idle()
        }
    }

    @Test
    fun accountSignUpAndSubscriptionLeadOnAndBack() {
        val activity = startApp()
        click(activity, R.id.rate_win)
        assertEquals(R.id.subscriptionFragment, destination(activity))
        click(activity, R.id.back)
        assertMainAlone(activity)

        // Each account button must open its screen, and one back from there must end on main
        // alone, as must back from the account screen itself.
        for ((button, screen) in listOf(R.id.subscription_button to R.id.subscriptionFragment,
                R.id.sign_up_button to R.id.signUpFragment)) {
            openFromDrawer(activity, R.id.accountFragment)
            click(activity, button)
            assertEquals(screen, destination(activity))
            click(activity, R.id.back)
            assertMainAlone(activity)
        }
        openFromDrawer(activity, R.id.accountFragment)
        click(activity, R.id.back)
        assertMainAlone(activity)
    }

    @Test
    fun settingsSwitchesAreSavedAndRestored() {
        val activity = startApp()
        openFromDrawer(activity, R.id.settingsFragment)
        // Each click turns a switch from off to on and must write its key at once, before the
        // screen is left.
        activity.findViewById<CompoundButton>(R.id.first_option_switch).performClick()
        activity.findViewById<CompoundButton>(R.id.second_option_switch).performClick()
        val selected = context.getSharedPreferences("selected", Context.MODE_PRIVATE)
        assertTrue(selected.getBoolean("firstOption", false))
        assertTrue(selected.getBoolean("secondOption", false))
        click(activity, R.id.back)
        assertMainAlone(activity)

        openFromDrawer(activity, R.id.settingsFragment)
        assertTrue(activity.findViewById<CompoundButton>(R.id.first_option_switch).isChecked)
        assertTrue(activity.findViewById<CompoundButton>(R.id.second_option_switch).isChecked)
        activity.findViewById<CompoundButton>(R.id.first_option_switch).performClick()
        // With true as the lookup default, this assert passes only if false was actually written,
        // not if the key was removed.
        assertFalse(selected.getBoolean("firstOption", true))
    }

    @Test
    fun questionsOpenToTheirAnswers() {
        val activity = startApp()
        openFromDrawer(activity, R.id.questionsFragment)
        val list = activity.findViewById<ExpandableListView>(R.id.expanable_list_qa)
        val adapter = list.expandableListAdapter
        // There is one group per question; group 2 is the third question, and its single child
        // must show the third answer.
        assertEquals(QaDataSource().getQuestions().size, adapter.groupCount)
        list.expandGroup(2)
        val answer = adapter.getChildView(2, 0, true, null, list).findViewById<TextView>(android.R.id.text1)
        assertEquals(QaDataSource().getAnswers()[2], answer.text)
        click(activity, R.id.back)
        assertMainAlone(activity)
    }

    @Test
    fun supportTopicsOpenAMailChooser() {
        val activity = startApp()
        openFromDrawer(activity, R.id.supportFragment)
        // Each support button's expected mail body; the feedback text ends with a space, and the
        // comparison is exact.
        val topics = mapOf(R.id.support_connections to "Не подключается", R.id.support_slow to "Низкая скорость",
            R.id.support_disable to "Автоматическое отключение", R.id.support_streaming to "Netflix / Hotstar / Стриминг",
            R.id.support_payment to "Подписка / Платеж", R.id.support_feedback to "Please Give Your Feedback ")
        for ((button, text) in topics) {
            click(activity, button)
            // Each click must start a chooser wrapping an ACTION_SENDTO mail intent with the
            // bug_report subject; nextStartedActivity removes it from the queue, so each loop pass
            // sees only its own click.
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SENDTO, mail.action)
            assertEquals("mailto:", mail.dataString)
            assertEquals(activity.getString(R.string.bug_report), mail.getStringExtra(Intent.EXTRA_SUBJECT))
            assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT))
        }
        // This screen is left through back_button, not the back id that the other screens use.
        click(activity, R.id.back_button)
        assertMainAlone(activity)
    }

    /** The first connect click stores app data; the next main screen shows the rate dialog once. */
    private fun rateDialogAfterFirstConnect(activity: MainActivity): Dialog {
        // Consent is refused, so no connection starts, and the consent request is cleared from the
        // started activities, so later checks see only what the dialog starts.
        click(activity, R.id.vpn_action)
        answerConsent(activity, Activity.RESULT_CANCELED)
        shadowOf(activity).clearNextStartedActivities()
        openFromDrawer(activity, R.id.settingsFragment)
        click(activity, R.id.back)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        return dialog
    }

    @Test
    fun rateOpensTheStorePageOnce() {
        val activity = startApp()
        val dialog = rateDialogAfterFirstConnect(activity)
        dialog.findViewById<TextView>(R.id.rate_button).performClick()
        idle()
        assertFalse(dialog.isShowing)
        // Rating stores 420 as rate_index in the app_data file and opens the app's store page.
        assertEquals(420, context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getInt("rate_index", 0))
        assertEquals("market://details?id=com.evsanor.vpn", shadowOf(activity).nextStartedActivity.dataString)

        // A second return to main must leave the same dialog as the latest one, so no new dialog
        // is shown.
        openFromDrawer(activity, R.id.settingsFragment)
        click(activity, R.id.back)
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun closeDismissesTheRateDialog() {
        val activity = startApp()
        val dialog = rateDialogAfterFirstConnect(activity)
        dialog.findViewById<TextView>(R.id.close_button).performClick()
        idle()
        assertFalse(dialog.isShowing)
        // Close dismisses without starting any activity; this check relies on the helper having
        // cleared the consent request.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
