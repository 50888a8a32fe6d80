/*
 * Shows two switches backed by SharedSettings and a back button that returns to the main
 * destination. onViewCreated creates the SharedSettings and copies the stored flags onto the
 * switches. Only after that does it attach the listeners that write each toggle back, so restoring
 * the flags does not itself trigger a write.
 */
package com.evsanor.vpn.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.evsanor.vpn.R
import databinding.SettingsScreenBinding
import utils.SharedSettings

class SettingsFragment : Fragment(R.layout.settings_screen) {
    private lateinit var sharedSettings: SharedSettings
    private var _binding: SettingsScreenBinding? = null
    private val binding get() = _binding!!

    private fun navigateToMain(navController: NavController, view: View) {
        navController.popBackStack(R.id.mainFragment, false)
    }

    private fun applyFirstSetting(
        fragment: SettingsFragment, settingView: CompoundButton, isChecked: Boolean
    ) {
        // This runs on every check change, so the stored flag follows the switch right away.
        fragment.sharedSettings.setFirstOptionEnabled(isChecked)
    }

    private fun applySecondSetting(
        fragment: SettingsFragment, settingView: CompoundButton, isChecked: Boolean
    ) {
        fragment.sharedSettings.setSecondOptionEnabled(isChecked)
    }

    /**
     * The switches are only ever set to checked here. A stored false leaves a switch in whatever
     * state the inflated layout gave it.
     */
    private fun restoreSwitchStates() {
        if (sharedSettings.isFirstOptionEnabled()) {
            binding.firstOptionSwitch.isChecked = true
        }

        if (sharedSettings.isSecondOptionEnabled()) {
            binding.secondOptionSwitch.isChecked = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Because onCreateView is overridden, this inflate call supplies the view, not the
        // constructor's layout id.
        _binding = SettingsScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must be assigned before restoreSwitchStates and before any listener can fire, since
        // both read this lateinit field.
        sharedSettings = SharedSettings(requireContext())

        val navHostFragment = requireActivity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController

        restoreSwitchStates()

        binding.back.setOnClickListener { navigateToMain(navController, it) }

        // The listener captures this fragment and writes through its sharedSettings, so it relies
        // on the assignment above.
        binding.firstOptionSwitch.setOnCheckedChangeListener { settingView, isChecked ->
            applyFirstSetting(
                this, settingView, isChecked
            )
        }

        binding.secondOptionSwitch.setOnCheckedChangeListener { settingView, isChecked ->
            applySecondSetting(
                this, settingView, isChecked
            )
        }
    }
}
