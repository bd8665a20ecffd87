/*
 * Shows a grid of promotions with an end-side drawer of filters, driven by PromotionsViewModel.
 * onViewCreated first builds the views and listeners, then subscribes to two LiveData streams. One
 * stream feeds items and the loading and error kinds into the adapter and the base fragment. The
 * other feeds totals and filter groups into the counter, title and FiltersView. Taps in the
 * drawer, list and up button call the view model or move the list and drawer, and back closes an
 * open end drawer.
 */
package ua.com.eldera.shop.screen.promotions

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.promotion.PromotionFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.base.FiltersView
import ua.com.eldera.shop.ui.view.CounterView
import app.ui.listeners.DrawerCallbacks
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.safeNavigate
import ua.com.eldera.shop.utils.exts.spanCount
import ua.com.eldera.shop.utils.exts.view.hideAnimated
import app.ui.ext.hideKeyboard

class PromotionsFragment : BaseViewModelFragment<PromotionsViewModel>(
    R.layout.fragment_promotions,
    R.id.promotions,
    "PromotionsCatalog"
), MainActivity.BackPressHandler {

    /**
     * Each view getter looks its view up again on every access through requireView, so it works
     * only while the fragment has a view; requireView throws otherwise.
     */
    private val counterView: CounterView
        get() = requireView().findViewById(ViewIds.promotionsCounter)

    private val drawerLayout: DrawerLayout
        get() = requireView().findViewById(ViewIds.drawerLayout)

    private val recyclerView: RecyclerView
        get() = requireView().findViewById(ViewIds.promotionsList)
    /**
     * Casts whatever adapter the list holds, so it works only after setupViews has installed a
     * PromotionsAdapter.
     */
    private val promotionsAdapter: PromotionsAdapter get() = recyclerView.adapter as PromotionsAdapter

    private val upButton: FloatingActionButton
        get() = requireView().findViewById(ViewIds.promotionsButtonUp)

    private val titleView: TextView
        get() = requireView().findViewById(ViewIds.promotionsFilterText)

    private val filtersView: FiltersView
        get() = requireView().findViewById(ViewIds.promotionsFilters)

    private val filterLayout: LinearLayout
        get() = requireView().findViewById(ViewIds.promotionsFilterLayout)

    override val viewModel: PromotionsViewModel by viewModels()

    /**
     * Clears all filters in the view model when the base fragment calls this.
     */
    override fun openFatMenu() {
        viewModel.clearFilters()
    }

    /**
     * Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
     * are added again for each new view.
     */
    private fun observeViewModel() {
        viewModel.promotionsLive.observe(viewLifecycleOwner) { applyItemsState(it) }
        viewModel.filtersLive.observe(viewLifecycleOwner) { applyFiltersState(it) }
    }

    /**
     * The adapter receives the whole item list on every state.
     */
    private fun applyItemsState(state: PromotionsViewModel.PromotionsUiState) {
        promotionsAdapter.setItems(state.promotionItems)
        showLoading(state.loadingType)
        showError(state.errorType)
    }

    private fun applyFiltersState(state: PromotionsViewModel.FiltersUiState) {
        counterView.total = state.total
        // With showFiltered true and total 3, the title is the plural form chosen for 3 with 3
        // filled in. With showFiltered false it is the fixed string whatever the total.
        titleView.text = if (state.showFiltered) {
            resources.getQuantityString(R.plurals.promotions_count, state.total, state.total)
        } else {
            getString(R.string.common_filter_no)
        }
        filtersView.showPromotionsCount(state.total, state.showFiltered)
        filtersView.setLoading(state.showFiltersLoading)
        // The last argument is true only when at least one filter group exists.
        filtersView.showFilters(state.filtersItems, false, state.filtersItems.isNotEmpty())
    }

    private fun setupViews() {
        toolbar?.setTitle(R.string.promotions_title)

        filterLayout.setOnClickListener { onFilterButtonClick(it) }
        drawerLayout.addDrawerListener(object : DrawerCallbacks {
            override fun onDrawerClosed(drawerView: View) {
                hideKeyboard(drawerLayout)
            }
        })

        recyclerView.apply {
            setHasFixedSize(true)
            // The click listener keeps this RecyclerView so it can find the NavController from it.
            adapter = PromotionsAdapter(PromotionClickListener(this))

            val spanCount = spanCount(fragmentContext)
            layoutManager = GridLayoutManager(context, spanCount)

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // GridLayoutManager extends LinearLayoutManager, so this cast holds. The
                    // counter gets the last visible position on every scroll event.
                    counterView.lastVisible = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                }
            })
            addOnScrollListener(object : ScrollListener() {
                // page and totalItemsCount are ignored, so the view model alone decides what to
                // load next.
                override fun onLoadMore(page: Int, totalItemsCount: Int) {
                    viewModel.loadMore()
                }
            })
        }

        filtersView.setClickListener(object : FiltersView.ClickListener {
            override fun onFilterExpand(name: String) {
                viewModel.toggleFilterGroup(name)
            }

            override fun onFilterToggle(name: String) {
                viewModel.onFilterRemoveClick(name)
                // After a filter change the list jumps to position 0, so the new results are seen
                // from their first item.
                recyclerView.scrollToPosition(0)
            }

            override fun onFilterValueSelected(name: String, value: String) {
                viewModel.toggleFilter(name, value)
                recyclerView.scrollToPosition(0)
            }

            override fun onFilterSearch(name: String, query: String) {
                viewModel.onQueryChange(query)
            }

            override fun onResetFilters() {
                viewModel.clearFilters()
                recyclerView.scrollToPosition(0)
                drawerLayout.closeDrawer(GravityCompat.END)
            }

            override fun onApplyFilters() {
                drawerLayout.closeDrawer(GravityCompat.END)
            }

            // Retry reloads only the filter groups, not the promotions.
            override fun onRetryClick() {
                viewModel.loadFilters()
            }
        })

        upButton.setOnClickListener { onUpButtonClick(it) }
    }

    private fun onFilterButtonClick(view: View) {
        // The view model is told first, then the end drawer opens.
        viewModel.onFilterToggleClick()
        drawerLayout.openDrawer(GravityCompat.END)
    }

    private fun onUpButtonClick(view: View) {
        // The button hides itself with an animation before the list scrolls smoothly back to the
        // top.
        upButton.hideAnimated()
        recyclerView.smoothScrollToPosition(0)
    }

    override fun showListLoading(loading: Boolean) {
        super.showListLoading(loading)
        // The adapter also gets the loading flag, on top of the base handling.
        promotionsAdapter.setLoading(loading)
    }

    /**
     * Returns true only when the end drawer is open, after closing every drawer, so that back
     * press is consumed. false leaves back to the activity.
     */
    override fun canHandleBack(): Boolean {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers()
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run before observeViewModel, because the observers use
        // promotionsAdapter, which setupViews installs.
        setupViews()
        observeViewModel()
    }

    /**
     * Opens the detail screen for a tapped promotion, passing its name, title and big image.
     */
    private class PromotionClickListener(private val view: RecyclerView) : PromotionsAdapter.OnPromotionClickListener {
        override fun onPromotionClick(promotion: Promotion) {
            view.findNavController()
                .safeNavigate(
                    PromotionFragment.Directions.toNavDirections(
                        promotion.name,
                        title = promotion.title,
                        bigImage = promotion.bigImage
                    )
                )
        }
    }

    companion object {
        /**
         * Wraps the global promotions action with the params stored under request_params. With no
         * argument, an empty map is passed.
         */
        fun toNavDirections(requestParams: Map<String, List<String>> = emptyMap()): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_promotions,
            bundleOf(
                "request_params" to requestParams
            )
        )
    }
}
