/*
 * Shows a seller's reviews as a list that follows the reviewsState of the activity-scoped
 * SellerViewModel. onViewCreated sets up the views and then starts observing, so the adapter is
 * attached before any state is handled. Each view property runs findViewById on every access.
 * Scrolling asks the view model to load more and updates the counter's last visible position, and
 * the up button takes the list back to the top.
 */
package ua.com.eldera.shop.screen.offer.seller

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.view.CounterView
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.requireAppContext
import ua.com.eldera.shop.utils.exts.view.hideAnimated
import ua.com.eldera.shop.utils.exts.view.setOnThrottledClickListener

class SellerReviewsFragment : BaseFragment(R.layout.fragment_seller_reviews, "SellerReviews") {
    /**
     * activityViewModels returns the instance owned by the host activity, so other fragments in
     * that activity that request SellerViewModel the same way share this state.
     */
    private val viewModel: SellerViewModel by activityViewModels()

    /**
     * Casts whatever adapter is attached, so calling this before initViews has set the adapter
     * throws.
     */
    private val itemsAdapter: SellerItemsAdapter
        get() = recyclerView.adapter as SellerItemsAdapter
    /**
     * requireView throws outside the view's lifetime, so this getter and the ones below are usable
     * only between onViewCreated and the view's destruction.
     */
    private val buttonUp
        get() = requireView().findViewById<FloatingActionButton>(ViewIds.vButtonUp)
    private val counterView
        get() = requireView().findViewById<CounterView>(ViewIds.vCounter)
    private val layoutSort
        get() = requireView().findViewById<ConstraintLayout>(ViewIds.vLayoutSort)
    private val recyclerView
        get() = requireView().findViewById<RecyclerView>(ViewIds.vList)
    private val titleView
        get() = requireView().findViewById<TextView>(ViewIds.vTitle)
    private val countView
        get() = requireView().findViewById<TextView>(ViewIds.vCount)

    private fun observeViewModel() {
        viewModel.reviewsState.observe(viewLifecycleOwner) { handleViewState(it) }
    }

    private fun handleViewState(state: SellerViewModel.ReviewsState) {
        when (state) {
            is SellerViewModel.ReviewsState.Success -> {
                titleView.text = state.title
                // The count picks the plural form and is also formatted into it, so a count of 5
                // gives the form for 5 with the number filled in.
                countView.text = resources.getQuantityString(R.plurals.offer_comment, state.count, state.count)
                itemsAdapter.setItems(state.items)
                // The total comes from state.count, not from how many items the adapter holds.
                counterView.total = state.count
            }
            is SellerViewModel.ReviewsState.Loading -> showLoading(state.loadingType)
            is SellerViewModel.ReviewsState.Error -> showError(state.errorType)
        }
    }

    private fun initViews() {
        layoutSort.setOnThrottledClickListener { viewModel.onSortClick() }
        recyclerView.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = true
            // Dividers are drawn before the first and after the last row, but not for rows whose
            // view type ordinal matches SELLER_ASK.
            addItemDecoration(
                SimpleDividerItemDecoration(
                    context,
                    showFirst = true,
                    showLast = true,
                    excludedViewTypes = listOf(ViewType.SELLER_ASK.ordinal)
                )
            )
            layoutManager = LinearLayoutManager(requireAppContext())
            adapter = SellerItemsAdapter(object : SellerItemsAdapter.Listener {
                override fun onAskClick() = viewModel.onAskClick()
            })
            // loadMore runs on every scroll callback this listener forwards, so it can be called
            // many times in a row.
            addOnScrollListener(object : ScrollListener() {
                override fun onScrolled(dx: Int, dy: Int) {
                    viewModel.loadMore()
                }
            })

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = layoutManager as LinearLayoutManager
                    // findLastVisibleItemPosition is zero-based and returns -1 when nothing is
                    // visible, so position 9 shows as 10 and an empty list as 0.
                    counterView.lastVisible = layoutManager.findLastVisibleItemPosition() + 1
                }
            })
        }
        counterView.offset = 2

        buttonUp.setOnThrottledClickListener {
            buttonUp.hideAnimated()
            recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * The loader is shown as a row in the list, not as a separate view.
     */
    override fun showListLoading(visible: Boolean) {
        itemsAdapter.setLoaderVisible(visible)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        f.a.a.b("___ onViewCreated")

        // initViews must come first because handleViewState reaches the adapter through
        // itemsAdapter.
        initViews()
        observeViewModel()
    }

    /**
     * Clearing an error hands control back to the view model to reset its state.
     */
    override fun onErrorCleared() = viewModel.reset()
}
