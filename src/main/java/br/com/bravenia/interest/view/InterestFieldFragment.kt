/*
 * Shows an interest-field picker. The fragment fetches the user and the available interest fields
 * through InterestFieldViewModel and feeds both into InterestFieldsAdapter, which lays the fields
 * out two per row. Tapping a tile calls onAdd or onRemove, which rebuild the user's id list and
 * pass it to updateUser. The updated user then comes back through the user observer, so the
 * adapter redraws each tile's selection state. The continue button is enabled only while at least
 * one field is selected, and it navigates to the next screen.
 */
package br.com.bravenia.interest.view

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
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.interest.R
import br.com.bravenia.interest.view.viewmodel.InterestFieldViewModel
import br.com.bravenia.io.data.api.model.InterestField
import br.com.bravenia.io.data.database.model.User
import com.squareup.picasso.Picasso
import org.koin.androidx.viewmodel.ext.android.viewModel

class InterestFieldFragment : Fragment() {

    private val interestFieldViewModel : InterestFieldViewModel by viewModel()
    /**
     * Created once with the fragment rather than with its view, so onViewCreated attaches the same
     * adapter to each new RecyclerView.
     */
    private val adapter = InterestFieldsAdapter(::onAdd, ::onRemove)

    /**
     * Copies the current user's ids, or starts from an empty list if no user has loaded yet, and
     * appends this id. The adapter wires onAdd only to unselected tiles, so the id is normally not
     * already in the list.
     */
    private fun onAdd(interestField: InterestField) {
        val list = interestFieldViewModel.user.value?.interestFields?.toMutableList() ?: mutableListOf()
        list.add(interestField.id)
        interestFieldViewModel.updateUser(list)
    }

    /**
     * Removes only the first occurrence of the id from a copy of the list. If the id is absent the
     * list is unchanged, but updateUser is still called.
     */
    private fun onRemove(interestField: InterestField) {
        val list = interestFieldViewModel.user.value?.interestFields?.toMutableList() ?: mutableListOf()
        list.remove(interestField.id)
        interestFieldViewModel.updateUser(list)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_interest_field, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupActionBar("Áreas de Interesse")
        // Html.fromHtml turns the markup into styled text for the numbered question label.
        requireView().findViewById<TextView>(R.id.text_interest_fields).text = Html.fromHtml("<span style=\"color:#555555\">1.</span> Para quais áreas você estuda?")

        // Continue moves on to the main interest field screen through the generated navigation
        // action.
        requireView().findViewById<Button>(R.id.btn_continue).setOnClickListener {
            val action = InterestFieldFragmentDirections.actionInterestFieldFragmentToMainInterestFieldFragment()
            findNavController().navigate(action)
        }

        requireView().findViewById<RecyclerView>(R.id.list_interest_fields).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.list_interest_fields).adapter = adapter

