/*
 * Lets the user edit their name and phone and delete their account. When the view is created, it
 * wires up the form, observes the view model's error, loading and user LiveData, and then calls
 * getUser, whose result fills the name, phone and email fields. The update button sends the name
 * and the unmasked phone. Deletion goes through the bottom sheet, then a confirm message, then
 * deletUser, whose callback broadcasts a logout action to a fixed package.
 */
package br.com.bravenia.profile.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import br.com.bravenia.core.view.EditText
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.core.view.showConfirmMessage
import br.com.bravenia.core.view.showMessage
import br.com.bravenia.profile.R
import br.com.bravenia.profile.view.viewmodel.UserProfileViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserProfileFragment : Fragment() {

    private val userProfileViewModel: UserProfileViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupActionBar(title = "Configurações")

        // validForm runs on every text change in either field, so the update button is enabled
        // only while both fields are non-empty.
        requireView().findViewById<EditText>(R.id.edit_name).addOnTextChangeListener { validForm() }
        requireView().findViewById<EditText>(R.id.edit_phone).addOnTextChangeListener { validForm() }
        requireView().findViewById<Button>(R.id.btn_update_user).setOnClickListener {
            userProfileViewModel.updateUser(
                name = requireView().findViewById<EditText>(R.id.edit_name).getValue(),
                phoneNumber = requireView().findViewById<EditText>(R.id.edit_phone)
                    .getValue(unmasked = true)
            ) {
                showMessage(message = "Usuário alterado com sucesso!")
            }
        }
        requireView().findViewById<TextView>(R.id.btn_delete_user)
            .setOnClickListener {
                DeleteAccountDialog{
                    showConfirmMessage(message = "Realmente deseja excluir sua conta?", null, onConfirm = {
                        userProfileViewModel.deletUser {
                            // setPackage limits the logout broadcast to that package's receivers.
                            // If the fragment has detached, activity is null and nothing is sent.
                            val intent = Intent("action.logout.user")
                            intent.setPackage("br.com.bravenia.bravenia_android")
                            this.activity?.sendBroadcast(
                                intent
                            )
                        }
                    })
                }.show(
                    parentFragmentManager,
                    "DELETE_ACCOUNT_DIALOG"
                )

            }

        userProfileViewModel.error.observe(viewLifecycleOwner, errorObserver())
        userProfileViewModel.loading.observe(viewLifecycleOwner, loadingObserver())
        // These observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are attached again on the next onViewCreated.
        userProfileViewModel.user.observe(viewLifecycleOwner) { user ->
            requireView().findViewById<EditText>(R.id.edit_name).setText(user.name)
            requireView().findViewById<EditText>(R.id.edit_phone).setText(user.phoneNumber)
            requireView().findViewById<EditText>(R.id.edit_email).setText(user.email)
        }
        userProfileViewModel.getUser()
    }


    private fun validForm() {
        val validName = requireView().findViewById<EditText>(R.id.edit_name).getValue().length > 0
        val validPhone = requireView().findViewById<EditText>(R.id.edit_phone).getValue(true).length > 0
        requireView().findViewById<Button>(R.id.btn_update_user).isEnabled = validName && validPhone
    }

}
