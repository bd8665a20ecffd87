/*
 * A side panel that shows one of three modes in a single inflated layout: a filter list, a radio
 * group of sort options, or a list of sections. Each show method makes only its own container
 * visible, retitles the toolbar, rebinds the bottom buttons and points the app bar's
 * lift-on-scroll target at the visible scrolling view. Every user action goes to one
 * FilterMenuListener through a safe call, so events are dropped until the host calls
 * setClickListener. Views are looked up by id on each access, so they are only usable after init
 * has inflated the layout.
 */
package ua.com.eldera.shop.screen.discountsection

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.radiobutton.MaterialRadioButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.screen.discount.DiscountSectionsAdapter
import ua.com.eldera.shop.ui.base.FilterItem
import ua.com.eldera.shop.ui.base.FilterItemsAdapter
import ua.com.eldera.shop.ui.util.ext.initRadioButton

class DiscountSectionRightMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Each getter runs findViewById on every access instead of caching the view, so it always
     * reflects the currently inflated children.
     */
    private val vAppbar: AppBarLayout
        get() = findViewById(ViewIds.rightMenuAppbar)
    private val vToolbar: MaterialToolbar
        get() = findViewById(ViewIds.rightMenuToolbar)
    private val vSorts: RadioGroup
        get() = findViewById(ViewIds.rightMenuSorts)
    private val vLayoutSorts: NestedScrollView
        get() = findViewById(ViewIds.rightMenuLayoutSorts)
    private val vListFilters: RecyclerView
        get() = findViewById(ViewIds.rightMenuListFilters)
    private val vListSections: RecyclerView
        get() = findViewById(ViewIds.rightMenuListSections)
    private val vReset: MaterialButton
        get() = findViewById(ViewIds.rightMenuReset)
    private val vApply: MaterialButton
        get() = findViewById(ViewIds.rightMenuApply)
    /**
     * The cast relies on init having installed a FilterItemsAdapter. Reading this before init
     * finishes, or after the adapter is replaced with another type, would fail.
     */
    private val adapterFilters: FilterItemsAdapter
        get() = vListFilters.adapter as FilterItemsAdapter
    private val vLoaderLayout: FrameLayout
        get() = findViewById(ViewIds.loaderLayout)
    private val vLoaderIcon: ImageView
        get() = findViewById(ViewIds.loaderIcon)

    /**
     * Loaded once when the view is built and reused every time showFilters enables the back arrow.
     */
    private val backIcon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back)

    /**
     * Stays null until setClickListener is called. Every forwarding call uses ?. so actions before
     * then do nothing.
     */
    private var clickListener: FilterMenuListener? = null

    init {
        // Must come before the setup below, because all the view getters search the children that
        // this inflation adds.
        inflate(context, R.layout.view_discount_section_right_menu, this)

        vListFilters.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // Adapter callbacks are renamed on the way out: title click goes to onFilterClicked,
            // "more" to onFilterOpened, chip removal to onFilterDeleted, and a section tap to
            // onSubsectionSelected.
            adapter = FilterItemsAdapter(
                context,
                object : FilterItemsAdapter.Listener {
                    override fun onTitleClick(name: String) {
                        clickListener?.onFilterClicked(name)
                    }

                    override fun onMoreClick(name: String) {
                        clickListener?.onFilterOpened(name)
                    }

                    override fun onChipRemoved(name: String) {
                        clickListener?.onFilterDeleted(name)
                    }

                    override fun onSectionClick(subsectionId: String) {
                        clickListener?.onSubsectionSelected(subsectionId)
                    }

                    override fun onFilterChecked(name: String, value: String) {
                        clickListener?.onFilterValueSelected(name, value)
                    }

                    override fun onSearchChanged(name: String, query: String) {
                        // Runs the interface's own onSearchChanged body first, then forwards the
                        // query.
                        super.onSearchChanged(name, query)
                        clickListener?.onFilterSearch(name, query)
                    }
                }
            )
        }

        // Apply has no callback of its own. It only closes the panel through onBackPressed, so
        // applying is left to the host.
        vApply.setOnClickListener {
            clickListener?.onBackPressed()
        }
    }

    fun setClickListener(listener: FilterMenuListener) {
        clickListener = listener
    }

    fun showFilters(filterItems: List<FilterItem>, withBackIcon: Boolean, withApply: Boolean) {
        vAppbar.liftOnScrollTargetViewId = vListFilters.id
        adapterFilters.submitItems(filterItems)
        vToolbar.apply {
            title = resources.getString(R.string.filter_title)
            subtitle = null
            if (withBackIcon) {
                navigationIcon = backIcon
                // The shown items are cleared locally first, so the list is already empty when the
                // host reacts to onFiltersReset.
                setNavigationOnClickListener {
                    adapterFilters.clearItems()
                    clickListener?.onFiltersReset()
                }
            } else {
                navigationIcon = null
            }
        }
        vLayoutSorts.isVisible = false
        vListFilters.isVisible = true
        vListSections.isVisible = false
        // With withApply the left button resets filters and Apply is shown. Without it, the left
        // button becomes a single Close action.
        if (withApply) {
            vReset.apply {
                text = resources.getString(R.string.filter_reset)
                setOnClickListener { clickListener?.onResetFilters() }
            }
            vApply.isVisible = true
        } else {
            vReset.apply {
                text = resources.getString(R.string.common_close)
                setOnClickListener { clickListener?.onBackPressed() }
            }
            vApply.isVisible = false
        }
    }

    /**
     * Each true call loads and starts a fresh rotation. False hides the loader and cancels
     * whatever animation the icon still holds.
     */
    fun setLoading(isLoading: Boolean) {
        vLoaderLayout.isVisible = isLoading
        if (isLoading) {
            val rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate)
            vLoaderIcon.startAnimation(rotateAnim)
        } else {
            vLoaderIcon.animation?.cancel()
        }
    }

    fun showSorts(sorts: List<Configurations.Sort>) {
        vAppbar.liftOnScrollTargetViewId = vLayoutSorts.id
        vSorts.apply {
            // Clears the old buttons so that repeated calls rebuild the group instead of appending
            // duplicates.
            removeAllViews()
            sorts.forEach {
                // The button id comes from the sort name's hash, so the same sort gets the same id
                // on every rebuild.
                addView(MaterialRadioButton(context).initRadioButton(it.name.hashCode(), it.title ?: "") {
                    setPadding(resources.getDimensionPixelOffset(R.dimen.dp_16), 0, 0, 0)
                    text = it.title
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_14))
                    // The checked state is set before the listener is attached, so marking the
                    // default sort does not fire onSortSelected.
                    isChecked = it.isDefault
                    setOnCheckedChangeListener { _, isChecked ->
                        run {
                            // RadioGroup also reports the button being unchecked. Only the newly
                            // checked one is forwarded.
                            if (isChecked) {
                                clickListener?.onSortSelected(it.name)
                            }
                        }
                    }
                })
            }
        }

        vToolbar.apply {
            title = resources.getString(R.string.sort_title)
            subtitle = resources.getString(R.string.sort_subtitle)
            navigationIcon = null
        }
        vLayoutSorts.isVisible = true
        vListFilters.isVisible = false
        vListSections.isVisible = false
        vReset.apply {
            text = resources.getString(R.string.common_close)
            setOnClickListener { clickListener?.onBackPressed() }
        }
        vApply.isVisible = false
    }

    fun showSections(mainSections: List<GetPromoFiltersResult.Section>) {
        vAppbar.liftOnScrollTargetViewId = vListSections.id
        // Each call installs a new layout manager and adapter instead of updating the old ones.
        vListSections.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = DiscountSectionsAdapter(
                object : DiscountSectionsAdapter.SectionListener {
                    override fun onSectionClick(sectionId: String) {
                        // The filter list is reset to the top because a new section will bring new
                        // filters. The selection is reported before onBackPressed closes the
                        // panel.
                        vListFilters.scrollToPosition(0)
                        clickListener?.onSectionSelected(sectionId)
                        clickListener?.onBackPressed()
                    }
                }
            ).apply { submitSections(mainSections) }
        }
        vToolbar.apply {
            title = resources.getString(R.string.section_sections)
            subtitle = null
            navigationIcon = null
        }
        vLayoutSorts.isVisible = false
        vListFilters.isVisible = false
        vListSections.isVisible = true
        vReset.apply {
            text = resources.getString(R.string.common_close)
            setOnClickListener { clickListener?.onBackPressed() }
        }
        vApply.isVisible = false
    }

    /**
     * Host-side sink for every action in the panel. Implementations receive filter and sort names
     * or section ids as plain strings taken from the items that were shown.
     */
    interface FilterMenuListener {
        fun onFilterDeleted(name: String)
        fun onFilterOpened(name: String)
        fun onSubsectionSelected(subsectionId: String)
        fun onFilterValueSelected(name: String, value: String)
        fun onFilterSearch(name: String, query: String)
        fun onFiltersReset()
        fun onSortSelected(name: String)
        fun onBackPressed()
        fun onResetFilters()
        fun onSectionSelected(sectionId: String)
        fun onFilterClicked(name: String)
    }
}
