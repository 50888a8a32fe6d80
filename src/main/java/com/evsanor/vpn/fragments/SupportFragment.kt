/*
 * Shows support topics, each of which opens an email draft to the support address with the bug
 * report string as the subject and the topic's fixed text as the body. One intent is built when
 * the view is created and is reused by every topic button. Each click replaces the body text and
 * wraps the intent in a chooser before starting it. The back button returns to the main fragment.
 * The catch blocks show a toast for ActivityNotFoundException or any other exception thrown inside
 * the try.
 */
package com.evsanor.vpn.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.evsanor.vpn.R
import databinding.SupportBinding

class SupportFragment : Fragment(R.layout.support_screen) {

    private var _binding: SupportBinding? = null

    /**
     * Non-null only from onCreateView until onDestroyView clears it; reading it outside that span
     * throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SupportBinding.inflate(inflater, container, false)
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
        // ACTION_SENDTO with a bare mailto: URI limits the receivers to email apps; EXTRA_EMAIL
        // takes an array of recipients.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
            putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.bug_report))
        }
        try {
            binding.supportConnections.setOnClickListener {
                // putExtra replaces the previous EXTRA_TEXT, so a body from an earlier click does
                // not carry over to this one.
                intent.putExtra(Intent.EXTRA_TEXT, "Не подключается")
                // createChooser asks for the app on every click instead of using a default.
                startActivity(Intent.createChooser(intent, "send mail"))
            }
            binding.supportSlow.setOnClickListener {
                intent.putExtra(Intent.EXTRA_TEXT, "Низкая скорость")
                startActivity(Intent.createChooser(intent, "send mail"))
            }
            binding.supportDisable.setOnClickListener {
                intent.putExtra(Intent.EXTRA_TEXT, "Автоматическое отключение")
                startActivity(Intent.createChooser(intent, "send mail"))
            }
            binding.supportStreaming.setOnClickListener {
                intent.putExtra(Intent.EXTRA_TEXT, "Netflix / Hotstar / Стриминг")
                startActivity(Intent.createChooser(intent, "send mail"))
            }
            binding.supportPayment.setOnClickListener {
                intent.putExtra(Intent.EXTRA_TEXT, "Подписка / Платеж")
                startActivity(Intent.createChooser(intent, "send mail"))

            }
            binding.supportFeedback.setOnClickListener {
                intent.putExtra(Intent.EXTRA_TEXT, "Please Give Your Feedback ")
                startActivity(Intent.createChooser(intent, "send mail"))
            }
            binding.backButton.setOnClickListener {
                navController.popBackStack(R.id.mainFragment, false)
            }
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), getString(R.string.mail_not_found), Toast.LENGTH_SHORT)
                .show()
        } catch (e: Exception) {
            Toast.makeText(
                requireContext(),
                getString(R.string.unexpected_error), Toast.LENGTH_SHORT
            ).show()
        }
    }
}
