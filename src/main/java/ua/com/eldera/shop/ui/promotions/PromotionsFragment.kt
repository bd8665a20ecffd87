/*
 * Shows a paged grid of promotions with an end-side filter drawer, sending each user action to
 * PromotionsViewModel and rendering its two LiveData streams. setupViews wires the list, its
 * scroll listeners, the filters panel and the buttons. observeViewModel then pushes promotion
 * lists into the adapter and filter state into the counter, title, empty image and filters panel.
 * onViewCreated must call setupViews before observeViewModel, because the observers reach the
 * adapter through a cast that only works once setupViews has set it. The drawer is shared state:
 * the filter button opens it, reset and apply close it, and back closes it before leaving.
 */
package ua.com.eldera.shop.ui.promotions

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.hideInvisible
import app.ui.ext.hideKeyboard
import app.ui.ext.scrollToTopFast
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.DrawerCallbacks
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentPromotionsBinding
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.promotion.PromotionFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.view.FiltersView
import ua.com.eldera.shop.util.ext.getGridColumnCount

class PromotionsFragment : PromotionsFragmentBase(R.layout.fragment_promotions, R.id.offlineModeView, "promotions") {

    companion object {
        /**
         * Builds navigation to this screen with requestParams stored under "request_params"; with
         * no argument an empty map is passed.
         */
        fun toDirections(requestParams: Map<String, String> = emptyMap(), ): NavDirections =
            NavigationDirectionsWrapper(
                R.id.openPromotions,
                bundleOf(
                    "request_params" to requestParams,

                    )
            )
    }

    override val viewModel: PromotionsViewModel by viewModels()

    private val binding: FragmentPromotionsBinding by viewBinding(FragmentPromotionsBinding::bind)

    /**
     * Re-read on every access; the cast throws if rvList has no PromotionsItemsAdapter yet, so use
     * it only after setupViews.
     */
    private val itemsAdapter get() = binding.rvList.adapter as PromotionsItemsAdapter


    private fun observeViewModel() {
        viewModel.promotionsLiveData.observe(viewLifecycleOwner) { state ->
            itemsAdapter.submitList(state.items)
            binding.vEmpty.isVisible = state.showEmpty
        }

        viewModel.filtersLiveData.observe(viewLifecycleOwner) { state ->
            binding.counterView.setTotal(state.total)

            // When filtered, the plural form is chosen by total and total is also inserted into
            // the text, so total 3 yields the plural phrase with 3; otherwise a fixed title is
            // shown.
            binding.titleView.text =
                if (state.showFiltered) resources.getQuantityString(R.plurals.promotions_filter_result, state.total, state.total)
                else getString(R.string.promotions_filter_title)

            // The empty-state picture tells a filtered no-result case apart from an unfiltered
            // one.
            binding.imageView.setImageResource(
                if (state.showFiltered) R.drawable.ic_search_not_found
                else R.drawable.ic_category_not_found
            )

            binding.filtersView.let {
                it.setResultsCountSubtitle(state.total, state.showFiltered)
                it.setLoading(state.isLoading)
                // The filter list is passed with false as the second argument, and the third
                // argument is true only when filtersItems is not empty.
                it.showFilters(state.filtersItems, false, state.filtersItems.isNotEmpty())
            }
        }
    }

    private fun setupViews() {
        toolbar?.setTitle(R.string.promotions_toolbar)

        binding.llFilter.setOnDebouncedClickListener {
            // Asks for fresh filter data before the drawer opens, so the panel does not show stale
            // values.
            viewModel.updateFilters()
            binding.drawerLayout.openDrawer(Gravity.END)
        }

        binding.drawerLayout.addDrawerListener(object : DrawerCallbacks {
            override fun onDrawerClosed(drawerView: View) {
                // Clears a keyboard left open, for example by the filter search field, once the
                // drawer is closed.
                hideKeyboard(binding.drawerLayout)
            }
        })

        binding.rvList.apply {
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(context, getGridColumnCount(getRequiredContext()))

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    binding.counterView.setLastVisible(
                        (this@apply.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    )
                }
            })

            addOnScrollListener(object : LoadMoreScrollListener() {
                override fun onLoadMore(page: Int, total: Int) {
                    // page and total are ignored; the view model decides what the next page is.
                    viewModel.loadNextPage()
                }
            })

            adapter = PromotionsItemsAdapter(
                object : PromotionsItemsAdapter.OnPromotionClickListener {
                    override fun onPromotionClick(promotion: Promotion) {
                        // Opens the promotion screen with its name, title and big image, not the
                        // small image the card shows.
                        navigate(
                            PromotionFragment.createDirections(
                                promotionName = promotion.name,
                                promotionTitle = promotion.title,
                                promotionImage = promotion.bigImage
                            )
                        )
                    }
                }
            )
        }

        binding.filtersView.apply {
            setClickListener(object : FiltersView.FiltersListener {
                override fun onRetry() {
                    viewModel.reload()
                }

                override fun onReset() {
                    viewModel.applyFilters()
                    binding.drawerLayout.closeDrawer(Gravity.END)
                }

                override fun onFilterRemoved(name: String) {
                    viewModel.toggleShownHiddenFilter(name)
                }

                // A value's check box, ticked or cleared.
                override fun onFilterValueSelected(name: String, value: String) {
                    viewModel.toggleFilterValue(name, value)
                }

                // A chosen value's chip closed.
                override fun onFilterValueRemoved(name: String, value: String) {
                    viewModel.removeFilterValue(name, value)
                }

                override fun onSearchQueryChanged(name: String, query: String) {
                    // Only the query is forwarded; the filter name is dropped.
                    viewModel.setQuery(query)
                }

                override fun onFilterGroupCleared(name: String) {
                    viewModel.toggleFilterExpanded(name)
                }

                override fun onApply() {
                    // Apply only closes the drawer; no view model call is made here.
                    binding.drawerLayout.closeDrawer(Gravity.END)
                }

                // Sort choices are ignored on this screen.
                override fun onSortSelected(sortId: String) {}
            })
        }

        binding.fabUp.setOnDebouncedClickListener {
            // The button is hidden with hideInvisible before the list jumps back to the first
            // item.
            binding.fabUp.hideInvisible()
            binding.rvList.scrollToTopFast()
        }

        // Tapping the empty view calls applyFilters, the same call the reset action makes.
        binding.vEmpty.setOnClick { viewModel.applyFilters() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    override fun onBackPressed() {
        // While the end drawer is open, back closes it instead of leaving the screen.
        if (binding.drawerLayout.isDrawerOpen(Gravity.END)) {
            binding.drawerLayout.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }
}
