/*
 * Lets the user pick one main interest field from the fields they already chose, shown two per row
 * in a vertical list. When the view model publishes interest fields, the fragment looks up the
 * user and passes on only fields whose id is in the user's interestFields list. The adapter sorts
 * those fields by order and highlights the one whose id matches the user's mainInterestField.
 * Tapping a field asks the view model to update the user, and when that finishes it broadcasts an
 * intent to refresh menus. The continue button is enabled only while the user has a main interest
 * field.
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

class MainInterestFieldFragment : Fragment() {

    private val mainInterestFieldViewModel: MainInterestFieldViewModel by viewModel()

    /**
     * Row n shows list items 2n and 2n+1, so the row count is half the list size rounded up. Both
     * setters redraw every row because either value can change which cell is highlighted.
     */
    class InterestFieldsAdapter(private val onSelect: (InterestField) -> Unit) : RecyclerView.Adapter<InterestFieldsAdapter.ViewHolder>() {

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        }

        var interestFields: List<InterestField>? = null
            set(value) {
                // Binding always indexes this sorted copy. A null list stays null and gives zero
                // rows.
                field = value?.sortedBy { it.order }
                notifyDataSetChanged()
            }

        var user: User? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.interest_field_row_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Each row shows two interest fields side by side.
            val position2 = position * 2

            val interestField = interestFields?.get(position2)
            // Both sides fall back to 0L, so a user with no main field also matches any field
            // whose id is 0.
            val selected = (user?.mainInterestField ?: 0L) == (interestField?.id ?: 0L)
            if (interestField != null) {
                Picasso.get().load(interestField.image).into(holder.itemView.findViewById<ImageView>(R.id.img_left))
                holder.itemView.findViewById<TextView>(R.id.text_left).text = interestField.name
                // Both branches set the background explicitly because a recycled holder still
                // shows the highlight from the row it last bound.
                if (selected) {
                    holder.itemView.findViewById<LinearLayout>(R.id.container_inner_left).setBackgroundResource(R.drawable.interest_field_background_selected)
                }else {
                    holder.itemView.findViewById<LinearLayout>(R.id.container_inner_left).setBackgroundResource(R.drawable.interest_field_background)
                }
                holder.itemView.findViewById<LinearLayout>(R.id.container_inner_left).setOnClickListener {
                    onSelect(interestField)
                }
            }
            // Example: with 5 fields, row 2 gives position2 = 4. The check 5 < 5 fails, so the
            // right cell is hidden instead of reading index 5.
            if (position2 + 1 < (interestFields?.size ?: 0)) {
                val interestField2 = interestFields?.get(position2 + 1)
                val selected2 = (user?.mainInterestField ?: 0L) == (interestField2?.id ?: 0L)

                if (interestField2 != null) {
                    // The right cell is made visible again because this holder may have been
                    // hidden when it last bound an odd final row.
                    holder.itemView.findViewById<LinearLayout>(R.id.container_inner_right).visibility = View.VISIBLE
                    Picasso.get().load(interestField2.image).into(holder.itemView.findViewById<ImageView>(R.id.img_right))
                    holder.itemView.findViewById<TextView>(R.id.text_right).text = interestField2.name
                    if (selected2) {
                        holder.itemView.findViewById<LinearLayout>(R.id.container_inner_right).setBackgroundResource(R.drawable.interest_field_background_selected)
                    }else {
                        holder.itemView.findViewById<LinearLayout>(R.id.container_inner_right).setBackgroundResource(R.drawable.interest_field_background)
                    }
                    holder.itemView.findViewById<LinearLayout>(R.id.container_inner_right).setOnClickListener {
                        onSelect(interestField2)
                    }
                }
            } else {
                // INVISIBLE keeps the right cell's space in the layout, unlike GONE.
                holder.itemView.findViewById<LinearLayout>(R.id.container_inner_right).visibility = View.INVISIBLE
            }
        }

        // Example: 5 fields give 5 / 2 + 1 = 3 rows; 4 fields give 4 / 2 = 2 rows.
        override fun getItemCount(): Int {
            return interestFields?.let {
                    if (it.size % 2 == 0) {
                        (it.size / 2)
                    } else {
                        (it.size / 2)  + 1
                    }
                } ?: 0
        }
    }


    /**
     * Created with the fragment rather than the view, so the same adapter instance is attached
     * again in onViewCreated.
     */
    val adapter = InterestFieldsAdapter(this::onSelect)

    private fun onSelect(interestField: InterestField) {
        // The menu broadcast is sent only from the completion callback, not right after the tap.
        mainInterestFieldViewModel.updateUser(interestField.id) {
            activity?.sendBroadcast(Intent("action.update.menus"))
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main_interest_field, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupActionBar("Área Principal")
        view.findViewById<TextView>(R.id.text_interest_fields).text = Html.fromHtml("<span style=\"color:#555555\">2.</span> Qual área você quer na sua página principal?")
        // Continue only closes the hosting activity; the selection itself goes through onSelect.
        view.findViewById<Button>(R.id.btn_continue).setOnClickListener { activity?.finish() }
        view.findViewById<RecyclerView>(R.id.list_interest_fields).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.list_interest_fields).adapter = adapter

        mainInterestFieldViewModel.error.observe(viewLifecycleOwner, errorObserver())
        mainInterestFieldViewModel.loading.observe(viewLifecycleOwner, loadingObserver())
        // Setting adapter.user redraws the highlights. The button stays disabled while
        // mainInterestField is null.
        mainInterestFieldViewModel.user.observe(viewLifecycleOwner, {
            adapter.user = it
            view.findViewById<Button>(R.id.btn_continue).isEnabled = it.mainInterestField != null
        })
        mainInterestFieldViewModel.interestFields.observe(viewLifecycleOwner, {
            // The filter needs the user's interestFields, so each list update waits for getUser. A
            // field is dropped when the user's list is null or does not contain its id.
            mainInterestFieldViewModel.getUser {user ->
                adapter.interestFields = it?.filter { user.interestFields?.contains(it.id) ?: false  }
            }
        })
        // getUser is called with an empty callback, and its result is not used here.
        // fetchInterestFields then supplies the interestFields observer above.
        mainInterestFieldViewModel.getUser {}
        mainInterestFieldViewModel.fetchInterestFields()

    }
}
