/*
 * Runs a sign-up screen that lists activities, each with an hours counter the user can raise or
 * lower, and then saves and continues, goes back, or skips to the home module. Plus and minus taps
 * flow from the adapter into this fragment's callbacks and then into the shared view model. The
 * view model's times list is observed and handed back to the adapter, so the shown hours change
 * only when the view model publishes a new list. The observer is registered before loadTimes is
 * called.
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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.bravenia.register.R
import br.com.bravenia.register.view.viewmodel.RegisterViewModel

import com.example.router.Router
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SignUpStepFiveFragment : Fragment() {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so other sign-up steps in the same
     * activity get the same instance.
     */
    private val registerViewModel: RegisterViewModel by sharedViewModel()

    private fun onIncrement(time: Time) {
        this.registerViewModel.increment(time)
    }

    private fun onDecrement(time: Time) {
        this.registerViewModel.decrement(time)
    }

    /**
     * Built once per fragment instance, so it outlives each recreated view. Its callbacks only
     * forward the tapped Time and never edit the list themselves.
     */
    private val adapter = Adapter(this::onIncrement, this::onDecrement)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        return inflater.inflate(R.layout.fragment_sign_up_step_five, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        this.requireView().findViewById<ImageView>(R.id.img_back_step_five).setOnClickListener {
            findNavController().popBackStack()
        }

        this.requireView().findViewById<Button>(R.id.btn_continue_step_five).setOnClickListener {

            // The hours are saved before navigating, so the next step runs after the save call has
            // been made.
            this.registerViewModel.saveUserHours()
            findNavController().navigate(R.id.action_signUpStepFiveFragment_to_signUpStepFiveTwoFragment)
        }

        this.requireView().findViewById<TextView>(R.id.btn_jump).setOnClickListener {

            // Skipping writes 0 to VALID_MAIN_FIELD_COUNT with apply(), which commits
            // asynchronously, and then routes home. Each step is skipped silently if the fragment
            // is no longer attached.
            this.activity?.let {
                with (it.applicationContext.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE).edit()) {
                    putInt("VALID_MAIN_FIELD_COUNT", 0)
                    apply()
                }
            }
            this.context?.let { Router.goToHomeModule(it) }
        }

        this.requireView().findViewById<TextView>(R.id.text_hello_step_five).text =
            Html.fromHtml("Quantas <b>horas em média</b> você gasta <b>por dia</b> nas atividades abaixo?")

        this.requireView().findViewById<TextView>(R.id.text_hello_step_five_two).text =
            Html.fromHtml("<b>Ex.:</b> tempo que você perde no trânsito, atividades domésticas, academia etc")

        this.requireView().findViewById<RecyclerView>(R.id.list_times).layoutManager = LinearLayoutManager(this.context, LinearLayout.VERTICAL, false)

        this.requireView().findViewById<RecyclerView>(R.id.list_times).adapter = adapter

        // Bound to viewLifecycleOwner, so the observer is removed with the view. Each emission
        // replaces the whole list and causes a full rebind.
        this.registerViewModel.times.observe(viewLifecycleOwner, {
            this.adapter.times = it
        })

        this.registerViewModel.loadTimes()
    }

    /**
     * Row model; hours starts at 0 unless given.
     */
    data class Time(
        val id: Long,
        val description: String,
        val subtext: String,
        val image: Int,
        val hours: Int = 0
    )

    class Adapter(val onIncrement: (Time) -> Unit,
                  val onDecrement: (Time) -> Unit) : RecyclerView.Adapter<Adapter.ViewHolder>() {

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * A null list means zero rows. Every assignment redraws all rows, even if only one count
         * changed.
         */
        var times: List<Time>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.time_row_item, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            val time = this.times?.get(position)

            // If the list is null, the recycled row keeps whatever it showed before.
            time?.let {

                holder.itemView.findViewById<TextView>(R.id.text).text = it.description
                holder.itemView.findViewById<TextView>(R.id.subtext).text = it.subtext

                holder.itemView.findViewById<ImageView>(R.id.img_left).setImageResource(it.image)

                holder.itemView.findViewById<LinearLayout>(R.id.container_inner).setBackgroundResource(R.drawable.interest_field_background)
                holder.itemView.findViewById<TextView>(R.id.txt_interest_hour).text = it.hours.toString()

                // Listeners are set again on each bind because holders are reused. They capture
                // the Time from that bind, so a row showing 2 hours sends a Time with hours 2
                // until the next list arrives.
                holder.itemView.findViewById<RelativeLayout>(R.id.btn_interest_minus).setOnClickListener {
                    onDecrement(time)
                }

                holder.itemView.findViewById<RelativeLayout>(R.id.btn_interest_plus).setOnClickListener {
                    onIncrement(time)
                }

            }
        }

        override fun getItemCount(): Int = this.times?.size ?: 0
    }

    override fun onResume() {

        super.onResume()

        // Logged on every resume, including returns from later steps, with the simple class name
        // as both screen name and screen class.
        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, this@SignUpStepFiveFragment::class.java.simpleName)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, this@SignUpStepFiveFragment::class.java.simpleName)
        })
    }
}
