/*
 * Shows the settings menu, where each row is a TextView wired to one action in onViewCreated. Rows
 * open other feature modules through Router, send an e-mail or open web pages through system
 * intents, or move to the change-password, user-profile or subscription-plan screens through the
 * navigation graph. One row logs out after confirmation. The view model is used only for its error
 * and loading LiveData, observed with the view's lifecycle.
 */
package br.com.bravenia.profile.view

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.core.view.showConfirmMessage
import br.com.bravenia.profile.R
import br.com.bravenia.profile.view.viewmodel.ConfigurationViewModel
import com.example.router.Router
import org.koin.androidx.viewmodel.ext.android.viewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class ConfigurationFragment : Fragment() {

    private val configurationViewModel: ConfigurationViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_configuration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupActionBar("Configurações")

        requireView().findViewById<TextView>(R.id.btn_main_interest_field).setOnClickListener {
            // The context is null once the fragment is detached, so a late click does nothing
            // instead of crashing.
            context?.let { c -> Router.goToMainInterestModule(c) }
        }

        requireView().findViewById<TextView>(R.id.btn_interest_fields).setOnClickListener {
            context?.let { c -> Router.goToInterestModule(c) }
        }

        requireView().findViewById<TextView>(R.id.btn_report_problem).setOnClickListener {
            // The chooser lets the user pick a mail app, with the recipient, subject and body
            // filled in as extras.
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_EMAIL, arrayOf("contato@app.example"))
                putExtra(Intent.EXTRA_SUBJECT, "Vozeria Estudos - Aplicativo Android - Feedback")
                putExtra(
                    Intent.EXTRA_TEXT,
                    "Reporte seu problema ou feedback aqui."
                )
                data = Uri.parse("mailto: contato@app.example")
            }

            startActivity(
                Intent.createChooser(
                    intent,
                    "Vozeria Estudos - Reportar problema"
                )
            )
        }

        requireView().findViewById<TextView>(R.id.btn_terms_of_use).setOnClickListener {
            val uri =
                Uri.parse("https://app.example/api/legal/termos")
            // The page opens outside this app through ACTION_VIEW, and the privacy-policy row
            // below repeats the same pattern.
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }

        requireView().findViewById<TextView>(R.id.btn_privacy_policy).setOnClickListener {
            val uri =
                Uri.parse("https://app.example/api/legal/politica-privacidade")
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }

        requireView().findViewById<TextView>(R.id.btn_change_password).setOnClickListener {
            // These calls navigate by action id, which is resolved from the current destination,
            // so they work only while this fragment is the graph's current destination.
            findNavController().navigate(
                R.id.action_configurationFragment_to_changePasswordFragment
            )
        }

        requireView().findViewById<TextView>(R.id.btn_user_profile).setOnClickListener {
            findNavController().navigate(
                R.id.action_configurationFragment_to_userProfileFragment
            )
        }

        requireView().findViewById<TextView>(R.id.btn_plan).setOnClickListener {
            findNavController().navigate(
                R.id.action_configurationFragment_to_subscriptionPlanFragment
            )
        }

        requireView().findViewById<TextView>(R.id.btn_logout).setOnClickListener {
            // Logout is not performed here. After the user confirms, a broadcast with a custom
            // action is sent, and setPackage limits its delivery to receivers in that one package.
            showConfirmMessage("Deseja sair do aplicativo?") {
                // Asks the host app to log the user out
                val intent = Intent("action.logout.user")
                intent.setPackage("br.com.bravenia.bravenia_android")
                activity?.sendBroadcast(intent)
            }
        }

        configurationViewModel.error.observe(viewLifecycleOwner, errorObserver())

        configurationViewModel.loading.observe(viewLifecycleOwner, loadingObserver())
    }
}
