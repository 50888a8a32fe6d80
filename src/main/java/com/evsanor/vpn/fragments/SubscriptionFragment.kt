package com.evsanor.vpn.fragments

import com.evsanor.vpn.R

/** Subscription screen, in SignUpFragment's plain form: its layout and the way back to main. */
class SubscriptionFragment : SignUpFragment(R.layout.subscription_screen)
