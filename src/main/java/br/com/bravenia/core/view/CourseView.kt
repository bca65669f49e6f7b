/*
 * Displays one course as a title, a see-more button and a horizontal list whose first row is the
 * course author and whose later rows are the course's modules. Each public property setter stores
 * its value and then calls renderCourse. renderCourse copies the title colour, author, user,
 * order-sorted modules and progress flag into the nested ModulesAdapter, whose own setters each
 * call notifyDataSetChanged. Nothing is drawn until course is non-null, so properties set earlier
 * take effect once a course arrives. The module click listeners are handed straight to the
 * adapter, which maps list positions to modules by subtracting one for the author row.
 */
package br.com.bravenia.core.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.R
import br.com.bravenia.io.data.database.model.Author
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import kotlinx.android.synthetic.main.author_row_item.view.*
import kotlinx.android.synthetic.main.course.view.*
import kotlinx.android.synthetic.main.module_row_item.view.*

class CourseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // Created once with the view and reused; renderCourse only swaps its data, never the adapter
    // itself.
    private val modulesAdapter = ModulesAdapter()

    var user: User? = null
        set(value) {
            field = value;
            renderCourse()
        }

    var orangeTitle: Boolean = false
        set(value) {
            field = value;
            renderCourse()
        }

    var showModuleProgress: Boolean = false
        set(value) {
            field = value;
            renderCourse()
        }

    var course: CourseWithDependencies? = null
        set(value) {
            field = value;
            renderCourse()
        }

    var onCourseClickListener: ((CourseWithDependencies) -> Unit)? = null
        set(value) {
            field = value;
            renderCourse()
        }

    var onModuleClickListener: ((ModuleWithDependencies) -> Unit)? = null
        set(value) {
            field = value;
            renderCourse()
            // renderCourse never passes listeners to the adapter, so this assignment is the only
            // route by which module rows receive clicks.
            modulesAdapter.onModuleClickListener = onModuleClickListener
        }

    var onModuleLongClickListener: ((ModuleWithDependencies) -> Unit)? = null
        set(value) {
            field = value;
            renderCourse()
            modulesAdapter.onModuleLongClickListener = onModuleLongClickListener
        }


    init {
        // The course layout must be inflated into this view before the synthetic lookups below,
        // which find children by id inside this view.
        RelativeLayout.inflate(context, R.layout.course, this)

        // The list scrolls horizontally and is not reversed, so the author row sits at the start.
        modules_recycler_view.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )
        modules_recycler_view.adapter = modulesAdapter
    }

    private fun renderCourse() {
        // With a null course the method does nothing, leaving whatever was shown before.
        course?.let { course ->
            course_name_text.text = course.course.title
            if (orangeTitle) {
                course_name_text.setTextColor(resources.getColor(R.color.orange_1))
            } else if (!orangeTitle) {
                course_name_text.setTextColor(resources.getColor(R.color.white_2))
            }

            modulesAdapter.author = course.author
            modulesAdapter.user = user
            // sortedBy returns a new list in ascending order, e.g. orders 3, 1, 2 become 1, 2, 3.
            // Each adapter assignment here triggers its own refresh, so one render refreshes the
            // list four times.
            modulesAdapter.modules = course.modules.sortedBy { it.module.order }
            modulesAdapter.showProgress = showModuleProgress

            // The course and listener are read when tapped, not when rendered, so the click
            // reports the course currently set and uses a listener assigned later.
            btnSeeMoreCourse.setOnClickListener {
                onCourseClickListener?.invoke(this@CourseView.course!!)
            }
        }
    }

    class ModulesAdapter :
        RecyclerView.Adapter<ModulesAdapter.ModulesViewHolder>() {
        var author: Author? = null
            set(value) {
                field = value; notifyDataSetChanged()
            }
        var showProgress: Boolean = false
            set(value) {
                field = value; notifyDataSetChanged()
            }
        var modules: List<ModuleWithDependencies>? = null
            set(value) {
                field = value; notifyDataSetChanged()
            }
        var user: User? = null
            set(value) {
                field = value; notifyDataSetChanged()
            }
        var onModuleClickListener: ((ModuleWithDependencies) -> Unit)? = null
            set(value) {
                field = value; notifyDataSetChanged()
            }
        var onModuleLongClickListener: ((ModuleWithDependencies) -> Unit)? = null
            set(value) {
                field = value; notifyDataSetChanged()
            }

        // The first row shows the author; the modules follow it, so module rows are offset by one.
        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                ViewType.AUTHOR_VIEW.ordinal
            } else {
                ViewType.MODULE_VIEW.ordinal
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModulesViewHolder {

            return when (viewType) {

                ViewType.AUTHOR_VIEW.ordinal ->
                    ModulesViewHolder.AuthorViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.author_row_item,
                            parent,
                            false
                        )
                    )

                ViewType.MODULE_VIEW.ordinal ->
                    ModulesViewHolder.ModuleViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.module_row_item,
                            parent,
                            false
                        )
                    )

                else -> {
                    null!!
                }
            }
        }

        override fun onBindViewHolder(holder: ModulesViewHolder, position: Int) {
            when (holder) {
                is ModulesViewHolder.AuthorViewHolder -> {
                    // The author row is tinted from the first sorted module's colour string, which
                    // Color.parseColor reads, e.g. "#FF8800". With no modules the backgrounds keep
                    // the tint they already had.
                    if ((modules?.size ?: 0) > 0) {
                        holder.itemView.author_back_color_1.background.setTint(
                            Color.parseColor(modules?.get(0)?.module?.color)
                        )
                        holder.itemView.author_back_color_2.background.setTint(
                            Color.parseColor(modules?.get(0)?.module?.color)
                        )
                    }
                    holder.itemView.author_course_name_text.text = author?.name
                    holder.itemView.course_author_image.remoteSrc = author?.image
                }
                is ModulesViewHolder.ModuleViewHolder -> {
                    // The user is passed even when there are no modules.
                    holder.itemView.module_view.user = user
                    if ((modules?.size ?: 0) > 0) {
                        // Row positions are one ahead of list indices: with three modules the
                        // count is 4, and positions 1 to 3 map to indices 0 to 2.
                        holder.itemView.module_view.module = modules?.get(position - 1)?.module
                        holder.itemView.module_view.showProgress = showProgress
                        holder.itemView.setOnClickListener {
                            // position is captured at bind time, while modules and the listener
                            // are looked up when the row is clicked.
                            onModuleClickListener?.invoke(modules?.get(position - 1)!!)
                        }
                        holder.itemView.setOnLongClickListener {
                            onModuleLongClickListener?.invoke(modules?.get(position - 1)!!)
                            // Returning true consumes the long press, so the ordinary click
                            // listener does not also fire.
                            true
                        }
                    }
                }
            }
        }

        /**
         * The extra slot is the author row, so a null or empty module list still yields a count of
         * 1.
         */
        override fun getItemCount(): Int = (modules?.size ?: 0) + 1

        /**
         * Being sealed lets the when in onBindViewHolder cover both holder kinds without an else
         * branch.
         */
        sealed class ModulesViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            class AuthorViewHolder(view: View) : ModulesViewHolder(view)

            class ModuleViewHolder(view: View) : ModulesViewHolder(view)
        }

        /**
         * The ordinals serve as the view type ids, with MODULE_VIEW as 0 and AUTHOR_VIEW as 1.
         * getItemViewType and onCreateViewHolder both use them, so they stay consistent if the
         * entries are reordered.
         */
        enum class ViewType {
            MODULE_VIEW,
            AUTHOR_VIEW
        }
    }
}
