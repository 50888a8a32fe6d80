/*
 * Lets the user turn split tunnelling on or off before reaching the per-app settings. Both buttons
 * write the flag through VpnPreferences before navigating. Enabling opens splitTunnelFragment,
 * disabling pops one entry off the back stack, and back returns to the main fragment.
 */
package com.evsanor.vpn.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.evsanor.vpn.R
import databinding.SplitTunnelStartBinding
import util.VpnPreferences

class SplitTunnelStartFragment :
    Fragment(R.layout.split_tunneling) {

    private var _binding: SplitTunnelStartBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, which clears it; any other read throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SplitTunnelStartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val navHost =
            requireActivity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHost.navController

        binding.enableSTButton.setOnClickListener {
            val prefs = VpnPreferences(requireContext())
            prefs.setSplitTunnelEnabled(true)
            navController.navigate(R.id.splitTunnelFragment)

        }
        binding.disableSTButton.setOnClickListener {
            VpnPreferences(requireContext()).setSplitTunnelEnabled(false)
            // Unlike the back button, this pops only the top entry rather than returning to the
            // main fragment.
            navController.popBackStack()
        }

        binding.backButton.setOnClickListener {
            navController.popBackStack(R.id.mainFragment, false)
        }
    }

}
