/*
 * A search-results side panel that switches between a filter list and a sort radio group, with
 * reset, apply and close buttons in its footer. Its own layout is inflated in init, and the lazy
 * view fields resolve only when first read after that. Callers must assign actions before calling
 * setFilters or tapping any button. Which buttons show depends on both viewType (from setViewType)
 * and filtered (from setNavigationMode), and updateButtons combines the two. All user choices go
 * out through the Actions callbacks.
 */
package ua.com.eldera.shop.ui.searchresults

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.appcompat.widget.Toolbar
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.exts.view.hide
import androidx.core.view.isVisible
import ua.com.eldera.shop.utils.exts.view.setVisible
import ua.com.eldera.shop.utils.exts.view.show
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.SearchResultFilter
import ua.com.eldera.shop.model.dto.SearchResultSection
import ua.com.eldera.shop.ui.searchresults.items.FilterItem
import ua.com.eldera.shop.ui.widget.WrapContentLinearLayoutManager

class SearchResultRightMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
  /**
   * Each lazy lookup runs on first access; init inflates the layout before reading any of them, so
   * they find this view's children.
   */
  private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.search_right_menu_toolbar) }
  private val filtersList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.search_right_menu_rv_list) }
  private val sortRadioGroup: RadioGroup by lazy { findViewById<RadioGroup>(R.id.search_right_menu_rg_sorts) }

  private val resetButton: TextView by lazy { findViewById<TextView>(R.id.search_right_menu_tv_reset) }
  private val closeButton: TextView by lazy { findViewById<TextView>(R.id.search_right_menu_tv_close) }
  private val applyButton: TextView by lazy { findViewById<TextView>(R.id.search_right_menu_tv_apply) }

  private val filterLoader: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.search_right_menu_filter_loader) }
  private val sortLayout: ScrollView by lazy { findViewById<ScrollView>(R.id.search_right_menu_sv_sort) }
  private val layoutEmpty: View by lazy { findViewById<View>(R.id.search_right_menu_empty) }
  private val btnEmpty: View by lazy { findViewById<View>(R.id.search_right_menu_empty_btn) }

  /**
   * Must be assigned before setFilters, which passes it to the adapter, and before any click
   * listener fires, otherwise the lateinit access throws.
   */
  lateinit var actions: Actions

  // 0 - filters list, 1 - sort options
  private var viewType = 0

  /**
   * Set by setNavigationMode; in filter mode, true shows reset and apply, while false shows close
   * only.
   */
  private var filtered = false

  init {
    LayoutInflater.from(context).inflate(R.layout.search_result_filter, this, true)

    // set list start state
    setViewType(0)

    (filtersList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

    // Close also calls apply, so dismissing the panel commits the current choices just as the
    // apply button does.
    resetButton.setOnClickListener { actions.reset() }
    applyButton.setOnClickListener { actions.apply() }
    closeButton.setOnClickListener { actions.apply() }
    btnEmpty.setOnClickListener { actions.showAll() }
  }

  fun setFilterLoading(visible: Boolean) {
    // setViewType reads the loader's visibility to keep the empty layout hidden while loading.
    filterLoader.visibility = if (visible) View.VISIBLE else View.GONE
  }

  fun setViewType(type: Int) {
    viewType = type
    filtersList.setVisible(type == 0)
    sortLayout.setVisible(type == 1)
    when (viewType) {
      0 -> {
        // set toolbar title
        toolbar.title = context.getString(R.string.filter_title)
        // The empty state shows only when an adapter exists with zero items and the loader is
        // hidden; before the first setFilters the adapter is null, so it stays hidden.
        layoutEmpty.setVisible((filtersList.adapter != null && filtersList.adapter!!.itemCount == 0) && !filterLoader.isVisible)
      }
      1 -> {
        layoutEmpty.hide()
        toolbar.title = context.getString(R.string.sort_title)
        toolbar.subtitle = context.getString(R.string.sort_subtitle)
      }
    }
    updateButtons()
  }

  /**
   * The first call creates the layout manager and adapter; later calls only replace the items. It
   * switches the visible panel but leaves viewType and the toolbar title unchanged.
   */
  fun setFilters(items: List<FilterItem<*>>) {
    if (filtersList.adapter == null) {
      filtersList.layoutManager = WrapContentLinearLayoutManager(context)
      filtersList.adapter = SearchResultFilterAdapter(actions)
      filtersList.isNestedScrollingEnabled = false
    }
    (filtersList.adapter as SearchResultFilterAdapter).setItems(items)
    filtersList.show()
    sortLayout.hide()
    updateButtons()
  }

  fun setSortOptions(sortList: List<Configurations.Sort>, sort: Configurations.Sort?) {
    sortRadioGroup.removeAllViews()
    // The listener is cleared before rebuilding, so checking buttons during the rebuild does not
    // fire selectSort.
    sortRadioGroup.setOnCheckedChangeListener(null)
    var index = 0
    for (item in sortList) {
      val radioButton = AppCompatRadioButton(context)
      radioButton.text = item.title
      radioButton.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_normal))
      radioButton.setTextColor(ContextCompat.getColor(context!!, R.color.text_grey_dark))
      // Each button's id is its index in sortList, so the listener maps back with
      // sortList[checkedId]; the third item gets id 2.
      radioButton.id = index
      // An explicit sort wins; when it is null, items marked isDefault are checked instead. If
      // sort equals no item, nothing is checked.
      if (sort != null) {
        if (sort == item) {
          radioButton.isChecked = true
        }
      } else {
        if (item.isDefault)
          radioButton.isChecked = true
      }
      sortRadioGroup.addView(radioButton)
      ++index
    }
    sortRadioGroup.setOnCheckedChangeListener { _, checkedId -> actions.selectSort(sortList[checkedId]) }
    updateButtons()
  }

  fun setNavigationMode(hasChanges: Boolean, showArrow: Boolean) {
    // The cast assumes setFilters has already created the adapter; a tap collapses all filters,
    // then resets.
    toolbar.setNavigationOnClickListener {
      (filtersList.adapter as SearchResultFilterAdapter).collapseAll()
      actions.reset()
    }
    // Showing the arrow counts as filtered, so reset and apply appear even without changes.
    filtered = hasChanges || showArrow
    updateButtons()
    if (showArrow) {
      toolbar.navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back)
    } else {
      toolbar.navigationIcon = null
    }
  }

  private fun updateButtons() {
    // Sort mode always shows only the close button, whatever filtered is.
    if (viewType == 0) {
      resetButton.setVisible(filtered)
      applyButton.setVisible(filtered)
      closeButton.setVisible(!filtered)
    } else {
      resetButton.hide()
      applyButton.hide()
      closeButton.show()
    }
  }

  fun setFilterSubtitle(selectedSize: Int, hasSelectedValues: Boolean) {
    if (hasSelectedValues) {
      // selectedSize both picks the plural form and fills the format argument, so 3 selects the
      // form for 3 and shows the number 3.
      toolbar.subtitle = resources.getQuantityString(R.plurals.filter_subtitle_filtered_text, selectedSize, selectedSize)
    } else {
      toolbar.subtitle = context.getString(R.string.filter_subtitle_default_text)
    }
  }

  fun setEmptyVisible(isVisible: Boolean) {
    // Sets the empty layout directly; the next setViewType call recomputes it from the adapter and
    // loader.
    layoutEmpty.setVisible(isVisible)
  }

  /**
   * Receives footer clicks, the empty-state button, sort changes, and filter and section events
   * from the adapter.
   */
  interface Actions {
    fun reset()
    fun selectSort(sortItem: Configurations.Sort)
    fun selectFilter(filter: SearchResultFilter)
    fun selectFilterValue(filter: SearchResultFilter, value: SearchResultFilter.Value)
    fun selectSectionValue(value: SearchResultSection.Value)
    fun selectSection(section: SearchResultSection)
    fun selectSectionWithValue(section: SearchResultSection, value: SearchResultSection.Value)
    fun apply()
    fun clearFilter(filter: SearchResultFilter)
    fun clearFilterValue(filter: SearchResultFilter, value: SearchResultFilter.Value)
    fun clearSection(section: SearchResultSection)
    fun showAll()
    fun expandFilter(filter: SearchResultFilter)
  }
}