        interestFieldViewModel.error.observe(viewLifecycleOwner, errorObserver())
        interestFieldViewModel.loading.observe(viewLifecycleOwner, loadingObserver())
        interestFieldViewModel.user.observe(viewLifecycleOwner) {
            adapter.user = it
            // A null list counts as zero, so continue stays disabled until at least one id is
            // selected.
            requireView().findViewById<Button>(R.id.btn_continue).isEnabled = (it.interestFields?.size ?: 0) > 0
        }
        interestFieldViewModel.interestFields.observe(viewLifecycleOwner) {
            adapter.interestFields = it
        }
        // The observers are registered above before these fetches, so the fetched results reach
        // the adapter and the button.
        interestFieldViewModel.fetchUser()
        interestFieldViewModel.fetchInterestFields()
    }

    class InterestFieldsAdapter(private val onAdd: (InterestField) -> Unit, private val onRemove: (InterestField) -> Unit) : RecyclerView.Adapter<InterestFieldsAdapter.ViewHolder>() {
        var interestFields: List<InterestField>? = null
            set(value) {
                // The list is sorted by order when it is assigned, so index 2 * position follows
                // the displayed order. Every assignment redraws all rows.
                field = value?.sortedBy { it.order }
                notifyDataSetChanged()
            }

        var user: User? = null
            set(value) {
                // Replacing the user redraws all rows, so tile backgrounds and click handlers
                // match the new selection.
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.interest_field_row_item, parent, false))
        }

        // Each row shows two interest fields side by side: left at 2 * position, right at 2 * position + 1.
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val leftInterestField = interestFields?.get(2 * position)
            // This is false when the user or its list is null, so tiles show as unselected until
            // the user loads.
            val leftChecked = user?.interestFields?.contains(leftInterestField?.id) ?: false
            leftInterestField?.let {
                Picasso.get().load(it.image).into(holder.itemView.findViewById<ImageView>(R.id.img_left))
                holder.itemView.findViewById<TextView>(R.id.text_left).text = it.name

                if (leftChecked) {
                    holder.itemView.findViewById<LinearLayout>(R.id.container_inner_left).setBackgroundResource(R.drawable.interest_field_background_selected)
                    // Listeners are reassigned on every bind because recycled holders still carry
                    // the previous listener. A selected tile removes its field on tap, and an
                    // unselected tile adds it.
                    holder.itemView.findViewById<LinearLayout>(R.id.container_inner_left).setOnClickListener {
                        onRemove(leftInterestField)
                    }
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.container_inner_left).setBackgroundResource(R.drawable.interest_field_background)
                    holder.itemView.findViewById<LinearLayout>(R.id.container_inner_left).setOnClickListener {
                        onAdd(leftInterestField)
                    }
                }
            }

            // Only an odd-sized list leaves the last row without a right tile. For example, 5
            // fields give rows 0 to 2; row 2 would use index 5, and 5 < 5 fails.
            if (2 * position + 1 < (interestFields?.size ?: 0)) {
                val rightInterestField = interestFields?.get(2 * position + 1)
                val rightChecked = user?.interestFields?.contains(rightInterestField?.id) ?: false
                rightInterestField?.let {
                    // The right tile is set visible again because a recycled holder may have been
                    // hidden by the else branch below.
                    holder.itemView.findViewById<LinearLayout>(R.id.container_inner_right).visibility = View.VISIBLE
                    Picasso.get().load(rightInterestField.image).into(holder.itemView.findViewById<ImageView>(R.id.img_right))
                    holder.itemView.findViewById<TextView>(R.id.text_right).text = rightInterestField.name

                    if (rightChecked) {
                        holder.itemView.findViewById<LinearLayout>(R.id.container_inner_right).setBackgroundResource(R.drawable.interest_field_background_selected)
                        holder.itemView.findViewById<LinearLayout>(R.id.container_inner_right).setOnClickListener {
                            onRemove(rightInterestField)
                        }
                    } else {
                        holder.itemView.findViewById<LinearLayout>(R.id.container_inner_right).setBackgroundResource(R.drawable.interest_field_background)
                        holder.itemView.findViewById<LinearLayout>(R.id.container_inner_right).setOnClickListener {
                            onAdd(rightInterestField)
                        }
                    }
                }
            } else {
                // INVISIBLE, unlike GONE, keeps the empty right slot's space in the row's layout.
                holder.itemView.findViewById<LinearLayout>(R.id.container_inner_right).visibility = View.INVISIBLE
            }
        }

        /**
         * The row count is half the field count, rounded up: 4 fields give 2 rows and 5 fields
         * give 3. A null list gives 0 rows.
         */
        override fun getItemCount(): Int {
            return if (interestFields != null) {
                if (interestFields?.size != null && interestFields!!.size % 2 == 0) {
                    (interestFields!!.size / 2)
                } else {
                    (interestFields!!.size / 2 + 1)
                }
            } else {
                0
            }

        }


        /**
         * The holder keeps no view references, so onBindViewHolder looks up each child through
         * itemView.
         */
        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        }
    }
}
