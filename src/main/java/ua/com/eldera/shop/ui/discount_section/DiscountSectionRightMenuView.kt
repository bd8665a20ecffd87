/*
 * A side panel that shows one of three screens in a single inflated layout: a filter list, a sort
 * picker built from radio buttons, or a list of discounted sections. Each show method switches
 * which of nsvSorts, rvFilters and rvSections is visible, then rewrites the toolbar and the bottom
 * buttons for that screen. Clicks from the adapters and buttons all go to one FilterMenuListener
 * given through setClickListener. While showProgress keeps the loading overlay visible, every show
 * method returns early and leaves the content unchanged. So callers must hide progress before
 * showing new data.
 */
package ua.com.eldera.shop.ui.discount_section

import databinding.MainScreenBinding
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.radiobutton.MaterialRadioButton
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.setupRadioButtonWithDefaults
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.ui.base.adapter.FilterItemsAdapter
import ua.com.eldera.shop.ui.base.adapter.FilterListItem
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.discount.DiscountFiltersAdapter

class DiscountSectionRightMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Passing this as the parent attaches the inflated layout straight to this RelativeLayout, so
     * no separate addView is needed.
     */
    private val binding = MainScreenBinding.inflate(LayoutInflater.from(context), this)
    private val backIcon = ContextCompat.getDrawable(context, R.drawable.ic_toolbar_back)
    /**
     * Stays null until setClickListener is called; every callback uses a safe call, so events
     * before then are silently dropped.
     */
    private var listener: FilterMenuListener? = null

    private fun onRetryClicked(view: View) {
        listener?.onRetry()
    }

    private fun onApplyClicked(view: View) {
        listener?.onClose()
    }

    /**
     * The filters adapter is created only here; the adapterFilters getter relies on rvFilters
     * keeping this adapter for the life of the view.
     */
    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorSecondaryLight))
        binding.rvFilters.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = FilterItemsAdapter(
                object : FilterItemsAdapter.FilterListener {
                    override fun onOptionSelected(name: String) {
                        listener?.onFilterClicked(name)
                    }

                    override fun onGroupExpanded(filterName: String) {
                        listener?.onFilterClicked(filterName)
                    }

                    override fun onChipRemoved(name: String, value: String) {
                        listener?.onFilterValueRemoved(name, value)
                    }

                    // A filter's row (the panel lists its filters as rows) opens the filter's values.
                    override fun onSectionClicked(subsectionId: String) {
                        listener?.onFilterClicked(subsectionId)
                    }

                    // A value's check box, ticked or cleared.
                    override fun onFilterValueSelected(name: String, value: String) {
                        listener?.onFilterValueSelected(name, value)
                    }

                    // Collapsing or expanding a group is reported to the listener as
                    // onFilterItemRemoved with the group name.
                    override fun onGroupToggled(name: String) {
                        listener?.onFilterItemRemoved(name)
                    }

                    override fun onSearchQueryChanged(name: String, query: String) {
                        listener?.onFilterSearch(name, query)
                    }
                }
            )
        }

        // Retry uses a debounced listener so rapid taps fire onRetry once, while Apply uses a
        // plain click listener.
        binding.bRetry.setOnDebouncedClickListener(onClick = ::onRetryClicked)
        binding.bApply.setOnClickListener(::onApplyClicked)
    }

    /**
     * Showing the overlay also hides the empty state and starts the progress animation. Hiding it
     * cancels whatever animation the progress view is still running.
     */
    fun showProgress(isVisible: Boolean) {
        binding.contentBinding.flBackground.isVisible = isVisible
        if (isVisible) {
            binding.llEmpty.isVisible = false
            val animationProgress = AnimationUtils.loadAnimation(context, R.anim.progress_anim)
            binding.contentBinding.progress.startAnimation(animationProgress)
        } else {
            binding.contentBinding.progress.animation?.cancel()
        }
    }

    private val adapterFilters: FilterItemsAdapter
        get() = binding.rvFilters.adapter as FilterItemsAdapter

    /**
     * canClearFilters controls whether the back icon appears as a clear action, and canApply
     * chooses between Apply and Close for the secondary button.
     */
    fun showFilters(filterItems: List<ListItem>, canClearFilters: Boolean, canApply: Boolean) {
        // The lift target is set before the progress check, so the app bar follows the list this
        // screen uses even when the content update is skipped.
        binding.appBarLayout.setLiftOnScrollTargetViewId(binding.rvFilters.id)
        if (binding.contentBinding.flBackground.isVisible) return

        adapterFilters.submitList(filterItems)

        binding.toolbar.apply {
            title = resources.getString(R.string.discount_full_catalog)
            subtitle = null
            if (canClearFilters) {
                navigationIcon = backIcon
                // The list is emptied locally before notifying, so the old filters disappear at
                // once rather than waiting for the caller to resubmit.
                setNavigationOnClickListener {
                    adapterFilters.submitList(emptyList())
                    listener?.onClearFilters()
                }
            } else {
                navigationIcon = null
            }
        }
        binding.apply {
            nsvSorts.isVisible = false
            rvFilters.isVisible = true
            rvSections.isVisible = false
            // Chip and counter rows do not count as content: a list holding only one ChipsItem and
            // one CounterItem filters down to empty, so the empty state is shown.
            llEmpty.isVisible = filterItems.filter { it !is FilterListItem.ChipsItem && it !is FilterListItem.CounterItem }.isEmpty()

            secondaryButton.apply {
                // bApply is visible only when filters can be applied; otherwise the secondary
                // button just closes the panel.
                if (canApply) {
                    text = resources.getString(R.string.apply_filters)
                    setOnClickListener { listener?.onApplyFilters() }
                    bApply.isVisible = true
                } else {
                    text = resources.getString(R.string.close)
                    setOnClickListener { listener?.onClose() }
                    bApply.isVisible = false
                }
            }
        }
    }

    fun showSorts(sorts: List<Configurations.Sort>) {
        binding.appBarLayout.setLiftOnScrollTargetViewId(binding.nsvSorts.id)
        if (binding.contentBinding.flBackground.isVisible) return

        // The old buttons are cleared first, so repeated calls rebuild the group instead of
        // appending duplicates.
        binding.radioGroup.removeAllViews()

        for (sort in sorts) {
            binding.radioGroup.addView(
                MaterialRadioButton(context).setupRadioButtonWithDefaults(
                    sort.name.hashCode(),
                    sort.title ?: "",
                    init = {
                        setPadding(resources.getDimensionPixelOffset(R.dimen.default_margin), 0, 0, 0)
                        text = sort.title
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_tiny))
                        isChecked = sort.isDefault
                        setOnCheckedChangeListener { _, isChecked ->
                            if (isChecked) {
                                listener?.onSortSelected(sort.name)
                            }
                        }
                    }
                )
            )
        }

        binding.toolbar.apply {
            title = resources.getString(R.string.sort_by)
            subtitle = resources.getString(R.string.select_one_or_several_suggestions)
            navigationIcon = null
        }

        binding.apply {
            nsvSorts.isVisible = true
            rvFilters.isVisible = false
            rvSections.isVisible = false
            llEmpty.isVisible = false

            secondaryButton.apply {
                text = resources.getString(R.string.close)
                setOnClickListener {
                    listener?.onClose()
                }
            }
            bApply.isVisible = false
        }
    }

    fun showSections(mainSections: List<GetPromoFiltersResult.Section>) {
        binding.appBarLayout.setLiftOnScrollTargetViewId(binding.rvSections.id)
        if (binding.contentBinding.flBackground.isVisible) return

        // A new DiscountFiltersAdapter is built on each call and filled from mainSections.
        binding.rvSections.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = DiscountFiltersAdapter(object : DiscountFiltersAdapter.OnSectionClickListener {
                // Picking a section resets the filter list to its top, reports the section, and
                // then closes the panel.
                override fun onSectionClick(sectionId: String) {
                    binding.rvFilters.scrollToPosition(0)
                    listener?.onSectionSelected(sectionId)
                    listener?.onClose()
                }
            }).apply { updateItems(mainSections) }
        }

        binding.toolbar.apply {
            title = resources.getString(R.string.discounted_categories)
            subtitle = null
            navigationIcon = null
        }

        binding.apply {
            nsvSorts.isVisible = false
            rvFilters.isVisible = false
            rvSections.isVisible = true
            // The empty state appears only when there are no sections at all.
            llEmpty.isVisible = mainSections.isEmpty()

            secondaryButton.apply {
                text = resources.getString(R.string.close)
                setOnClickListener { listener?.onClose() }
            }
            bApply.isVisible = false
        }
    }

    /**
     * Replaces any earlier listener; only the most recent one receives events.
     */
    fun setClickListener(listener: FilterMenuListener) {
        this.listener = listener
    }

    /**
     * This interface receives every user action from the panel; the group-name parameters carry
     * the names passed by the adapters.
     */
    interface FilterMenuListener {
        fun onRetry()
        fun onClearFilters()
        fun onFilterClicked(groupName: String)
        fun onFilterValueSelected(groupName: String, id: String)
        fun onSubsectionSelected(query: String)
        fun onFilterValueRemoved(groupName: String, strRange: String)
        fun onFilterSearch(groupName: String, query: String)
        fun onFilterItemRemoved(id: String)
        fun onSortSelected(name: String)
        fun onClose()
        fun onApplyFilters()
        fun onSectionSelected(section: String)
    }
}
