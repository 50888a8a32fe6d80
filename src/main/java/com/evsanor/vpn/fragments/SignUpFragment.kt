/*
 * Shows a sign-up screen whose back view returns to the main destination. The layout comes from
 * the constructor and defaults to sign_up_screen, so a subclass may pass another layout. Any such
 * layout must contain an ImageView with id back, or findViewById returns null and setting the
 * listener throws.
 */
package com.evsanor.vpn.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.evsanor.vpn.R

open class SignUpFragment(layout: Int = R.layout.sign_up_screen) : Fragment(layout) {

    private fun navigateToMain(
        navController: NavController, view: View
    ) {
        navController.popBackStack(R.id.mainFragment, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navHostFragment = requireActivity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController

        view.findViewById<ImageView>(R.id.back).setOnClickListener {
            // This pops back to mainFragment, so no second main entry is pushed.
            navigateToMain(
                navController, it
            )
        }
    }
}
