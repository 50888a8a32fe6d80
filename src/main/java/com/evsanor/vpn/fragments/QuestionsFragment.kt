/*
 * Shows a question-and-answer screen as an expandable list backed by a QaAdapter, with a back
 * button that returns to the main destination. The binding is set in onCreateView and cleared in
 * onDestroyView, so onViewCreated is the point where the list and the button are wired.
 */
package com.evsanor.vpn.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import adapters.QaAdapter
import com.evsanor.vpn.R
import databinding.QaScreenBinding
import models.QaDataSource

class QuestionsFragment : Fragment(R.layout.qa_screen) {
    private var _binding: QaScreenBinding? = null
    private val binding get() = _binding!!

    private fun navigateToMain(navController: NavController, view: View) {
        navController.popBackStack(R.id.mainFragment, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = QaScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The back button pops back to mainFragment rather than pushing a new main entry.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navHostFragment = requireActivity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController

        val list: ExpandableListView = binding.expanableListQa
        val adapter = QaAdapter()

        // The adapter is attached before it has data. The questions and answers then come from two
        // separate QaDataSource instances.
        list.setAdapter(adapter)

        adapter.setQuestions(QaDataSource().getQuestions())
        adapter.setAnswers(QaDataSource().getAnswers())

        // Passing null removes the list's default expand and collapse indicator.
        list.setGroupIndicator(null);

        binding.back.setOnClickListener { navigateToMain(navController, it) }
    }
}
