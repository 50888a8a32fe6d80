/*
 * Builds a server screen from a ViewPager of child fragments, plus a TabLayout with swapped custom
 * tab views for non-VIP users. onViewCreated binds the already inflated view and fills a
 * ServersPagerAdapter with one page for VIP users or two otherwise. A tab listener then swaps each
 * tab between tabView for the selected look and tabView2 for the unselected look. onDestroyView
 * checks the same VIP flag to decide whether two pages need tearing down.
 */
package com.evsanor.vpn.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.evsanor.vpn.R
import databinding.FragmentServersBinding
import models.ServerTab
import pager.ServersPagerAdapter
import ui.vpn.ServerListFragment as LocationsFragment
import ui.vpn.VipFragment as SpecialFragment
import utils.ServerManager
import utils.SharedSettings

class ServersFragment : Fragment(R.layout.fragment_servers) {
    private var tabItems: ArrayList<ServerTab>? = null

    lateinit var binding: FragmentServersBinding

    lateinit var serverManager: ServerManager
    lateinit var sharedSettings: SharedSettings
    lateinit var navController: NavController

    private var pagerAdapter: ServersPagerAdapter? = null

    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout
    lateinit var tabView: View
    lateinit var tabView2: View

    /**
     * Pops only the top entry, which returns to whichever destination opened this screen.
     */
    private fun navigateBack(fragment: ServersFragment, view: View) {
        navController.popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The VIP path adds a single page, so the two-page teardown applies only when both pages
        // were built.
        if (!sharedSettings.isVip()) {
            // Removes both tab pages from the pager as its view goes
            pagerAdapter?.apply {
                val item1 = getItem(0)
                val item2 = getItem(1)

                // If removing page 0 throws IndexOutOfBoundsException, page 1 is skipped and the
                // exception is swallowed, so leaving never crashes here.
                try {
                    destroyItem(viewPager, 0, item1)
                    destroyItem(viewPager, 1, item2)
                } catch (e: IndexOutOfBoundsException) {
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onCreateView is not overridden, so the fragment has already inflated fragment_servers
        // from the constructor's layout id. This line only binds to that view.
        binding = FragmentServersBinding.bind(view)

        serverManager = ServerManager(requireContext())
        sharedSettings = SharedSettings(requireContext())

        navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
        Log.i("Vip1","is1")
        tabItems = arrayListOf()

        binding.back.setOnClickListener { navigateBack(this, it) }

        viewPager = binding.viewPager
        tabLayout = binding.tabLayout

        // childFragmentManager makes the page fragments children of this fragment rather than of
        // the activity.
        pagerAdapter = ServersPagerAdapter(
            childFragmentManager
        )

        if (sharedSettings.isVip()) {
            pagerAdapter!!.addFragment(LocationsFragment(), resources.getString(R.string.vip_server))
        } else {
            binding.tabLayout.visibility = View.VISIBLE

            pagerAdapter!!.addFragment(LocationsFragment(), "Локации")
            pagerAdapter!!.addFragment(SpecialFragment(), "Специальное")
            // The pager has no adapter yet when the two are linked. The tabs are created from the
            // page titles only when setAdapter runs below, so getTabAt can return null until then.
            tabLayout.setupWithViewPager(viewPager)
            // Normal and selected colours are both white, so selection shows only through the
            // custom views the listener swaps in.
            tabLayout.setTabTextColors(
                requireContext().getColor(R.color.white),
                requireContext().getColor(R.color.white)
            )

            // The view is inflated with tabLayout as parent, for layout params only, and is not
            // attached. The tab takes it through setCustomView.
            tabView2 = LayoutInflater.from(requireActivity().getApplicationContext())
                .inflate(R.layout.free_server, tabLayout, false)

            tabView = LayoutInflater.from(requireActivity().getApplicationContext())
                .inflate(R.layout.vip_server, tabLayout, false)

            tabLayout.getTabAt(0)?.setCustomView(tabView)
            tabLayout.getTabAt(1)?.setCustomView(tabView2)
        }

        viewPager.setAdapter(pagerAdapter);

        // Attaching the adapter rebuilt the tabs, so the custom views are set again on the new tab
        // objects.
        tabLayout.getTabAt(0)?.setCustomView(tabView);
        tabLayout.getTabAt(1)?.setCustomView(tabView2);

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) { }

            // Example: moving from the first tab to the second gives the second tab tabView, with
            // the star_white and btn_right drawables and the second title. onTabUnselected gives
            // the first tab tabView2, with pin2 and the first title.
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    tab.setCustomView(tabView)

                    // tabView's layout must contain tabText, tabBackVip and imageView10. A missing
                    // id makes findViewById return null, and the next property access throws.
                    val tabText = tab.customView!!.findViewById<TextView>(R.id.tabText)
                    tabText.text = "Локации"

                    val tabBackVip = tab.customView!!.findViewById<ImageView>(R.id.tabBackVip)
                    val tabBackFree1 = tab.customView!!.findViewById<ImageView>(R.id.imageView10)

                    tabBackVip.background = requireContext().getDrawable(R.drawable.pin)
                    tabBackFree1.background = requireContext().getDrawable(R.drawable.btn_left)
                    tabText.setTextColor(requireContext().getColor(R.color.white))
                } else {
                    tab.setCustomView(tabView)

                    val tabText = tab.customView!!.findViewById<TextView>(R.id.tabText)

                    val tabBackVip = tab.customView!!.findViewById<ImageView>(R.id.tabBackVip)
                    val tabBackFree1 = tab.customView!!.findViewById<ImageView>(R.id.imageView10)

                    tabText.text = "Специальное"
                    tabBackVip.background = requireContext().getDrawable(R.drawable.star_white)
                    tabBackFree1.background =  requireContext().getDrawable(R.drawable.btn_right)
                    tabText.setTextColor(requireContext().getColor(R.color.white))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    tab.setCustomView(tabView2)
                    // tabView2's layout must contain shaderS and tabBackFree, or the same null
                    // lookup throws here.
                    val tabText = tab.customView!!.findViewById<TextView>(R.id.shaderS)
                    tabText.text = "Локации"
                    val tabBackFree = tab.customView!!.findViewById<ImageView>(R.id.tabBackFree)

                    tabBackFree.background = requireContext().getDrawable(R.drawable.pin2)
                } else {
                    tab.setCustomView(tabView2)
                    val tabText = tab.customView!!.findViewById<TextView>(R.id.shaderS)
                    tabText.text = "Специальное"
                    val tabBackFree = tab.customView!!.findViewById<ImageView>(R.id.tabBackFree)
                    tabBackFree.background = requireContext().getDrawable(R.drawable.star1)
                }
            }
        })
    }
}
