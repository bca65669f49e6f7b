/*
 * Shows a list of banners either as a swipeable, auto-advancing pager with a tab indicator in
 * portrait, or as a single row of equal-width images in landscape, depending on the current
 * resources orientation. The layout is inflated once into this view. createBanners switches which
 * part is visible and wires up the pager, while the banners setter refreshes the content. In
 * portrait, a one-shot timer posts a page advance to the main thread, and each page selection
 * cancels and reschedules it, so the pager keeps cycling and a manual swipe restarts the wait.
 * Taps in either form pass the tapped banner to onBannerClicked, and pager height changes are
 * forwarded to onHeightChanged.
 */
package br.com.bravenia.core.view

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import br.com.bravenia.core.R
import br.com.bravenia.io.data.database.model.Banner
import com.google.android.material.tabs.TabLayout
import java.util.Timer
import java.util.TimerTask

class BannersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Setting the list refreshes whichever layout matches the current orientation. It relies on
     * createBanners having already inflated the layout, which init ensures.
     */
    var banners: List<Banner>? = null
        set(value) {
            field = value
            when (resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    val banners = BannersAdapter()
                    findViewById<ViewPagerCustomHeight>(R.id.banners_view_pager).adapter = banners
                    banners.banners = value
                    banners.onBannerClicked = this.onBannerClicked
                    // The old timer is cancelled first so that only one countdown is ever pending.
                    // A null list leaves the pager with no auto-advance.
                    stopPagerTimer()
                    if (value != null) startPagerTimer()

                    var indicatorLayoutParams = findViewById<TabLayout>(R.id.banners_indicator_tab_layout).layoutParams
                    // The indicator widens by 10 per banner, so 3 banners give
                    // convertDpToPixel(30f); a null list gives 0.
                    indicatorLayoutParams.width = convertDpToPixel(((this.banners?.size ?: 0) * 10).toFloat())
                    findViewById<TabLayout>(R.id.banners_indicator_tab_layout).layoutParams = indicatorLayoutParams
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    addBanners()
                }
            }
        }

    var onBannerClicked: ((Banner) -> Unit)? = null
        set(value) {
            field = value
            // Rebuilding here gives a portrait pager a new adapter that holds the new callback.
            // Landscape rows read this property when clicked, so they pick it up anyway.
            createBanners()
        }

    var onHeightChanged: ((Int) -> Unit)? = null

    init {
        createBanners()
    }

    fun createBanners() {
        // createBanners runs from init and again whenever onBannerClicked changes, so the layout
        // is inflated only while the pager is not yet a child.
        if (findViewById<View>(R.id.banners_view_pager) == null) View.inflate(context, R.layout.banners, this)
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                findViewById<LinearLayout>(R.id.banners_container_landscape).visibility = View.GONE
                findViewById<ViewPagerCustomHeight>(R.id.banners_view_pager).visibility = View.VISIBLE
                findViewById<TabLayout>(R.id.banners_indicator_tab_layout).visibility = View.VISIBLE
                findViewById<ViewPagerCustomHeight>(R.id.banners_view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    // The timer fires only once, so restarting it on every selection keeps the
                    // pager cycling and resets the wait to the full interval. This applies to both
                    // swipes and auto-advances.
                    override fun onPageSelected(position: Int) {
                        stopPagerTimer()
                        startPagerTimer()
                    }
                })
                // The measured pager height is passed on so a parent can resize around it. The
                // width is ignored.
                findViewById<ViewPagerCustomHeight>(R.id.banners_view_pager).onNewMeasure = { width, height ->
                    this.onHeightChanged?.invoke(height)
                }
                findViewById<TabLayout>(R.id.banners_indicator_tab_layout).setupWithViewPager(findViewById<ViewPagerCustomHeight>(R.id.banners_view_pager))

                val banners = BannersAdapter()
                findViewById<ViewPagerCustomHeight>(R.id.banners_view_pager).adapter = banners
                banners.banners = this.banners
                banners.onBannerClicked = this.onBannerClicked
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                findViewById<LinearLayout>(R.id.banners_container_landscape).visibility = View.VISIBLE
                findViewById<ViewPagerCustomHeight>(R.id.banners_view_pager).visibility = View.GONE
                findViewById<TabLayout>(R.id.banners_indicator_tab_layout).visibility = View.GONE

                addBanners()
            }
        }
    }

    private fun addBanners() {
        findViewById<LinearLayout>(R.id.banners_container_landscape).removeAllViews()

        // The screen width minus 255.5dp is split equally among the banners. For example, 1080px
        // with that margin converting to 400px and 4 banners gives 170px each. An empty or null
        // list divides by 1.
        var itemWidth = (resources.displayMetrics.widthPixels - convertDpToPixel(255.5f)) / (banners?.size?.takeIf { it > 0 } ?: 1)

        banners?.forEach{banner ->
            var rowItem = LayoutInflater.from(context).inflate(R.layout.banner_row_item_landscape, null)
            rowItem.findViewById<CacheableImageView>(R.id.banner_image).remoteSrc = banner.image
            rowItem.findViewById<CacheableImageView>(R.id.banner_image).layoutParams.width = itemWidth
            rowItem.setOnClickListener {
                this.onBannerClicked?.invoke(banner)
            }
            findViewById<LinearLayout>(R.id.banners_container_landscape).addView(rowItem)

            rowItem.findViewById<CacheableImageView>(R.id.banner_image).requestLayout()
        }
    }

    fun startPagerTimer() {
        timer = Timer()

        timer?.schedule(object: TimerTask() {
            override fun run() {
                // A TimerTask runs on the Timer's background thread, so the page change is posted
                // to the main looper, where views may be touched.
                Handler(context.mainLooper).post{
                    // Advances one page and wraps around. With 3 banners the items go 0, 1, 2,
                    // then back to 0. A null list gives a limit of -1, so item 0 is always
                    // selected.
                    if (findViewById<ViewPagerCustomHeight>(R.id.banners_view_pager).currentItem < ((banners?.size ?: 0) - 1)) {
                        findViewById<ViewPagerCustomHeight>(R.id.banners_view_pager).setCurrentItem(findViewById<ViewPagerCustomHeight>(R.id.banners_view_pager).currentItem + 1, true)
                    } else {
                        findViewById<ViewPagerCustomHeight>(R.id.banners_view_pager).setCurrentItem(0, true)
                    }
                }
            }
        }, interval)
    }

    fun stopPagerTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * The pending one-shot Timer, or null after stopPagerTimer.
     */
    private var timer: Timer? = null
    /**
     * Delay in milliseconds before each auto-advance.
     */
    private val interval: Long = 5000

    /**
     * Page adapter whose page keys are the inflated page views themselves.
     */
    class BannersAdapter : PagerAdapter() {

        var banners: List<Banner>? = null
            set(value) {
                // notifyDataSetChanged makes the pager re-read getCount and rebuild its pages.
                field = value
                notifyDataSetChanged()
            }

        var onBannerClicked: ((Banner) -> Unit)? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getCount(): Int {
            return banners?.size ?: 0
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view as its key, so a page matches by equality with
            // that view.
            return obj == view
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(container.context)
            val layout = inflater.inflate(R.layout.banner_row_item, container, false)

            val banner = banners?.get(position)

            layout.findViewById<CacheableImageView>(R.id.banner_image).remoteSrc = banner?.image

            layout.setOnClickListener {
                onBannerClicked?.invoke(banner!!)
            }

            container.addView(layout)
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The key is the view added in instantiateItem, so it can be removed directly.
            container.removeView(obj as View)
        }
    }
}
