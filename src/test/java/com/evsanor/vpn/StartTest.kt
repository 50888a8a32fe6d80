/*
 * Launches the app fresh and checks what the main screen shows before any connection: the country
 * name "Великобритания", the flag_gb flag and the disconnected status text. It also prints those
 * values and the local IP to the test output.
 */
package com.evsanor.vpn

import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** Starts the app and prints what its main screen shows. */
    @Test
    fun startsOnMainScreen() {
        val activity = startApp()
        val name = activity.findViewById<TextView>(R.id.vpn_country_name).text
        val status = activity.findViewById<TextView>(R.id.vpn_connection_status).text
        // The Robolectric shadow of the drawable exposes createdFromResId, the resource it was
        // loaded from, which the ImageView does not report.
        val flag = shadowOf(activity.findViewById<ImageView>(R.id.vpn_country_flag).drawable)
        println("Main screen: country $name (flag ${activity.resources.getResourceEntryName(flag.createdFromResId)}), " +
                "status $status, local IP ${activity.findViewById<TextView>(R.id.local_ip).text}")
        assertEquals("Великобритания", name.toString())
        assertEquals(R.drawable.flag_gb, flag.createdFromResId)
        // Compared against the string resource, so the check follows whatever text the resources
        // supply.
        assertEquals(activity.getString(R.string.disconnected_to), status.toString())
    }
}
