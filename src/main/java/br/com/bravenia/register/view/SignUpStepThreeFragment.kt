/*
 * Drives the third sign-up screen, where the user picks one interest field from a list before
 * continuing. The fragment shares RegisterViewModel with the hosting activity, calls
 * loadInterestFields once its view exists, and pushes the interestFields and selectedInterestField
 * LiveData into the nested adapter. A row tap goes from the adapter to onSelect, then to the view
 * model, then back through the selectedInterestField observer. That observer both enables the
 * continue button and redraws the highlight, so the adapter never decides the selection itself.
 * Skipping zeroes a stored counter and leaves for the home module.
 */
package br.com.bravenia.register.view

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.io.data.api.model.InterestField
import br.com.bravenia.register.R
import br.com.bravenia.register.view.viewmodel.RegisterViewModel
import com.example.router.Router
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.squareup.picasso.Picasso
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SignUpStepThreeFragment : androidx.fragment.app.Fragment() {

    /**
     * Koin's sharedViewModel scopes the instance to the activity, so a selection made here is
     * visible to other sign-up fragments in the same activity and outlives this fragment's view.
     */
    private val registerViewModel by sharedViewModel<RegisterViewModel>()
    /**
     * Created with the fragment rather than with its view, so the same adapter instance is
     * reattached each time the view is recreated from the back stack.
     */
    private val adapter = InterestFieldsAdapter(::onSelect)

    /**
     * Only forwards the choice; the row highlight changes once the view model's LiveData emits
     * back through the observer set up in onViewCreated.
     */
    private fun onSelect(interestField: InterestField) {
        registerViewModel.setSelectedInterestField(interestField)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sign_up_step_three, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.img_back_step_three).setOnClickListener {
            findNavController().popBackStack()
        }

        view.findViewById<Button>(R.id.btn_continue_step_three).setOnClickListener {
            // Goes straight to step five by action id. This button is disabled by the observer
            // below while selectedInterestField is null.
            findNavController().navigate(R.id.action_signUpStepThreeFragment_to_signUpStepFiveFragment)
        }

        view.findViewById<TextView>(R.id.btn_jump).setOnClickListener {
            // Não é um cadastro válido: zera o contador de campo principal
            activity?.let {
                // Writes through the application context to the SHARED_DATA preferences. apply()
                // updates the in-memory value at once and writes to disk in the background. If the
                // activity is already detached, nothing is written.
                it.applicationContext.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)
                    .edit().apply{
                        putInt("VALID_MAIN_FIELD_COUNT", 0)
                        apply()
                    }
            }

            // Navigation runs even if the preference write was skipped, but not if the fragment
            // has no context.
            context?.let { Router.goToHomeModule(it) }
        }

        view.findViewById<RecyclerView>(R.id.list_interest_fields).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        view.findViewById<RecyclerView>(R.id.list_interest_fields).adapter =
            this@SignUpStepThreeFragment.adapter

        view.findViewById<TextView>(R.id.txt_hello_step_three).text =
            Html.fromHtml("Qual a <span style=\"color: #FF5D02\">área</span> que você mais tem interesse?")

        // Each emission replaces the adapter's list, which re-sorts it and redraws every row.
        registerViewModel.interestFields.observe(viewLifecycleOwner) {
            adapter.interestFields = it
        }

        registerViewModel.selectedInterestField.observe(viewLifecycleOwner) {
            // Null means nothing is chosen yet, so the button is disabled; any emitted field
            // enables it.
            view.findViewById<Button>(R.id.btn_continue_step_three).isEnabled = it != null
            adapter.selectedInterestField = it
        }

        // Runs on every view creation, including a return from step five, so the list is requested
        // again each time.
        registerViewModel.loadInterestFields()

    }

    /**
     * Logs a screen_view each time the fragment resumes, including returns from later steps. The
     * class's simple name is used as both the screen name and the screen class.
     */
    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString(
            FirebaseAnalytics.Param.SCREEN_NAME,
            this@SignUpStepThreeFragment::class.java.simpleName
        )
        bundle.putString(
            FirebaseAnalytics.Param.SCREEN_CLASS,
            this@SignUpStepThreeFragment::class.java.simpleName
        )
        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    /**
     * Shows interest fields as rows with an image and a name, and highlights the one whose id
     * matches selectedInterestField. Clicks are only reported through onSelect; the highlight
     * changes when the fragment assigns selectedInterestField.
     */
    class InterestFieldsAdapter(private val onSelect: (interestField: InterestField) -> Unit) :
        RecyclerView.Adapter<InterestFieldsAdapter.ViewHolder>() {

        var interestFields: List<InterestField>? = null
            set(value) {
                // Stores a copy sorted by ascending order, so the display order does not depend on
                // the incoming list; a null list yields zero rows.
                field = value?.sortedBy { it.order }
                notifyDataSetChanged()
            }

        var selectedInterestField: InterestField? = null
            set(value) {
                // Any change rebinds every row, because both the old and the new selected rows
                // need a new background.
                field = value; notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.register_interest_field_row_item, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = interestFields?.get(position)
            item?.let {
                Picasso.get().load(item.image).into(holder.itemView.findViewById<ImageView>(R.id.img))
                holder.itemView.findViewById<TextView>(R.id.text).text =
                    item.name

                // Matched by id, not by reference, so a selection object from a reloaded list
                // still highlights its row. For example, selected id 3 marks only the row with id
                // 3. Both branches set a background because a recycled holder keeps the previous
                // row's look.
                if (selectedInterestField?.id == item.id) {
                    holder.itemView.findViewById<LinearLayout>(R.id.container_inner)
                        .setBackgroundResource(R.drawable.interest_field_background_selected)
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.container_inner)
                        .setBackgroundResource(R.drawable.interest_field_background)
                }

                // The listener captures this row's item, so it is replaced on every bind to follow
                // whatever item the holder now shows.
                holder.itemView.findViewById<LinearLayout>(R.id.container_inner)
                    .setOnClickListener {
                        onSelect(item)
                    }
            }
        }

        override fun getItemCount(): Int {
            // Zero until a list arrives, so the RecyclerView stays empty rather than indexing into
            // null.
            return interestFields?.size ?: 0
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    }

}
