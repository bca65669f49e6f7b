/*
 * Shows a list of mentors in a RecyclerView and routes taps on a row either to the mentor screen
 * or to a plan and upgrade flow. The fragment keeps one adapter whose callbacks point back to its
 * own listener methods. Favoriting or unfavoriting goes through the view model, then reloads the
 * whole list, and every new list passes through the adapter's setter, which reorders and redraws
 * it. The list, error observers and first fetch are all set up in onAfterViewCreated.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.view.CacheableImageView
import br.com.bravenia.core.view.PersistenceViewFragment
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.core.view.showPlanDialog
import br.com.bravenia.home.R
import br.com.bravenia.home.view.viewmodel.MentorsViewModel
import br.com.bravenia.io.data.database.model.Mentor
import com.example.router.Router
import org.koin.androidx.viewmodel.ext.android.viewModel

class MentorsFragment: PersistenceViewFragment() {

    internal val mentorsViewModel: MentorsViewModel by viewModel<MentorsViewModel>()

    override fun getResView(): Int = R.layout.fragment_mentors

    /**
     * Built once with an empty list and kept as a fragment field, so the same adapter is
     * reattached whenever the view is created again; its contents come only from the observer
     * below.
     */
    private val adapter = MentorsAdapter(emptyList(), ::onMentorClickListener, ::onFavClickListener, ::onUnFavClickListener)

    override fun onAfterViewCreated() {

        super.onAfterViewCreated()
        requireView().findViewById<RecyclerView>(R.id.mentors_list).layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        requireView().findViewById<RecyclerView>(R.id.mentors_list).adapter = adapter

        // Each emission replaces the adapter's whole list; observing with viewLifecycleOwner stops
        // delivery once the view is destroyed.
        mentorsViewModel.mentors.observe(viewLifecycleOwner) {
            res ->
            adapter.mentors = res
        }

        mentorsViewModel.error.observe(viewLifecycleOwner, errorObserver())

        mentorsViewModel.getMentors()

    }

    internal fun onMentorClickListener(mentor: Mentor){

        // A mentor is locked only when it is not free and access is not granted; for example
        // isFree=false with access_granted=true still navigates.
        mentorsViewModel.isUserAccessGranted { access_granted ->
            if (mentor.isFree.not() && !access_granted)
                showPlanDialog {
                    // Inside the dialog's block, a billing result with use_play_billing set to
                    // true opens the in-app plan page; a false flag or a null billing result falls
                    // through to the web login.
                    mentorsViewModel.getBilling {
                        billing ->
                        if (billing?.use_play_billing == true)
                            // The context?.let guard skips navigation if the fragment is detached
                            // by the time the asynchronous callback runs.
                            context?.let { Router.goToProfileModulePlanPage(it) }
                        else {
                            // A null token ends the flow silently, with no browser opened and no
                            // error shown.
                            mentorsViewModel.getJwtToken {
                                token ->
                                if (token != null) {
                                    val intent = Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://portal.example/app/login/$token?utm_source=app_MentorIA")
                                    )

                                    context?.startActivity(intent)

                                }
                            }
                        }
                    }
                }
            else{
                findNavController().navigate(MentorsFragmentDirections.actionMentorsFragmentToMentorFragment(
                    mentor.title,
                    mentor.link
                ))
            }
        }
    }

    /**
     * Both handlers refetch the full list on completion, so the tapped row moves to its new sorted
     * position instead of being changed in place.
     */
    internal fun onFavClickListener(mentor: Mentor) = mentorsViewModel.favorite(mentor.idMentor){ mentorsViewModel.getMentors() }
    internal fun onUnFavClickListener(mentor: Mentor) = mentorsViewModel.unFavorite(mentor.idMentor) { mentorsViewModel.getMentors() }

    class MentorsAdapter(
        mentors: List<Mentor>,
        private val onMentorClickListener: (mentor: Mentor) -> Unit,
        private val onFavClickListener: (mentor: Mentor) -> Unit,
        private val onUnFavClickListener: (mentor: Mentor) -> Unit
    ): RecyclerView.Adapter<MentorsAdapter.MentorViewHolder>() {

        var mentors: List<Mentor> = mentors
            set(value) {
                // Favorites sort first because fav.not() is false for them, then by order. For
                // example, A(fav=false, order=1) and B(fav=true, order=5) end up as B, A. The list
                // passed to the constructor skips this setter and is stored unsorted.
                field = value.sortedWith(compareBy({it.fav.not()},{it.order}))
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MentorViewHolder {
            return MentorViewHolder(
                LayoutInflater.from(parent.context).inflate(
                R.layout.mentor_row_item,
                parent,
                false
            ))
        }

        override fun onBindViewHolder(holder: MentorViewHolder, position: Int) {
            val mentor = mentors[position]

            holder.itemView.findViewById<TextView>(R.id.text_title_mentoria).text = mentor.title
            holder.itemView.findViewById<CacheableImageView>(R.id.mentor_image).remoteSrc = mentor.image

            // Both branches set visibility because row views are recycled; setting only one would
            // keep a padlock or fav state left over from an earlier mentor.
            when {
                mentor.isFree -> holder.itemView.findViewById<ImageView>(R.id.mentor_padlock_image).visibility = View.GONE
                !mentor.isFree -> holder.itemView.findViewById<ImageView>(R.id.mentor_padlock_image).visibility = View.VISIBLE
            }

            when {
                mentor.fav -> {
                    holder.itemView.findViewById<ImageView>(R.id.btn_unfav_mentor).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.btn_fav_mentor).visibility = View.GONE
                }
                !mentor.fav -> {
                    holder.itemView.findViewById<ImageView>(R.id.btn_unfav_mentor).visibility = View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.btn_fav_mentor).visibility = View.VISIBLE
                }
            }

            // Listeners are replaced on every bind so a recycled row calls back with the mentor
            // now at this position.
            holder.itemView.findViewById<ImageView>(R.id.btn_play_mentor).setOnClickListener { onMentorClickListener(mentor) }
            holder.itemView.findViewById<ImageView>(R.id.btn_fav_mentor).setOnClickListener { onFavClickListener(mentor) }
            holder.itemView.findViewById<ImageView>(R.id.btn_unfav_mentor).setOnClickListener { onUnFavClickListener(mentor) }
        }

        override fun getItemCount(): Int = mentors.size


        class MentorViewHolder(view: View): RecyclerView.ViewHolder(view)

    }

    /**
     * The overflow menu opens the profile module, but only while the fragment still has a context.
     */
    override fun onFragmentLoaded() {
        setupActionBar(
            "",
            false,
            R.drawable.ic_menu_logo,
            true,
            onMenuOverflowClickListener = { context?.let { Router.goToProfileModule(it) } }
        )
    }

}
