/*
 * Side panel that switches between a filter list and a set of sort options, passing each user
 * action to a SearchResultRightMenuView.Actions listener. init inflates the layout and starts in
 * filter mode. setOnActionListener must be called before any tap and before the first
 * setFilterItems, because the click handlers and the adapter read that lateinit listener. showMode
 * chooses which list is visible, setFilterItems and setSortOptions fill the lists, and
 * setFilteredCount writes the subtitle. All of them share updateButtons to choose between Close
 * and Apply plus Reset.
 */
package ua.com.eldera.shop.ui.offer.producer

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.view.ViewUtils
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.ui.offer.producer.filter.ProducerFilterAdapter
import ua.com.eldera.shop.ui.searchresults.SearchResultRightMenuView
import ua.com.eldera.shop.ui.searchresults.items.FilterItem
import ua.com.eldera.shop.ui.widget.MaterialButton
import ua.com.eldera.shop.ui.widget.WrapContentLinearLayoutManager

class ProducerRightMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Reading this before setOnActionListener throws UninitializedPropertyAccessException.
     */
    private lateinit var actions: SearchResultRightMenuView.Actions
    private val vTitle by lazy<TextView> { findViewById(R.id.producer_right_menu_tv_title) }
    private val vSubtitle by lazy<TextView> { findViewById(R.id.producer_right_menu_tv_subtitle) }
    private val vFiltersList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.producer_right_menu_rv_list) }
    private val vSortRadioGroup: RadioGroup by lazy { findViewById<RadioGroup>(R.id.producer_right_menu_rg_sorts) }
    private val vReset: TextView by lazy { findViewById<TextView>(R.id.producer_right_menu_tv_reset) }
    private val vClose: TextView by lazy { findViewById<TextView>(R.id.producer_right_menu_tv_close) }
    private val vApply: TextView by lazy { findViewById<TextView>(R.id.producer_right_menu_tv_apply) }
    private val vSortLayout: ScrollView by lazy { findViewById<ScrollView>(R.id.producer_right_menu_sv_sort) }
    private val vLoader: View by lazy { findViewById<RelativeLayout>(R.id.producer_right_menu_filter_loader) }
    private val vLayoutEmpty: View by lazy { findViewById<RelativeLayout>(R.id.producer_right_menu_empty) }
    private val vBtnEmpty: View by lazy { findViewById<MaterialButton>(R.id.producer_right_menu_btn_empty) }

    init {
        // Inflation has to come first so the lazy findViewById lookups above find children of this
        // view.
        inflate(context, R.layout.producer_offers_filter, this)
        vApply.setOnClickListener { actions.apply() }
        // Close and Apply both call actions.apply(); updateButtons keeps only one of them visible.
        vClose.setOnClickListener { actions.apply() }
        vReset.setOnClickListener { actions.reset() }
        (vFiltersList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Starts in filter mode with no filters, so Apply and Reset show and Close is hidden.
        showMode(TAB_FILTER, false)
        vBtnEmpty.setOnClickListener { actions.showAll() }
    }

    fun setOnActionListener(listener: SearchResultRightMenuView.Actions) {
        this.actions = listener
    }

    fun setLoading(isLoading: Boolean) {
        ViewUtils.setVisible(vLoader, isLoading)
    }

    /**
     * Any type other than TAB_FILTER or TAB_SORT hides both lists and leaves the titles and
     * buttons unchanged. Filter mode keeps the subtitle that setFilteredCount last wrote.
     */
    fun showMode(type: Int, filtersExist: Boolean) {
        ViewUtils.setVisible(vFiltersList, type == TAB_FILTER)
        ViewUtils.setVisible(vSortLayout, type == TAB_SORT)
        when (type) {
            TAB_FILTER -> {
                vTitle.text = context.getString(R.string.filter_title)
                updateButtons(filtersExist)
            }
            TAB_SORT -> {
                vTitle.text = context.getString(R.string.sort_title)
                vSubtitle.text = context.getString(R.string.sort_subtitle)
                // Sort mode always shows Apply and Reset, whatever filters exist.
                updateButtons(false)
            }
        }
    }

    fun setFilterItems(items: List<FilterItem<*>>, filtersExist: Boolean) {
        // The adapter is created once, on the first call, and it captures actions at that moment;
        // later calls only replace its items.
        if (vFiltersList.adapter == null) {
            val layoutManager = WrapContentLinearLayoutManager(context)
            vFiltersList.layoutManager = layoutManager
            vFiltersList.adapter = ProducerFilterAdapter(actions)
            ViewCompat.setNestedScrollingEnabled(vFiltersList, false)
        }

        (vFiltersList.adapter as ProducerFilterAdapter).items = items
        updateButtons(filtersExist)
    }

    fun setSortOptions(sortList: List<Configurations.Sort>, selectedSort: Configurations.Sort) {
        // The listener is detached before the new buttons are built, so setting isChecked on them
        // does not report a selection to actions.
        vSortRadioGroup.removeAllViews()
        vSortRadioGroup.setOnCheckedChangeListener(null)

        for (i in sortList.indices) {
            val radioButton = RadioButton(context).apply {
                text = sortList[i].title
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_normal))
                setTextColor(ContextCompat.getColor(context, R.color.text_grey_dark))
                // The id is the list index, so the third option gets id 2 and checkedId maps
                // straight back to sortList[2].
                id = i
                // If no entry equals selectedSort, no button starts checked.
                isChecked = selectedSort == sortList[i]
            }

            vSortRadioGroup.addView(radioButton)
        }
        // Button ids are the indices into sortList
        vSortRadioGroup.setOnCheckedChangeListener { group, checkedId -> actions.selectSort(sortList[checkedId]) }
    }

    /**
     * With filters, filteredCount is both the plural quantity and the format argument, so 5 picks
     * the form for 5 and inserts 5. Without filters the count is ignored and the default text
     * shows.
     */
    fun setFilteredCount(filteredCount: Int, filtersExist: Boolean) {
        vSubtitle.text = if (filtersExist)
            resources.getQuantityString(R.plurals.filter_subtitle_filtered_text, filteredCount, filteredCount) else context.getString(R.string.filter_subtitle_default_text)
        updateButtons(filtersExist)
    }

    /**
     * With filters only Close is visible; without them Apply and Reset are visible.
     */
    private fun updateButtons(filtersExist: Boolean) {
        if (filtersExist) {
            ViewUtils.show(vClose)
            ViewUtils.hide(vApply)
            ViewUtils.hide(vReset)
        } else {
            ViewUtils.hide(vClose)
            ViewUtils.show(vApply)
            ViewUtils.show(vReset)
        }
    }

    /**
     * The empty-state layout holds the button that calls actions.showAll().
     */
    fun setEmptyVisible(isVisible: Boolean) {
        ViewUtils.setVisible(vLayoutEmpty, isVisible)
    }

    companion object {
        const val TAB_FILTER = 0
        const val TAB_SORT = 1
    }
}
