/*
 * Shows the account screen and turns its three buttons into navigation. Two buttons push the
 * subscription and sign-up destinations, and back returns to the main destination. The binding
 * exists only between onCreateView and onDestroyView, and the listeners are attached in
 * onViewCreated once it is set.
 */
package com.evsanor.vpn.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.evsanor.vpn.R
import databinding.AccountScreenBinding

class AccountFragment : Fragment(R.layout.account_screen) {
    private var _binding: AccountScreenBinding? = null
    /**
     * This getter throws if it is read before onCreateView has set _binding, or after
     * onDestroyView has cleared it.
     */
    private val binding get() = _binding!!

    private fun navigateToSubscription(navController: NavController, view: View) {
        navController.navigate(R.id.subscriptionFragment)
    }

    private fun navigateToSignUp(navController: NavController, view: View) {
        navController.navigate(R.id.signUpFragment)
    }

    private fun navigateToMain(navController: NavController, view: View) {
        // With inclusive false, every entry above mainFragment is removed and mainFragment stays
        // on top. If mainFragment is not on the back stack, nothing is popped.
        navController.popBackStack(R.id.mainFragment, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Because onCreateView is overridden, the view comes from this inflate call and not from
        // the layout id passed to the constructor.
        _binding = AccountScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The unchecked cast throws if no fragment has that id or if it is not a NavHostFragment.
        val navHostFragment = requireActivity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController

        binding.subscriptionButton.setOnClickListener { navigateToSubscription(navController, it) }
        binding.signUpButton.setOnClickListener { navigateToSignUp(navController, it) }
        binding.back.setOnClickListener { navigateToMain(navController, it) }
    }
}
