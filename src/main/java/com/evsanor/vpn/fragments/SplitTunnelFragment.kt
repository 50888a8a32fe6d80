/*
 * Shows three switches, one per app key (chrome, telegram, googlePlay), and stores each switch's
 * state in the "settings" shared preferences under tunChrome, tunTg or tunGp. When the view is
 * created, restoreCheckStates turns on the switches whose preference holds the app name, and only
 * then are the change listeners attached. Each toggle goes through setTunnelEnabled to
 * saveTunnelPreference and then calls restartVpnIfConnected. That call reconnects through
 * startVpnWithConfig only while the service status reads "CONNECTED". The back button returns to
 * the main fragment.
 */
package com.evsanor.vpn.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.evsanor.vpn.R
import de.blinkt.openvpn.core.OpenVPNService
import databinding.SplitTunnelSettingsBinding
import model.ServerConfig
import utils.ConfigHelper
import utils.SharedSettings
import util.VpnPreferences
import api.VpnConnector as VpnLauncher
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

class SplitTunnelFragment : Fragment(R.layout.split_tunneling_settings) {

    /**
     * Set only by saveTunnelPreference, so it stays uninitialized until the first toggle;
     * restoreCheckStates reads the preferences through a local instead.
     */
    lateinit var settings: SharedPreferences
    private var vpnService: OpenVPNService? = null
    private var _binding: SplitTunnelSettingsBinding? = null
    /**
     * Valid from onCreateView, which assigns _binding, until onDestroyView; reading it otherwise
     * throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SplitTunnelSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vpnService = OpenVPNService()

        val navHost =
            requireActivity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHost.navController
        // Runs before the listeners below are attached, so restoring a checked state does not save
        // the preference again or restart the connection.
        restoreCheckStates()
        // Saves the new state before any reconnect is attempted.
        binding.tunChrome.setOnCheckedChangeListener { _, isChecked ->
            setTunnelEnabled(isChecked, "chrome")
            restartVpnIfConnected()


        }
        binding.tunTg.setOnCheckedChangeListener { _, isChecked ->
            setTunnelEnabled(isChecked, "telegram")
            restartVpnIfConnected()

        }
        binding.tunGp.setOnCheckedChangeListener { _, isChecked ->
            setTunnelEnabled(isChecked, "googlePlay")
            restartVpnIfConnected()
        }
        binding.backButton.setOnClickListener {
            // Pops until the main fragment is on top; false keeps the main fragment itself on the
            // back stack.
            navController.popBackStack(R.id.mainFragment, false)
        }
    }

    // Reconnects with the bundled .ovpn config so changed tunnel settings are applied
    private fun startVpnWithConfig() {
        // The ServerConfig is named by the stored server IP, and its ovpn value is the config file
        // chosen for the selected country, which is then opened as an asset name.
        val serverInfo = ConfigHelper.getResourceUrl(R.drawable.close)
        val ctx = requireContext()
        val ip = VpnPreferences(ctx).getServerIp()
        val server = ServerConfig(ip, serverInfo, SharedSettings(ctx).getConfigFile(), "", "")

        // assets.open throws IOException when no asset has this name.
        val inputStream: InputStream = requireActivity().assets.open(server.ovpn)
        val isr = InputStreamReader(inputStream)
        val reader = BufferedReader(isr)

        var config = ""
        var line: String? = ""

        // The also block stores each line read, so the loop body can use it after the null check.
        while (reader.readLine()?.also { line = it } != null) {
            // trimIndent drops the blank first and last lines and the shared indent, which
            // includes the line's own leading spaces, so "  abc" is appended as "abc\n".
            config += ("\n                " + line + "\n                \n                ").trimIndent()
        }
        reader.readLine()
        reader.close()


        // Passes the whole config text along with the country and credential fields of server.
        VpnLauncher.connect(
            requireContext(),config, server.country, server.ovpnUserName, server.ovpnUserPassword)
    }


    /**
     * When checked, the key is stored as its own value; for example, "telegram" writes tunTg =
     * "telegram". When unchecked, "" is passed, which clears the preference for that key.
     */
    private fun setTunnelEnabled(isChecked: Boolean, key: String) {
        if (isChecked) {
            saveTunnelPreference(key, key)
        } else {
            saveTunnelPreference("", key)
        }
    }

    /**
     * A known name in value writes that name to its preference. An empty value clears the
     * preference named by key. A null or unknown value writes nothing.
     */
    private fun saveTunnelPreference(value: String?, key: String) {
        val settings = requireContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
        this.settings = settings
        value?.let { v ->
            when (v) {
                "chrome" -> this.settings.edit().putString("tunChrome", value).apply()
                "telegram" -> this.settings.edit().putString("tunTg", value).apply()
                "googlePlay" -> this.settings.edit().putString("tunGp", value).apply()
                "" -> {
                    // Only the empty value reaches here; key picks which preference to clear, and
                    // an unknown key clears none.
                    when (key) {
                        "chrome" -> {
                            this.settings.edit().putString("tunChrome", "").apply()
                        }
                        "telegram" -> {
                            this.settings.edit().putString("tunTg", "").apply()
                        }
                        "googlePlay" -> {
                            this.settings.edit().putString("tunGp", "").apply()
                        }
                    }
                }

            }
        }
    }

    /**
     * Only turns switches on; a stored "" or any other value leaves the switch in its layout
     * state.
     */
    private fun restoreCheckStates() {
        val settings = requireContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
        if (settings.getString("tunChrome", "") == "chrome")
            binding.tunChrome.isChecked = true
        if (settings.getString("tunTg", "") == "telegram")
            binding.tunTg.isChecked = true
        if (settings.getString("tunGp", "") == "googlePlay")
            binding.tunGp.isChecked = true
    }

    private fun restartVpnIfConnected() {
        // Compares the status as a string; for any other status the toggle only updates the
        // preference.
        if (OpenVPNService.getStatus() == "CONNECTED") {
            startVpnWithConfig()
        }
    }


}
