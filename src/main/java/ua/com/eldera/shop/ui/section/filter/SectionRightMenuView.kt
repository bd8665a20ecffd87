/*
 * A side panel that inflates its own layout and switches between a sort chooser and a filter list.
 * setListener must run before any button click and before the first setFilterItems, because the
 * lateinit Actions is read in the click lambdas and handed to SectionFilterAdapter. setType,
 * setTotal and setFilterItems store state and then call updateViews, which rebuilds the toolbar
 * texts and the visibility of each button from type, filtered and total. setSortOptions rebuilds
 * the sort radio buttons on every call, and a newly checked button reports its sort name through
 * onSortSelected.
 */
package ua.com.eldera.shop.ui.section.filter

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.appcompat.widget.Toolbar
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.show
import ua.com.eldera.shop.utils.exts.view.showIf
import ua.com.eldera.shop.model.dto.CatalogFilter
import ua.com.eldera.shop.model.dto.Configurations.Sort
import ua.com.eldera.shop.model.dto.FilterValue
import ua.com.eldera.shop.ui.base.BaseItem
import ua.com.eldera.shop.ui.widget.MaterialButton
import ua.com.eldera.shop.ui.widget.WrapContentLinearLayoutManager

class SectionRightMenuView : LinearLayout {

    companion object

    /**
     * Callbacks raised by the panel. Only onApply, onReset, onEmptyButtonClick and onSortSelected
     * are called from this class, and the whole listener is also passed to SectionFilterAdapter.
     */
    interface Actions {
        fun onSortSelected(sort: String)
        fun onApply()
        fun onReset()
        fun onFilterOpened(filter: CatalogFilter)
        fun onFilterValueToggled(reference: CatalogFilter, filterValue: FilterValue)
        fun onFilterValueSelected(position: Int, reference: CatalogFilter, filterValue: FilterValue)
        fun onCatalogFilterChanged(position: Int, syncFrom: String, reference: CatalogFilter)
        fun onFilterRemoved(filter: CatalogFilter)
        fun onEmptyButtonClick()
    }

    /**
     * Each lookup runs once, on first access, so none may be read before inflate in the
     * constructor has added the children.
     */
    private val vToolbar by lazy { findViewById<Toolbar>(ViewIds.section_right_menu_toolbar) }
    private val vListFilters by lazy { findViewById<RecyclerView>(ViewIds.section_right_menu_rv_list) }
    private val vSortRadioGroup by lazy { findViewById<RadioGroup>(ViewIds.section_right_menu_rg_sorts) }
    private val vClose by lazy { findViewById<TextView>(ViewIds.section_right_menu_tv_close) }
    private val vReset by lazy { findViewById<TextView>(ViewIds.section_right_menu_tv_reset) }
    private val vApply by lazy { findViewById<TextView>(ViewIds.section_right_menu_tv_apply) }
    private val vFilterLoader by lazy { findViewById<RelativeLayout>(ViewIds.section_right_menu_filter_loader) }
    private val vSort by lazy { findViewById<ScrollView>(ViewIds.section_right_menu_sv_sort) }
    private val vLayoutEmpty: View by lazy { findViewById<RelativeLayout>(ViewIds.section_right_menu_empty) }
    private val vBtnEmpty: View by lazy { findViewById<MaterialButton>(ViewIds.section_right_menu_empty_btn) }

