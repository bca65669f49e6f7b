/*
 * Lets the user pick one interest field as the main field for their home page, and shows the
 * fields two per row. The fragment observes its view model's user and field list and pushes each
 * into the nested adapter, whose setters redraw the whole list. A tap on either half of a row goes
 * to onSelect. onSelect asks the view model to update the user and, once that completes, sends a
 * broadcast through the host activity. The continue button stays disabled until the observed user
 * has a main field, and pressing it finishes the host activity.
 */
package br.com.bravenia.interest.view

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.interest.R
import br.com.bravenia.interest.view.viewmodel.MainInterestFieldViewModel
import br.com.bravenia.io.data.api.model.InterestField
import br.com.bravenia.io.data.database.model.User
import com.squareup.picasso.Picasso
import org.koin.androidx.viewmodel.ext.android.viewModel

class AllMainInterestFieldFragment: Fragment() {
    private val mainInterestFieldViewModel: MainInterestFieldViewModel by viewModel()
    /**
     * Created with the fragment instance and given a reference to onSelect, so every tap in the
     * list goes back through this fragment.
     */
    private val adapter = InterestFieldsAdapter(::onSelect)

    /**
     * The broadcast is sent only from the completion callback given to updateUser, and nothing is
     * sent if the fragment is no longer attached to an activity at that point.
     */
    private fun onSelect(interestField: InterestField) {
        mainInterestFieldViewModel.updateUser(interestField.id) {
            val intent = Intent("action.update.menus")
            activity?.sendBroadcast(intent)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_all_main_interest_field, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupActionBar("Área Principal")
        requireView().findViewById<TextView>(R.id.text_interest_fields).text = Html.fromHtml("Qual área você quer na sua página principal?")
        requireView().findViewById<Button>(R.id.btn_continue).setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<RecyclerView>(R.id.list_interest_fields).run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@AllMainInterestFieldFragment.adapter
        }
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are registered afresh if the view is recreated.
        mainInterestFieldViewModel.error.observe(viewLifecycleOwner, errorObserver())
        mainInterestFieldViewModel.loading.observe(viewLifecycleOwner, loadingObserver())
        // Each new user value redraws every row, so the highlighted field follows the stored main
        // field.
        mainInterestFieldViewModel.user.observe(viewLifecycleOwner) {user ->
            adapter.user = user
            requireView().findViewById<Button>(R.id.btn_continue).isEnabled = user.mainInterestField != null
        }
        mainInterestFieldViewModel.interestFields.observe(viewLifecycleOwner) { interestFields ->
            adapter.interestFields = interestFields
        }
        // Both loads start on every view creation, and their results reach the screen only through
        // the observers registered above.
        mainInterestFieldViewModel.getUser { }
        mainInterestFieldViewModel.fetchInterestFields()
    }

    /**
     * Each row holds two fields: row n shows index 2n of the sorted list on the left and index
     * 2n+1 on the right.
     */
    class InterestFieldsAdapter(
        private val onSelect: (InterestField) -> Unit
    ): RecyclerView.Adapter<InterestFieldsAdapter.ViewHolder>() {
        class ViewHolder(view: View): RecyclerView.ViewHolder(view)

        /**
         * The list is stored already sorted by order, so the indices used in binding refer to the
         * sorted list, and setting null empties the list.
         */
        var interestFields : List<InterestField>? = null
            set(value) {
                field = value?.sortedBy { it.order }
                notifyDataSetChanged()
            }
        /**
         * The user is read only to decide which field gets the selected background.
         */
        var user: User? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.interest_field_row_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // For example, with five fields, position 2 binds index 4 on the left. Index 5 then
            // fails the size check below, so the right half is hidden.
            val firstItemPosition = position * 2
            val firstInterestField = interestFields?.get(firstItemPosition)
            val isFirstSelected = (user?.mainInterestField ?: 0L) == (firstInterestField?.id ?: 0L)
            if (firstInterestField != null) {
                Picasso.get().load(firstInterestField.image)
                        .into(holder.itemView.findViewById<ImageView>(R.id.img_left))
                holder.itemView.findViewById<TextView>(R.id.text_left).text = firstInterestField.name
                // Both branches set a background because holders are recycled and may still show
                // the previous row's selection.
                if (isFirstSelected) {
                    holder.itemView.findViewById<LinearLayout>(R.id.container_inner_left)
                            .setBackgroundResource(R.drawable.interest_field_background_selected)
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.container_inner_left)
                            .setBackgroundResource(R.drawable.interest_field_background)
                }
                holder.itemView.findViewById<LinearLayout>(R.id.container_inner_left)
                    .setOnClickListener {
                        onSelect.invoke(firstInterestField)
                    }
            }


            val secondItemPosition = firstItemPosition + 1
            if (secondItemPosition < (interestFields?.size ?: 0)) {
                val secondInterestField = interestFields?.get(secondItemPosition)
                val isSecondSelected = (user?.mainInterestField ?: 0L) == (secondInterestField?.id ?: 0L)
                if (secondInterestField != null) {
                    // The right half is made visible again because a recycled holder may have had
                    // it hidden by an earlier bind of an odd final row.
                    holder.itemView.findViewById<LinearLayout>(R.id.container_inner_right)
                            .visibility = View.VISIBLE
                    Picasso.get().load(secondInterestField.image)
                            .into(holder.itemView.findViewById<ImageView>(R.id.img_right))
                    holder.itemView.findViewById<TextView>(R.id.text_right).text =
                            secondInterestField.name
                    if (isSecondSelected) {
                        holder.itemView.findViewById<LinearLayout>(R.id.container_inner_right)
                                .setBackgroundResource(R.drawable.interest_field_background_selected)
                    } else {
                        holder.itemView.findViewById<LinearLayout>(R.id.container_inner_right)
                                .setBackgroundResource(R.drawable.interest_field_background)
                    }
                    holder.itemView.findViewById<LinearLayout>(R.id.container_inner_right)
                        .setOnClickListener {
                            onSelect.invoke(secondInterestField)
                        }
                }
            } else {
                // INVISIBLE hides this half but, unlike GONE, still reserves its space in the row.
                holder.itemView.findViewById<LinearLayout>(R.id.container_inner_right).visibility = View.INVISIBLE
            }
        }

        /**
         * The row count rounds up, so 6 fields give 3 rows and 7 give 4. A null list gives 0, so
         * no row is bound before the fields arrive.
         */
        override fun getItemCount(): Int = interestFields
                ?.let {
                    if (it.size % 2 == 0) {
                        it.size / 2
                    } else {
                        (it.size / 2) + 1
                    }
                } ?: 0
    }
}
