/*
 * Shows the user's promotions in a grid, renders view-model state into it and routes taps to other
 * screens. onViewCreated builds the RecyclerView and its listeners first, then subscribes to
 * liveState, so each emitted UiState finds the adapter already attached. Scrolling reports the
 * last visible position to a counter view and asks the view model for more items. Tapping a
 * promotion or the empty view navigates away.
 */
package ua.com.eldera.shop.ui.profile.promotions

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import viewbinding.viewBinding
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentUserPromotionsBinding
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.promotion.PromotionFragment
import ua.com.eldera.shop.ui.promotions.PromotionsFragment
import ua.com.eldera.shop.ui.promotions.PromotionsItemsAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getGridColumnCount

class UserPromotionsFragment : UserPromotionsFragmentBase(
        R.layout.fragment_user_promotions,
        R.id.screen_user_promotions,
        "my_promotions"
) {

    override val isBackEnabled: Boolean = false

    override val viewModel: UserPromotionsViewModel by viewModels()
    private val binding by viewBinding(FragmentUserPromotionsBinding::bind)

    /**
     * Casts the adapter that setupViews installs; reading it before setupViews has run fails
     * because the adapter is still null.
     */
    private val itemsAdapter: PromotionsItemsAdapter
        get() = binding.recyclerView.adapter as PromotionsItemsAdapter

    private fun observeViewModel() {
        viewModel.liveState.observe(viewLifecycleOwner) { renderState(it) }
    }

    private fun setupViews() = with(binding) {
        setTitle(R.string.menu_promotions)
        recyclerView.run {
            // The column count is read from the context each time the view is created.
            layoutManager = GridLayoutManager(requireContext(), requireContext().getGridColumnCount())
            setHasFixedSize(true)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = PromotionsItemsAdapter(
                    object : PromotionsItemsAdapter.OnPromotionClickListener {
                        override fun onPromotionClick(promotion: Promotion) {
                            navigate(PromotionFragment.createDirections(promotionName = promotion.name,
                                    promotionTitle = promotion.title, promotionImage = promotion.bigImage))
                        }
                    }
            )
        }
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This cast holds because GridLayoutManager extends LinearLayoutManager.
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                binding.vCounter.setLastVisible(last)
            }
        })
        recyclerView.addOnScrollListener(object: LoadMoreScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // The page and count arguments are ignored; the view model decides whether another
                // load is needed.
                viewModel.loadMoreIfNeeded()
            }
        })
        vEmpty.setOnClick { onEmptyClick() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    private fun renderState(state: UserPromotionsViewModel.UiState) {
        itemsAdapter.submitList(state.items)

        binding.vEmpty.isVisible = state.showEmpty
        binding.vCounter.run {
            // The counter is shown only when total is at least 2. With a total of 1 it is hidden,
            // but its total is still set.
            isVisible = state.total > 1
            setTotal(state.total)
        }
    }

    private fun onEmptyClick() {
        // The empty view leads to the general promotions screen.
        navigate(PromotionsFragment.toDirections())
    }

    companion object {

        /**
         * Targets this screen's destination with an empty argument bundle.
         */
        fun getNavigationDirections() = NavigationDirectionsWrapper(R.id.userPromotionsFragment, bundleOf())
    }
}
