/*
 * A slide-in panel that shows either a list of promotion sections or a list of filters, with a
 * loader, an empty state and apply, reset and close buttons. The init block inflates the layout,
 * wires the buttons to the listener and sets up both lists. setOnActionListener has to be called
 * before setSections or setFilters, because it creates the two adapters that those methods reach
 * through casting getters. Each of setSections and setFilters fills one list, hides the other, and
 * sets the title and subtitle to match.
 */
package ua.com.eldera.shop.ui.promotion.menu

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.setVisible
import ua.com.eldera.shop.utils.exts.view.show
import ua.com.eldera.shop.model.dto.CatalogFilter
import ua.com.eldera.shop.model.dto.FilterValue
import ua.com.eldera.shop.ui.base.BaseItem
import ua.com.eldera.shop.ui.section.filter.SectionRightMenuView
import ua.com.eldera.shop.ui.widget.MaterialButton
import ua.com.eldera.shop.ui.widget.WrapContentLinearLayoutManager

class PromotionRightMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Extends SectionRightMenuView.Actions, and onReset and onEmptyButtonClick, which init wires
     * to buttons, come from that parent interface.
     */
    interface Actions : SectionRightMenuView.Actions {
        fun onSectionSelected(item: PromotionSection)
        fun onFilterSelected(item: PromotionFilter)
        fun onFilterValueSelected(item: PromotionFilterValue)
        override fun onApply()
        fun onClose()
    }

    /**
     * These lookups are lazy, so they only resolve once init has inflated the layout into this
     * view.
     */
    private val vTitle: TextView by lazy { findViewById<TextView>(R.id.promotion_right_menu_tv_title) }
    private val vSubtitle: TextView by lazy { findViewById<TextView>(R.id.promotion_right_menu_tv_subtitle) }
    private val vListFilters: RecyclerView by lazy { findViewById<RecyclerView>(R.id.promotion_right_menu_rv_filters) }
    private val vListSections: RecyclerView by lazy { findViewById<RecyclerView>(R.id.promotion_right_menu_rv_sections) }
    private val vClose: TextView by lazy { findViewById<TextView>(R.id.promotion_right_menu_tv_close) }
    private val vReset: TextView by lazy { findViewById<TextView>(R.id.promotion_right_menu_tv_reset) }
    private val vApply: TextView by lazy { findViewById<TextView>(R.id.promotion_right_menu_tv_apply) }
    private val vLoader: View by lazy { findViewById<RelativeLayout>(R.id.promotion_right_menu_loader) }
    private val vEmpty: View by lazy { findViewById<RelativeLayout>(R.id.promotion_right_menu_empty) }
    private val vRetry: View by lazy { findViewById<MaterialButton>(R.id.promotion_right_menu_empty_btn) }

    /**
     * Stays null until setOnActionListener runs, so button clicks before then do nothing.
     */
    private var listener: Actions? = null

    /**
     * Reads the adapter on every access, and the cast fails while setOnActionListener has not yet
     * installed an adapter.
     */
    private val adapterFilters: PromotionFilterAdapter get() = vListFilters.adapter as PromotionFilterAdapter
    private val adapterSections: PromotionFilterAdapter get() = vListSections.adapter as PromotionFilterAdapter

    init {
        // Has to come before the view accesses below, since each lazy findViewById needs the
        // inflated children.
        inflate(context, R.layout.promotion_filter, this)
        vApply.setOnClickListener { listener?.onApply() }
        vReset.setOnClickListener { listener?.onReset() }
        vClose.setOnClickListener { listener?.onClose() }
        vRetry.setOnClickListener { listener?.onEmptyButtonClick() }
        vListFilters.layoutManager = WrapContentLinearLayoutManager(context)
        vListSections.layoutManager = WrapContentLinearLayoutManager(context)
        (vListFilters.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (vListSections.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * Every call builds two fresh adapters, so items set earlier are dropped and have to be set
     * again.
     */
    fun setOnActionListener(listener: Actions) {
        this.listener = listener
        vListFilters.adapter = PromotionFilterAdapter(listener)
        vListSections.adapter = PromotionFilterAdapter(listener)
    }

    /**
     * With an empty list, only the empty view is shown and the loader keeps its current state,
     * while the sections list is still shown (empty) by the unconditional show below.
     */
    fun setSections(sections: List<BaseItem>) {
        adapterSections.setSections(sections)
        if (adapterSections.itemCount > 0) {
            vLoader.hide()
            vListSections.show()
            vEmpty.hide()
        } else vEmpty.show()

        vSubtitle.hide()
        vListFilters.hide()
        vListSections.show()
        vTitle.setText(R.string.promotion_filter_section_title)
    }

    /**
     * The filters list is shown only when it has items, and with an empty list it keeps whatever
     * visibility it had before, next to the empty view.
     */
    fun setFilters(items: List<BaseItem>) {
        adapterFilters.setFilters(items)
        if (adapterFilters.itemCount > 0) {
            vLoader.hide()
            vListFilters.show()
            vEmpty.hide()
        } else vEmpty.show()

        vListSections.hide()
        vTitle.text = resources.getString(R.string.filter_title)
        vSubtitle.show()
        vSubtitle.text = context.getString(R.string.filter_subtitle_default_text)
    }

    /**
     * Shows exactly one of the two button sets: apply plus reset, or close alone.
     */
    fun setActionsVisible(visible: Boolean) {
        if (visible) {
            vApply.show()
            vReset.show()
            vClose.hide()
        } else {
            vApply.hide()
            vReset.hide()
            vClose.show()
        }
    }

    /**
     * Toggles only the loader and leaves the lists and the empty view as setSections or setFilters
     * left them.
     */
    fun setLoading(visible: Boolean) {
        vLoader.setVisible(visible)
    }

    /**
     * Gives every callback listed here an empty body, so a subclass overrides only the events it
     * handles.
     */
    abstract class ActionListenerAdapter : Actions {
        override fun onApply() {}
        override fun onReset() {}
        override fun onClose() {}
        override fun onSectionSelected(item: PromotionSection) {}
        override fun onFilterSelected(item: PromotionFilter) {}
        override fun onFilterValueSelected(item: PromotionFilterValue) {}
        override fun onCatalogFilterChanged(position: Int, filterName: String, filter: CatalogFilter) {}
        override fun onFilterValueSelected(position: Int, parent: CatalogFilter, filter: FilterValue) {}
        override fun onFilterOpened(filter: CatalogFilter) {}
        override fun onFilterValueToggled(filter: CatalogFilter, value: FilterValue) {}
        override fun onFilterRemoved(filter: CatalogFilter) {}
    }

    companion object
}
