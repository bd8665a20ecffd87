/*
 * A white panel that switches between three states: a list of filter items, a group of sort radio
 * buttons, and an empty or error layout, with a rotating loader shown on top. The host registers a
 * ClickListener, and every action from the adapter, the toolbar and the retry, reset and apply
 * buttons is forwarded to it. Locally, the view only clears adapter items and hides buttons. Each
 * call to showFilters or showSorts rewires the reset button's text and click handler, so whichever
 * ran last decides whether reset clears the filters or just closes.
 */
package ua.com.eldera.shop.ui.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.radiobutton.MaterialRadioButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import app.ui.ext.setupRadioButton

class FiltersView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Callbacks for the host. Members with empty bodies are optional; onSortSelected,
     * onFilterToggle, onFilterValueSelected, onClearAll, onRetryClick and onApplyFilters must be
     * implemented.
     */
    interface ClickListener {
        fun onResetFilters() {}
        fun onSortSelected(sortType: String)
        fun onFilterExpand(name: String) {}
        fun onFilterCollapse(name: String) {}
        fun onFilterToggle(filterName: String)
        fun onSubsectionOpened(subsectionId: String) {}
        fun onFilterValueSelected(filterName: String, filterValue: String)
        fun onFilterSearch(name: String, query: String) {}
        fun onClearAll()
        fun onRetryClick()
        fun onApplyFilters()
        fun onSectionTitleClick(title: String) {}
    }

    /**
     * Null until setClickListener is called. Every forward uses a safe call, so actions made
     * before then are dropped.
     */
    private var clickListener: ClickListener? = null

    /**
     * Loaded once and reused as the toolbar navigation icon whenever showFilters is asked to show
     * back as clear.
     */
    private val backIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back)
    /**
     * Each getter calls findViewById on every access instead of caching the view, so they only
     * work after inflate in init has run.
     */
    private val vAppbar get() = findViewById<AppBarLayout>(ViewIds.vAppbar)
    private val vToolbar get() = findViewById<MaterialToolbar>(ViewIds.vToolbar)
    private val vLayoutSorts get() = findViewById<NestedScrollView>(ViewIds.vLayoutSorts)
    private val vLayoutEmpty get() = findViewById<LinearLayout>(ViewIds.vLayoutEmpty)
    private val vLoaderLayout get() = findViewById<FrameLayout>(ViewIds.vLoaderLayout)
    private val vLoaderIcon get() = findViewById<ImageView>(ViewIds.vLoaderIcon)
    private val vRetry get() = findViewById<Button>(ViewIds.vRetry)
    private val vSorts get() = findViewById<RadioGroup>(ViewIds.vSorts)
    private val vListFilters get() = findViewById<RecyclerView>(ViewIds.vListFilters)
    private val vReset get() = findViewById<MaterialButton>(ViewIds.vReset)
    private val vApply get() = findViewById<MaterialButton>(ViewIds.vApply)

    init {
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        // Inflation must come before any of the view getters are used.
        inflate(context, R.layout.view_filters, this)
        vListFilters.layoutManager = LinearLayoutManager(context)
        // Adapter events become ClickListener calls, but the names do not match one to one:
        // onMoreClick goes to onFilterCollapse, onChipRemoved to onFilterToggle and onCityClick to
        // onClearAll.
        vListFilters.adapter =
            FilterItemsAdapter(context, object : FilterItemsAdapter.Listener {
                override fun onTitleClick(name: String) {
                    clickListener?.onFilterExpand(name)
                }
                override fun onMoreClick(name: String) {
                    clickListener?.onFilterCollapse(name)
                }
                override fun onChipRemoved(name: String) {
                    clickListener?.onFilterToggle(name)
                }
                // The current items are cleared before the host is told, so the list stays empty
                // until showFilters submits new items.
                override fun onSectionClick(subsectionId: String) {
                    (vListFilters.adapter as FilterItemsAdapter).clearItems()
                    clickListener?.onSubsectionOpened(subsectionId)
                }
                override fun onFilterChecked(name: String, value: String) {
                    clickListener?.onFilterValueSelected(name, value)
                }
                override fun onSearchChanged(name: String, query: String) {
                    clickListener?.onFilterSearch(name, query)
                }
                override fun onToSectionClick(title: String) {
                    clickListener?.onSectionTitleClick(title)
                }
                override fun onCityClick() {
                    clickListener?.onClearAll()
                }
            })
        vListFilters.setHasFixedSize(true)
        vRetry.setDebouncedClickListener {
            clickListener?.onRetryClick()
        }
        // Apply hides itself before the host is notified; only a later showFilters call with
        // isEdited true makes it visible again.
        vApply.setDebouncedClickListener {
            vApply.hide()
            clickListener?.onApplyFilters()
        }
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun setClickListener(listener: ClickListener) {
        clickListener = listener
    }

    /**
     * Its signature matches View.OnClickListener so it can be passed as a method reference to the
     * toolbar navigation; the view argument is not used. It does the same as the reset action
     * wired in showFilters when isEdited is true.
     */
    private fun onResetClicked(v: View) {
        (vListFilters.adapter as FilterItemsAdapter).clearItems()
        vReset.hide()
        clickListener?.onResetFilters()
    }

    /**
     * Shows the filter list, or the empty layout when filterItems is empty. With isEdited true,
     * reset clears the items and calls onResetFilters, and Apply becomes visible. Otherwise reset
     * reads Close and calls onApplyFilters. isFilterError shows the empty layout alongside a
     * non-empty list.
     */
    fun showFilters(
        filterItems: List<FilterItem>,
        showBackAsClear: Boolean,
        isEdited: Boolean,
        isFilterError: Boolean = false
    ) {
        // This runs before the loader check, so the app bar lift target switches to the filter
        // list even when the rest of the update is skipped.
        vAppbar.setLiftOnScrollTargetViewId(vListFilters.id)

        // While the loader is visible the whole call is ignored and the items are not submitted.
        // The host has to call again after setLoading(false) to show them.
        if (vLoaderLayout.visibility == VISIBLE) {
            return
        }

        // An empty list leaves the adapter untouched and offers only a Close action.
        if (filterItems.isEmpty()) {
            vLayoutSorts.visibility = GONE
            vListFilters.visibility = GONE
            vLayoutEmpty.visibility = VISIBLE
            vApply.visibility = GONE
            vReset.text = resources.getString(R.string.common_close)
            vReset.setDebouncedClickListener { _ ->
                vReset.hide()
                clickListener?.onApplyFilters()
            }
        } else {

            (vListFilters.adapter as FilterItemsAdapter).submitItems(filterItems)

            vToolbar.title = resources.getString(R.string.filter_title)
            // Checked before the sorts layout is hidden below, so the default subtitle replaces
            // the sort subtitle only when coming from the sort screen. Otherwise an existing count
            // subtitle is kept.
            if (vLayoutSorts.visibility == VISIBLE) {
                vToolbar.subtitle = context.getString(R.string.filter_subtitle_default_text)
            }
            // When showBackAsClear is true, the back arrow acts as a reset: tapping it runs
            // onResetClicked, which clears the items and calls onResetFilters.
            if (showBackAsClear) {
                vToolbar.navigationIcon = backIcon
                vToolbar.setNavigationOnClickListener(::onResetClicked)
            } else {
                vToolbar.navigationIcon = null
            }
            vLayoutSorts.visibility = GONE
            vListFilters.visibility = VISIBLE
            vLayoutEmpty.visibility = if (isFilterError) VISIBLE else GONE
            if (isEdited) {
                vReset.text = resources.getString(R.string.filter_reset)
                vReset.setDebouncedClickListener { _ ->
                    (vListFilters.adapter as FilterItemsAdapter).clearItems()
                    vReset.hide()
                    clickListener?.onResetFilters()
                }
                vApply.visibility = VISIBLE
            } else {
                vReset.text = resources.getString(R.string.common_close)
                vReset.setDebouncedClickListener { _ ->
                    vReset.hide()
                    clickListener?.onApplyFilters()
                }
                vApply.visibility = GONE
            }
        }
    }

    /**
     * The loader is shown without hiding the list or the sorts; only the empty layout is hidden. A
     * new rotate animation starts on each true call, and false cancels whatever animation the icon
     * holds.
     */
    fun setLoading(isLoading: Boolean) {
        vLoaderLayout.visibility = if (isLoading) VISIBLE else GONE
        if (isLoading) {
            vLayoutEmpty.visibility = GONE
            val anim = AnimationUtils.loadAnimation(context, R.anim.rotate)
            vLoaderIcon.startAnimation(anim)
        } else {
            vLoaderIcon.animation?.cancel()
        }
    }

    /**
     * Rebuilds the radio group on each call, removing earlier buttons and their listeners. Each
     * button's id is the hash of the sort name.
     */
    fun showSorts(sorts: List<Configurations.Sort>) {
        vAppbar.setLiftOnScrollTargetViewId(vLayoutSorts.id)
        vSorts.removeAllViews()
        for (item in sorts) {
            vSorts.addView(MaterialRadioButton(context).setupRadioButton(
                item.name.hashCode(),
                item.title ?: ""
            ) {

                setPadding(resources.getDimension(R.dimen.dp_16).toInt(), 0, 0, 0)
                text = item.title
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_14))
                // Set before the listener is attached, so checking the default sort does not call
                // onSortSelected.
                isChecked = item.isDefault
                // Reacts only to the button that becomes checked, not the one the group unchecks,
                // so each selection gives one onSortSelected call.
                setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) clickListener?.onSortSelected(item.name)
                }
            })
        }

        vToolbar.title = resources.getString(R.string.sort_title)
        vToolbar.subtitle = resources.getString(R.string.sort_subtitle)
        vToolbar.navigationIcon = null
        vLayoutSorts.visibility = VISIBLE
        vListFilters.visibility = GONE
        vLayoutEmpty.visibility = GONE
        vReset.text = vReset.resources.getString(R.string.common_close)
        // Unlike the Close handlers in showFilters, this one does not hide the reset button.
        vReset.setDebouncedClickListener {
            clickListener?.onApplyFilters()
        }
        vApply.visibility = GONE
    }

    /**
     * The plural count is used only when there are results and filters are applied. For example, a
     * count of 0 with filters, or 5 without, both show the default subtitle.
     */
    fun showOffersCount(count: Int, withFilters: Boolean) {
        if (count > 0 && withFilters) {
            vToolbar.subtitle =
                resources.getQuantityString(R.plurals.offers_search_count, count, count)
        } else {
            vToolbar.subtitle = context.getString(R.string.filter_subtitle_default_text)
        }
    }

    /**
     * Unlike showOffersCount, a count of 0 with filters still uses the plural string, so an empty
     * result is shown as a count.
     */
    fun showPromotionsCount(count: Int, withFilters: Boolean) {
        if (withFilters) {
            vToolbar.subtitle =
                resources.getQuantityString(R.plurals.promotions_count, count, count)
        } else {
            vToolbar.subtitle =
                context.getString(R.string.filter_subtitle_default_text)
        }
    }
}
