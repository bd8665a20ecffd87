/*
 * A side panel that switches between three modes (a filter list, sort choices and a section list)
 * by showing one of three content views, retitling the toolbar and rewiring the reset and apply
 * buttons. Child views are looked up by id on each access, so they exist only after init inflates
 * the layout. Clicks from the adapters, radio buttons and buttons are all passed to one
 * MenuListener; while it is null they do nothing. The host picks a mode by calling showFilters,
 * showSorts or showSections, and each call overwrites what the last one set.
 */
package ua.com.eldera.shop.ui.discountsection

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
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
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.ui.base.FilterItemsAdapter
import ua.com.eldera.shop.ui.base.ListItem
import ua.com.eldera.shop.ui.discount.DiscountFiltersAdapter

class DiscountSectionRightMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Internal rather than private so SortCheckedListener can reach it; every forward uses ?.
     * because it may be unset.
     */
    internal var listener: MenuListener? = null

    private val backIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back)

    /**
     * Reads the adapter assigned in init, and the cast relies on that assignment.
     */
    private val adapterFilters: FilterItemsAdapter get() = vListFilters.adapter as FilterItemsAdapter

    /**
     * These getters call findViewById on every access and cache nothing.
     */
    private val vAppbar: AppBarLayout get() = findViewById(R.id.right_menu_appbar)
    private val vApply: MaterialButton get() = findViewById(R.id.right_menu_apply)
    private val vLayoutSorts: NestedScrollView get() = findViewById(R.id.right_menu_layout_sorts)
    private val vListFilters: RecyclerView get() = findViewById(R.id.right_menu_list_filters)
    private val vListSections: RecyclerView get() = findViewById(R.id.right_menu_list_sections)
    private val vLoaderIcon: ImageView get() = findViewById(R.id.loader_icon)
    private val vLoaderLayout: FrameLayout get() = findViewById(R.id.loader_layout)
    private val vReset: MaterialButton get() = findViewById(R.id.right_menu_reset)
    private val vSorts: RadioGroup get() = findViewById(R.id.right_menu_sorts)
    private val vToolbar: MaterialToolbar get() = findViewById(R.id.right_menu_toolbar)

    init {
        // Adds the layout as children of this view, so it must run before any of the v* getters
        // above.
        inflate(context, R.layout.view_discount_section_right_menu, this)

        // The filter list is set up once here, while the section list gets a new layout manager
        // and adapter on each showSections call.
        vListFilters.setHasFixedSize(true)
        vListFilters.layoutManager = LinearLayoutManager(context)

        val filterListener = object : FilterItemsAdapter.FilterListener {
            override fun onFilterClick(name: String) {
                listener?.onFilterClick(name)
            }

            override fun onSubsectionClick(subsectionId: String) {
                listener?.onSubsectionClick(subsectionId)
            }

            override fun onFilterValueChange(name: String, value: String) {
                listener?.onFilterValueChange(name, value)
            }

            override fun onFilterQuery(name: String, query: String) {
                // Runs the interface's default body first, then forwards the query.
                super.onFilterQuery(name, query)
                listener?.onFilterQuery(name, query)
            }

            override fun onFilterHeaderClick(name: String) {
                listener?.onFilterHeaderClick(name)
            }
        }
        vListFilters.adapter = FilterItemsAdapter(context, filterListener)

        // Apply only asks the listener to close and passes no filter data itself.
        vApply.setOnClickListener {
            listener?.onClose()
        }
    }

    fun showFilters(filterItems: List<ListItem>, isSectionFilterEnable: Boolean, isFiltersResetAvailable: Boolean) {
        // Points the app bar's lift-on-scroll at the list shown in this mode, so scrolling the
        // hidden lists does not lift it.
        vAppbar.liftOnScrollTargetViewId = vListFilters.id

        adapterFilters.updateItems(filterItems)

        vToolbar.title = vToolbar.resources.getString(R.string.filter_title)
        vToolbar.subtitle = null
        if (isSectionFilterEnable) {
            vToolbar.navigationIcon = backIcon
            // Tapping back calls reset on the filter adapter before onBack, so the listener is
            // notified after the reset.
            vToolbar.setNavigationOnClickListener {
                adapterFilters.reset()
                listener?.onBack()
            }
        } else {
            vToolbar.navigationIcon = null
        }

        // Exactly one of the three content views is visible per mode.
        vLayoutSorts.visibility = View.GONE
        vListFilters.visibility = View.VISIBLE
        vListSections.visibility = View.GONE

        // The same button changes role: with reset available it sends onReset and Apply is shown;
        // otherwise it reads Close, sends onClose and Apply is hidden.
        if (isFiltersResetAvailable) {
            vReset.text = vReset.resources.getString(R.string.filter_reset)
            vReset.setOnClickListener {
                listener?.onReset()
            }
            vApply.visibility = View.VISIBLE
        } else {
            vReset.text = vReset.resources.getString(R.string.common_close)
            vReset.setOnClickListener {
                listener?.onClose()
            }
            vApply.visibility = View.GONE
        }
    }

    fun setLoading(isShown: Boolean) {
        vLoaderLayout.isVisible = isShown
        if (isShown) {
            // The rotation is loaded fresh on each show; hiding cancels whatever animation the
            // icon holds, or does nothing if it has none.
            val anim = AnimationUtils.loadAnimation(context, R.anim.rotate)
            vLoaderIcon.startAnimation(anim)
        } else {
            vLoaderIcon.animation?.cancel()
        }
    }

    fun showSorts(sorts: List<Configurations.Sort>) {
        vAppbar.liftOnScrollTargetViewId = vLayoutSorts.id

        //fill RadioGroup with RadioButtons
        vSorts.removeAllViews()
        // The group was just emptied, so repeated calls rebuild the buttons instead of adding
        // duplicates.
        sorts.forEach { sort ->
            val button = MaterialRadioButton(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                tag = sort.name
                // getDimension returns pixels as a float, and toInt drops the fraction.
                setPadding(resources.getDimension(R.dimen.dp_16).toInt(), 0, 0, 0)
                text = sort.title
                // COMPLEX_UNIT_PX, because getDimension already returns a scaled pixel size and an
                // SP unit would scale it a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_14))
                // The checked state is set before the listener is attached, so marking the default
                // sort while building does not send onSortChanged.
                isChecked = sort.isDefault
                // Each button gets its own listener carrying its sort, so a check reports that
                // button's sort name.
                setOnCheckedChangeListener(SortCheckedListener(sort, this@DiscountSectionRightMenuView))
            }
            vSorts.addView(button)
        }

        vToolbar.title = vToolbar.resources.getString(R.string.sort_title)
        vToolbar.subtitle = vToolbar.resources.getString(R.string.sort_subtitle)
        // Only the icon is removed; a navigation click listener set earlier by showFilters is not
        // cleared here.
        vToolbar.navigationIcon = null

        vLayoutSorts.visibility = View.VISIBLE
        vListFilters.visibility = View.GONE
        vListSections.visibility = View.GONE

        vReset.text = vReset.resources.getString(R.string.common_close)
        vReset.setOnClickListener {
            listener?.onClose()
        }

        vApply.visibility = View.GONE
    }

    fun showSections(mainSections: ArrayList<GetPromoFiltersResult.Section>) {
        vAppbar.liftOnScrollTargetViewId = vListSections.id

        // A new layout manager and adapter replace the previous ones on every call.
        vListSections.setHasFixedSize(true)
        vListSections.layoutManager = LinearLayoutManager(vListSections.context)
        val adapterSections = DiscountFiltersAdapter(object : DiscountFiltersAdapter.OnSectionClickListener {
            override fun onSectionClick(sectionId: String) {
                // The filter list is scrolled to the top before onSectionSelected and onClose are
                // sent, in that order.
                vListFilters.scrollToPosition(0)
                listener?.onSectionSelected(sectionId)
                listener?.onClose()
            }
        })
        adapterSections.updateItems(mainSections)
        vListSections.adapter = adapterSections

        vToolbar.title = vToolbar.resources.getString(R.string.section_sections)
        vToolbar.subtitle = null
        vToolbar.navigationIcon = null

        vLayoutSorts.visibility = View.GONE
        vListFilters.visibility = View.GONE
        vListSections.visibility = View.VISIBLE

        vReset.text = vReset.resources.getString(R.string.common_close)
        vReset.setOnClickListener {
            listener?.onClose()
        }

        vApply.visibility = View.GONE
    }

    /**
     * Does the same as assigning the listener field directly.
     */
    fun setClickListener(listener: MenuListener) {
        this.listener = listener
    }

    /**
     * Every action in the panel reaches the host through these callbacks; the view keeps no filter
     * or sort selection of its own.
     */
    interface MenuListener {
        fun onFilterClick(filterName: String)
        fun onSubsectionClick(sectionHref: String)
        fun onFilterValueChange(filterName: String, value: String)
        fun onFilterQuery(filterName: String, query: String)
        fun onReset()
        fun onBack()
        fun onSectionSelected(sectionHref: String)
        fun onFilterHeaderClick(filterName: String)
        fun onSortChanged(name: String)
        fun onClose()
    }
}
