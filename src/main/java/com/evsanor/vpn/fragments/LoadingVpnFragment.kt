package com.evsanor.vpn.fragments

import com.evsanor.vpn.R

/** Screen shown once the connect progress is done, in SignUpFragment's plain form. */
class LoadingVpnFragment : SignUpFragment(R.layout.loading_vpn)
