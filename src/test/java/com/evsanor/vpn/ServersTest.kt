/*
 * Robolectric tests of the servers screen: picking a country from the locations list or the
 * special list, the optimal and purchase entries, and the single page a VIP user sees. A pick is
 * checked through the stored countrySel, the country name and flag shown back on main, and the
 * config that the next connect hands to the engine.
 */
package com.evsanor.vpn

import android.content.Context
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServersTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val selected = context.getSharedPreferences("selected", Context.MODE_PRIVATE)

    private fun openServers(activity: MainActivity) {
        click(activity, R.id.vpn_select_country)
        assertEquals(R.id.serversFragment, navController(activity).currentDestination?.id)
    }

    /**
     * Clicks go through performItemClick at the group's flat position, using a freshly built group
     * view, so the list's own expand and listener handling runs.
     */
    private fun clickGroup(list: ExpandableListView, group: Int) {
        val view = list.expandableListAdapter.getGroupView(group, false, null, list)
        list.performItemClick(view, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0)
        idle()
    }

    private fun clickChild(list: ExpandableListView, group: Int, child: Int) {
        val view = list.expandableListAdapter.getChildView(group, child, false, null, list)
        list.performItemClick(view,
            list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0)
        idle()
    }

    private fun shownCountry(activity: MainActivity): Pair<String, Int> =
        activity.findViewById<TextView>(R.id.vpn_country_name).text.toString() to
            shadowOf(activity.findViewById<ImageView>(R.id.vpn_country_flag).drawable).createdFromResId

    @Test
    fun pickFromLocationsReachesMainAndNextConnect() {
        val app = launch()
        val activity = app.get()
        openServers(activity)
        // Pausing and resuming while the servers screen shows must leave its tabs intact.
        app.pause().resume()
        idle()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(2, tabs.tabCount)
        tabs.getTabAt(1)!!.select()
        idle()
        // Tab 1's title sits in tabText and tab 0's in shaderS, so the two tabs use different
        // custom layouts.
        assertEquals("Специальное", tabs.getTabAt(1)!!.customView!!.findViewById<TextView>(R.id.tabText).text)
        assertEquals("Локации", tabs.getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.shaderS).text)
        tabs.getTabAt(0)!!.select()
        idle()

        val list = activity.findViewById<ExpandableListView>(R.id.servers_list)
        // Child 2 of group 0 must select de, which the repository pairs with client0.ovpn, so the
        // next connect must load that asset.
        clickGroup(list, 0)
        assertEquals(true, list.isGroupExpanded(0))
        clickChild(list, 0, 2)
        assertEquals(R.id.mainFragment, navController(activity).currentDestination?.id)
        assertEquals("de", selected.getString("countrySel", ""))
        assertEquals("Германия" to R.drawable.flag_de, shownCountry(activity))

        connectFromMainButton(activity)
        assertEquals(activity.assets.open("client0.ovpn").bufferedReader().readText(), OpenVPNService.getConfig())
        assertEquals("203.0.113.2", selected.getString("serverIp", ""))
    }

    @Test
    fun specialListRefusesVipOnlyPicksOptimalAndOffersPurchase() {
        val activity = startApp()
        openServers(activity)
        val list = activity.findViewById<ExpandableListView>(R.id.vip_servers_list)
        // Group 10 must leave the selection at gb, while group 4 selects fr as soon as the group
        // is clicked, before any server is picked; child 1 of fr then returns to main.
        clickGroup(list, 10)
        assertEquals("gb", selected.getString("countrySel", "gb"))
        clickGroup(list, 4)
        assertEquals("fr", selected.getString("countrySel", ""))
        clickChild(list, 4, 1)
        assertEquals(R.id.mainFragment, navController(activity).currentDestination?.id)
        assertEquals("Франция" to R.drawable.flag_fr, shownCountry(activity))

        openServers(activity)
        // The optimal entry selects gb here and returns straight to main.
        click(activity, R.id.optimal_layout)
        assertEquals(R.id.mainFragment, navController(activity).currentDestination?.id)
        assertEquals("Великобритания" to R.drawable.flag_gb, shownCountry(activity))

        openServers(activity)
        click(activity, R.id.purchase_layout)
        // After three visits to the servers screen, the activity's own fragment manager must hold
        // only the nav host.
        assertEquals(R.id.subscriptionFragment, navController(activity).currentDestination?.id)
        // The lists are the servers screen's own pages, so no earlier visit leaves them behind.
        assertEquals(listOf(R.id.nav_host_fragment), activity.supportFragmentManager.fragments.map { it.id })
    }

    @Test
    fun vipUserGetsOneTab() {
        // Owning vpn_ultimate, the id BillingConfig.getUltimate returns, makes the user VIP, so
        // the pager has a single page titled with the vip_server string.
        context.getSharedPreferences("billing_subscriptions", Context.MODE_PRIVATE).edit()
            .putBoolean("vpn_ultimate", true).commit()
        val activity = startApp()
        openServers(activity)
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(1, pager.adapter!!.count)
        assertEquals(activity.getString(R.string.vip_server), pager.adapter!!.getPageTitle(0))
        click(activity, R.id.back)
        assertEquals(R.id.mainFragment, navController(activity).currentDestination?.id)
    }
}
