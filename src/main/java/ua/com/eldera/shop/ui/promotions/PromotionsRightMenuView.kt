/*
 * A filter side panel that inflates its own layout and switches between a list, a loader and an
 * empty state with a retry button. Clicks on the four buttons are forwarded to one Listener, and
 * the same Listener is handed to the list adapter for item clicks. The adapter exists only after
 * setOnActionListener runs, so that call must come before showSections or showFilters.
 */
package ua.com.eldera.shop.ui.promotions

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.utils.exts.view.hideView
import ua.com.eldera.shop.utils.exts.view.setVisible
import ua.com.eldera.shop.utils.exts.view.showView
import ua.com.eldera.shop.ui.base.BaseItem
import ua.com.eldera.shop.ui.promotions.filter.PromotionFilter
import ua.com.eldera.shop.ui.promotions.filter.PromotionSection
import ua.com.eldera.shop.ui.promotions.filter.PromotionsFilterAdapter
import ua.com.eldera.shop.ui.widget.MaterialButton
import ua.com.eldera.shop.ui.widget.WrapContentLinearLayoutManager

class PromotionsRightMenuView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy lookups resolve on first use, which happens in init after the layout has been inflated.
     */
    private val vTitle by lazy { findViewById<TextView>(ViewIds.promotions_right_menu_tv_title) }
    private val vSubtitle by lazy { findViewById<TextView>(ViewIds.promotions_right_menu_tv_subtitle) }
    private val vList by lazy { findViewById<RecyclerView>(ViewIds.promotions_right_menu_rv_list) }
    private val vClose by lazy { findViewById<TextView>(ViewIds.promotions_right_menu_tv_close) }
    private val vReset by lazy { findViewById<TextView>(ViewIds.promotions_right_menu_tv_reset) }
    private val vApply by lazy { findViewById<TextView>(ViewIds.promotions_right_menu_tv_apply) }
    private val vLoader: View by lazy { findViewById<RelativeLayout>(ViewIds.promotions_right_menu_loader) }
    private val vEmpty: View by lazy { findViewById<RelativeLayout>(ViewIds.promotions_right_menu_empty) }
    private val vRetry: View by lazy { findViewById<MaterialButton>(ViewIds.promotions_right_menu_empty_btn) }

    /**
     * Read from vList on every access; the cast throws while no adapter has been set.
     */
    private val adapter: PromotionsFilterAdapter
        get() = (vList.adapter as PromotionsFilterAdapter)

    init {
        // Must run before the click wiring below, because the lazy views look up the inflated
        // children.
        inflate(context, R.layout.promotions_filter, this)
        vApply.setOnClickListener { listener?.onApplyClick() }
        vReset.setOnClickListener { listener?.onResetClick() }
        vClose.setOnClickListener { listener?.onCloseClick() }
        vRetry.setOnClickListener { listener?.onRetryClick() }
        vList.layoutManager = WrapContentLinearLayoutManager(context)
        (vList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    private var listener: Listener? = null

    /**
     * Setting a listener also builds a new adapter, so any data shown earlier is dropped.
     */
    fun setOnActionListener(listener: Listener) {
        this.listener = listener
        vList.adapter = PromotionsFilterAdapter(listener)
    }

    /**
     * Switches to list mode with the sections title and no subtitle; isActionLoading is passed
     * straight to the adapter.
     */
    fun showSections(sections: List<PromotionSection>, isActionLoading: Boolean) {
        vList.showView()
        vEmpty.hideView()
        vLoader.hideView()

        vTitle.text = resources.getString(R.string.promotions_sections_title)
        vSubtitle.hideView()

        adapter.setData(sections, isActionLoading)
    }

    /**
     * Works like showSections but uses the filter title and the default subtitle, and takes a list
     * of any BaseItem subtype.
     */
    fun showFilters(filters: List<out BaseItem>, isActionLoading: Boolean) {
        vList.showView()
        vEmpty.hideView()
        vLoader.hideView()

        vTitle.text = resources.getString(R.string.filter_title)
        vSubtitle.showView()
        vSubtitle.text = context.getString(R.string.filter_subtitle_default_text)

        adapter.setData(filters, isActionLoading)
    }

    /**
     * A positive count, such as 2, shows apply and reset and hides close; zero or a negative count
     * shows only close.
     */
    fun updateButtons(selectedItemsCount: Int) {
        if (selectedItemsCount > 0) {
            vApply.showView()
            vReset.showView()
            vClose.hideView()
        } else {
            vApply.hideView()
            vReset.hideView()
            vClose.showView()
        }
    }

    /**
     * Changes only the loader and the empty state; the list keeps whatever visibility it had.
     */
    fun showLoader(show: Boolean) {
        vLoader.setVisible(show)
        vEmpty.hideView()
    }

    /**
     * Hides both the loader and the list; the retry button in this state calls onRetryClick.
     */
    fun showEmpty() {
        vEmpty.showView()
        vLoader.hideView()
        vList.hideView()
    }

    /**
     * Holds the callbacks for the four panel buttons and for the three item types clicked inside
     * the list.
     */
    interface Listener {
        fun onBaseItemClick(item: BaseItem)
        fun onPromotionFilterClick(item: PromotionFilter)
        fun onPromotionSectionClick(item: PromotionSection)
        fun onApplyClick()
        fun onResetClick()
        fun onCloseClick()
        fun onRetryClick()
    }

    companion object
}
