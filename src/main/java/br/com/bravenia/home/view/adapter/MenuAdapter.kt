/*
 * Feeds a RecyclerView whose first row is a banner carousel and whose other rows each show one
 * course from the menu. Setting menu or user redraws every row, while a new bannerHeight only
 * takes effect when the banner row is next bound. Binding gives each row's custom view its data
 * and the callbacks passed to the constructor. Clicks on banners, courses and modules therefore
 * reach the caller, and the banner view reports its height through onBannerHeightChanged.
 */
package br.com.bravenia.home.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.view.BannersView
import br.com.bravenia.core.view.CourseView
import br.com.bravenia.home.R
import br.com.bravenia.io.data.database.model.Banner
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.MenuWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import kotlin.properties.Delegates

/**
 * Every callback is required, while menu, user and bannerHeight have defaults so the adapter can
 * be built before data arrives.
 */
class MenuAdapter(menu: MenuWithDependencies? = null, user: User? = null, bannerHeight: Int = 0, private val onCourseClickListener: (course: CourseWithDependencies) -> Unit, private val onModuleClickListener: (module: ModuleWithDependencies) -> Unit, private val onModuleLongClickListener: (module: ModuleWithDependencies) -> Unit, private val onBannerClickListener: (banner: Banner) -> Unit, private val onBannerHeightChanged: (height: Int) -> Unit) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    var menu by Delegates.observable(menu) { _, _, _ ->
        notifyDataSetChanged()
    }

    var user by Delegates.observable(user) { _, _, _ ->
        notifyDataSetChanged()
    }

    /**
     * Unlike menu and user, assigning this does not notify the list.
     */
    var bannerHeight = bannerHeight

    /**
     * Sealed, so onBindViewHolder can tell the two row kinds apart by holder type alone.
     */
    sealed class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        class BannersViewHolder(view: View) : MenuViewHolder(view)
        class CourseViewHolder(view: View) : MenuViewHolder(view)
    }

    enum class ViewType {
        BANNERS_VIEW, COURSE_VIEW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        // Maps the ordinal from getItemViewType to a layout; any other value reaches null!!, which
        // throws a NullPointerException.
        return when (viewType) {
            ViewType.BANNERS_VIEW.ordinal -> {
                MenuViewHolder.BannersViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.banners_row_item, parent, false))
            }
            ViewType.COURSE_VIEW.ordinal -> {
                MenuViewHolder.CourseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.course_row_item, parent, false))
            }
            else -> {
                null!!
            }
        }
    }

    /**
     * Position 0 is the banner row and every later position is a course row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                ViewType.BANNERS_VIEW.ordinal
            }
            else -> {
                ViewType.COURSE_VIEW.ordinal
            }
        }
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        when (holder) {
            is MenuViewHolder.BannersViewHolder -> {
                holder.itemView.findViewById<BannersView>(R.id.menu_banners_view).banners = menu?.banners
                holder.itemView.findViewById<BannersView>(R.id.menu_banners_view).onBannerClicked = onBannerClickListener
                holder.itemView.findViewById<BannersView>(R.id.menu_banners_view).onHeightChanged = onBannerHeightChanged
                // Keeps the banner row at least bannerHeight pixels tall; with the default of 0 no
                // minimum applies.
                holder.itemView.setMinimumHeight(bannerHeight)
            }
            is MenuViewHolder.CourseViewHolder -> {
                // Shifted by one because row 0 holds the banners: with courses [A, B, C], position
                // 1 binds A and position 3 binds C.
                holder.itemView.findViewById<CourseView>(R.id.course_view).course = menu?.courses?.get(position - 1)
                holder.itemView.findViewById<CourseView>(R.id.course_view).showModuleProgress = true
                holder.itemView.findViewById<CourseView>(R.id.course_view).user = user
                // These lambdas only forward to the constructor callbacks.
                holder.itemView.findViewById<CourseView>(R.id.course_view).onModuleClickListener = { module ->
                    onModuleClickListener(module)
                }
                holder.itemView.findViewById<CourseView>(R.id.course_view).onModuleLongClickListener = { module ->
                    onModuleLongClickListener(module)
                }
                holder.itemView.findViewById<CourseView>(R.id.course_view).onCourseClickListener = { course ->
                    onCourseClickListener(course)
                }
            }
        }
    }

    /**
     * One extra row for the banners: three courses give four items, and a null menu gives none,
     * not even the banner row.
     */
    override fun getItemCount(): Int = menu?.let { it.courses.size + 1 } ?: 0

}
