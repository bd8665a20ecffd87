/*
 * A full-size panel that shows either a filter list, a sort chooser or an empty state, all inside
 * one inflated toolbar layout, and reports user actions to one FiltersListener. Events from the
 * FilterItemsAdapter, the retry button, the apply and reset buttons and the sort radio buttons are
 * passed on to that listener. Call setClickListener before the user can interact, because events
 * that arrive earlier are dropped. showFilters does nothing while the loading overlay is visible,
 * so call setLoading(false) before it. Each call to showFilters or showSorts gives the reset
 * button a new role and a new click handler.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.ToolbarListBinding
import app.ui.ext.hideKeyboard
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.setupRadioButton
import com.google.android.material.radiobutton.MaterialRadioButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.ui.base.adapter.FilterItemsAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2

class FiltersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * The generated binding is inflated with this view as its parent, so the toolbar, list, sort
     * group and buttons all live inside this layout.
     */
    private val binding: ToolbarListBinding = ToolbarListBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Stays null until setClickListener is called. Every forwarding call uses a safe call, so
     * events that happen before then are silently lost.
     */
    private var listener: FiltersListener? = null

    /**
     * Loaded once and reused as the toolbar's clear icon whenever showFilters is told that filters
     * are selected.
     */
    private val navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_clear)

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.base_background))
        binding.rvFilters.run {
            layoutManager = LinearLayoutManager(context)
            // Adapter callbacks do not map to listener methods with matching names. For example,
            // onCardClicked goes to onFilterListCleared, onOptionSelected to onFilterRemoved,
            // onGroupToggled to onFilterGroupCleared and onLocalityClicked to onFilterPanelClosed.
            adapter = FilterItemsAdapter(object : FilterItemsAdapter.FilterListener {
                override fun onSectionClicked(subsectionId: String) {
                    listener?.onSubsectionSelected(subsectionId = subsectionId)
                }

                override fun onFilterValueSelected(name: String, value: String) {
                    listener?.onFilterValueSelected(name, value)
                }

                override fun onChipRemoved(name: String, value: String) {
                    listener?.onFilterValueRemoved(name, value)
                }

                override fun onOptionSelected(name: String) {
                    listener?.onFilterRemoved(name)
                }

                override fun onCardClicked() {
                    listener?.onFilterListCleared()
                }

                override fun onLocalityClicked() {
                    listener?.onFilterPanelClosed()
                }

                override fun onSearchQueryChanged(name: String, query: String) {
                    listener?.onSearchQueryChanged(name, query)
                }

                override fun onGroupExpanded(name: String) {
                    listener?.onFilterExpanded(name)
                }

                override fun onGroupToggled(name: String) {
                    listener?.onFilterGroupCleared(name)
                }
            })
            setHasFixedSize(true)
        }

        binding.bRetry.setOnDebouncedClickListener {
            listener?.onRetry()
        }

        binding.bApply.setOnDebouncedClickListener {
            // The keyboard is hidden before onApply, so any field that still has focus does not
            // keep the keyboard open after the filters are applied.
            hideKeyboard(binding.bApply)
            listener?.onApply()
        }
    }

    fun showFilters(
        filterItems: List<Any>,
        isSelected: Boolean,
        isShowProducts: Boolean,
        showFooter: Boolean = false,
    ) {
        // The app bar lifts based on the filter list's scroll position. showSorts points it at the
        // sort scroll view instead.
        binding.appBar.liftOnScrollTargetViewId = binding.rvFilters.id
        // While the loading overlay is visible, the whole update is skipped rather than queued, so
        // data passed during loading is simply discarded.
        if (!binding.includedContent.flBackground.isVisible) {
            // An empty list hides both the sorts and the list and shows the empty block. The reset
            // button then acts as an apply button, and the separate apply button is hidden.
            if (filterItems.isEmpty()) {
                with(binding) {
                    nsvSorts.isGone = true
                    rvFilters.isGone = true
                    llEmpty.isVisible = true
                    bApply.isGone = true
                    bReset.text = resources.getString(R.string.btn_apply)
                    bReset.setOnDebouncedClickListener {
                        hideKeyboard(binding.bReset)
                        listener?.onApply()
                    }
                }
            } else {
                (binding.rvFilters.adapter as FilterItemsAdapter).submitList(filterItems.filterIsInstance<ListItem2>())
                // The submitList call just above keeps only ListItem2 entries, so any other type
                // in filterItems is dropped without notice.
                binding.toolbar.title = resources.getString(R.string.text_filters)
                // This subtitle is set only when arriving from the sort screen, because the sort
                // view is hidden a few lines later. Otherwise, a subtitle set earlier by the count
                // methods is kept.
                if (binding.nsvSorts.isVisible) {
                    binding.toolbar.subtitle = context.getString(R.string.text_hide_filters_and_sorting)
                }

                // When filters are selected, the clear icon empties the adapter locally before
                // calling onReset, so old items disappear before new data arrives.
                if (isSelected) {
                    binding.toolbar.navigationIcon = navigationIcon
                    binding.toolbar.setNavigationOnClickListener {
                        (binding.rvFilters.adapter as FilterItemsAdapter).submitList(emptyList())
                        hideKeyboard(binding.bReset)
                        listener?.onReset()
                    }
                } else {
                    binding.toolbar.navigationIcon = null
                }

                with(binding) {
                    nsvSorts.isGone = true
                    rvFilters.isVisible = true
                    // The empty block also serves as a footer when showFooter is true, even though
                    // the list is not empty.
                    llEmpty.isVisible = showFooter
                    // isShowProducts decides the buttons' roles. If true, the reset button resets
                    // and a separate apply button is shown. If false, the reset button applies and
                    // the apply button is hidden.
                    if (isShowProducts) {
                        bReset.text = resources.getString(R.string.btn_reset)
                        bReset.setOnDebouncedClickListener {
                            (binding.rvFilters.adapter as FilterItemsAdapter).submitList(emptyList())
                            hideKeyboard(binding.bReset)
                            listener?.onReset()
                        }
                        bApply.isVisible = true
                    } else {
                        bReset.text = resources.getString(R.string.btn_apply)
                        bReset.setOnDebouncedClickListener {
                            hideKeyboard(binding.bReset)
                            listener?.onApply()
                        }
                        bApply.isGone = true
                    }
                }
            }
        }
    }

    /**
     * Shows the overlay and starts a rotate animation on the loader. When loading ends, only the
     * animation is cancelled. The empty block stays hidden until the next showFilters call decides
     * whether to show it.
     */
    fun setLoading(isLoading: Boolean) {
        binding.includedContent.flBackground.isVisible = isLoading
        if (isLoading) {
            binding.llEmpty.isGone = true
            val rotation = AnimationUtils.loadAnimation(context, R.anim.rotate)
            binding.includedContent.loader.startAnimation(rotation)
        } else {
            binding.includedContent.loader.animation?.cancel()
        }
    }

    fun setClickListener(listener: FiltersListener) {
        this.listener = listener
    }

    /**
     * The radio group is rebuilt from scratch on every call. Each button's id is the hash code of
     * its sort name.
     */
    fun showSorts(sorts: List<Configurations.Sort>) {
        binding.appBar.liftOnScrollTargetViewId = binding.nsvSorts.id
        binding.radioGroup.removeAllViews()
        sorts.forEach { sort ->
            binding.radioGroup.addView(
                MaterialRadioButton(context).setupRadioButton(
                    radioButtonId = sort.name.hashCode(),
                    text = sort.title.orEmpty(),
                ) {
                    setPadding(resources.getDimension(R.dimen.space_10).toInt(), 0, 0, 0)
                    text = sort.title
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_16))

                    // The default check is set before the change listener is attached, so
                    // preselecting a sort does not fire onSortSelected. Only later checks by the
                    // user report a sort.
                    isChecked = sort.isDefault
                    setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) listener?.onSortSelected(sort.name)
                    }
                }
            )
        }
        binding.toolbar.title = resources.getString(R.string.text_sort_by)
        binding.toolbar.subtitle = resources.getString(R.string.text_sort_desc_title)
        binding.toolbar.navigationIcon = null
        binding.nsvSorts.isVisible = true
        binding.rvFilters.isGone = true
        binding.llEmpty.isGone = true
        // Here the reset button applies the sort directly. Unlike in showFilters, it does not hide
        // the keyboard first.
        with(binding.bReset) {
            text = resources.getString(R.string.btn_apply)
            setOnDebouncedClickListener {
                listener?.onApply()
            }
        }
        binding.bApply.isGone = true
    }

    /**
     * The plural count is shown only when both conditions hold. For example, (3, true) shows the
     * plural text for 3, while (3, false) or (0, true) falls back to the generic hint.
     */
    fun setSelectedCountSubtitle(selectedCount: Int, isNewFiltersApplied: Boolean) {
        if (selectedCount > 0 && isNewFiltersApplied) {
            binding.toolbar.subtitle = resources.getQuantityString(
                R.plurals.text_hide_filters_selected,
                selectedCount,
                selectedCount
            )
        } else {
            binding.toolbar.subtitle = context.getString(R.string.text_hide_filters_and_sorting)
        }
    }

    /**
     * If isFound is true, the plural text is used even when itemsCount is 0. If isFound is false,
     * the generic hint is shown whatever the count.
     */
    fun setResultsCountSubtitle(itemsCount: Int, isFound: Boolean) {
        if (isFound) {
            binding.toolbar.subtitle = resources.getQuantityString(
                R.plurals.text_goods_found,
                itemsCount,
                itemsCount
            )
        } else {
            binding.toolbar.subtitle = context.getString(R.string.text_hide_filters_and_sorting)
        }
    }

    /**
     * Implementers must provide onApply, onReset, onRetry, onSortSelected and
     * onFilterValueRemoved. The other methods have empty default bodies, so unhandled adapter
     * events do nothing.
     */
    interface FiltersListener {
        fun onApply()
        fun onReset()
        fun onRetry()
        fun onSubsectionSelected(subsectionId: String) {}
        fun onSortSelected(sortId: String)
        fun onFilterRemoved(name: String) {}
        fun onFilterListCleared() {}
        fun onFilterGroupCleared(name: String) {}
        fun onFilterValueSelected(name: String, value: String) {}
        fun onFilterValueRemoved(name: String, value: String)
        fun onFilterPanelClosed() {}
        fun onFilterExpanded(name: String) {}
        fun onSearchQueryChanged(name: String, query: String) {}
    }
}