    /**
     * Set by setListener. Reading it before then, from a click or from the first setFilterItems,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var actitons: Actions
    /**
     * Defaults to 1, so the panel starts in sort mode.
     */
    private var type: Int = 1
    private var filtered: Boolean = false
    private var total: Int = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.section_right_menu, this)

        // Change animations are turned off on the next line, so an updated item redraws in place.
        // The cast relies on the default animator being a SimpleItemAnimator.
        vListFilters.layoutManager = WrapContentLinearLayoutManager(this.context)
        (vListFilters.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Close and Apply both call onApply, so closing the panel also commits.
        vClose.setOnClickListener { actitons.onApply() }
        vApply.setOnClickListener { actitons.onApply() }
        vReset.setOnClickListener { actitons.onReset() }
        vBtnEmpty.setOnClickListener { actitons.onEmptyButtonClick() }
    }

    /**
     * Only stores the flag. The buttons change on the next setType, setTotal or setFilterItems.
     */
    fun setFiltered(filtered: Boolean) {
        this.filtered = filtered
    }

    fun setListener(listener: Actions) {
        actitons = listener
    }

    fun setTotal(total: Int) {
        this.total = total
        updateViews()
    }

    fun setType(type: Int) {
        this.type = type
        updateViews()
    }

    // type 1 shows the sort list, any other value the filter list
    private fun updateViews() {
        if (type == 1) {
            vToolbar.subtitle = resources.getString(R.string.sort_subtitle)
            vToolbar.title = resources.getString(R.string.sort_title)
            vSort.show()
            vListFilters.hide()
            vClose.show()
            vReset.hide()
            vApply.hide()
            vLayoutEmpty.hide()
        } else {
            vToolbar.title = resources.getString(R.string.filter_title)
            vSort.hide()
            vListFilters.show()
            // With no filter active only Close shows. Once filtered, Reset and Apply take its
            // place.
            vClose.showIf(!filtered)
            vReset.showIf(filtered)
            vApply.showIf(filtered)
            // Before setFilterItems the adapter is null, and null == 0 is false, so the empty
            // layout stays hidden.
            vLayoutEmpty.showIf(vListFilters.adapter?.itemCount == 0)
            // For example, filtered with a total of 5 gives the plural text for 5. Filtered with a
            // total of 0, or not filtered at all, falls back to the default subtitle.
            vToolbar.subtitle = if (filtered && total > 0) resources.getQuantityString(R.plurals.filter_subtitle_filtered_text, total, total) else resources.getString(R.string.filter_subtitle_default_text)
        }
    }

    fun setSortOptions(sorts: List<Sort>, selectedSort: Sort) {
        val view = this
        // Old buttons are removed, so repeated calls don't stack options.
        vSortRadioGroup.removeAllViews()
        vSortRadioGroup.setOnCheckedChangeListener(null)
        sorts.forEach {
            view.vSortRadioGroup.addView(AppCompatRadioButton(view.context).apply {
                text = it.title
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, view.resources.getDimension(R.dimen.text_size_normal))
                setTextColor(ContextCompat.getColor(view.context, R.color.text_grey_dark))
                // The selection is matched by name, not by object, so a selectedSort that is a
                // different instance with the same name still checks its button.
                tag = it.name
                isChecked = it.name == selectedSort.name
                // isChecked is set on the line above, before the listener is attached, so the
                // initial selection does not fire onSortSelected.
                setOnCheckedChangeListener(SortCheckedListener(it, view, selectedSort))
            })
        }
    }

    fun setFilterItems(items: List<BaseItem>, total: Int, filtered: Boolean) {
        // The adapter is created only once, with the listener held at that moment, so later
        // setListener calls don't reach it.
        if (vListFilters.adapter == null) {
            vListFilters.adapter = SectionFilterAdapter(actitons)
        }
        (vListFilters.adapter as SectionFilterAdapter).items = items
        this.filtered = filtered
        this.total = total
        updateViews()
    }

    /**
     * A later updateViews in filter mode overrides what setEmptyVisible sets.
     */
    fun setFilterLoaderVisible(visible: Boolean) = vFilterLoader.showIf(visible)
    fun setEmptyVisible(visible: Boolean) = vLayoutEmpty.showIf(visible)

    /**
     * Reports only on the change to checked. The button that is unchecked when another is picked
     * sends nothing.
     */
    private class SortCheckedListener(val sort: Sort, val view: SectionRightMenuView, val selectedSort: Sort) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            if (isChecked) view.run { actitons.onSortSelected(sort.name) }
        }
    }
}
