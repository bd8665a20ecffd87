/*
 * Shows personal offers as a paged grid driven by the parent fragment's
 * NotificationCenterViewModel. The view is set up first, then each emitted state updates the
 * loading and error flags, the list and an empty view. Load-more callbacks from scrolling and
 * adapter events are forwarded back to the view model.
 */
package ua.com.eldera.shop.ui.notifications

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.ext.getRequiredContext
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentTabPersonalOffersBinding
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.discounts.DiscountsFragment
import ua.com.eldera.shop.util.ext.getGridColumnCount
import viewbinding.viewBinding

class TabPersonalOffersFragment : TabPersonalOffersHiltFragment(R.layout.fragment_tab_personal_offers, "personal_offers") {

    private val binding: FragmentTabPersonalOffersBinding by viewBinding(FragmentTabPersonalOffersBinding::bind)
    /**
     * Scoped to the parent fragment, so this tab uses the view model instance held by that parent
     * rather than its own.
     */
    private val viewModel by viewModels<NotificationCenterViewModel>(ownerProducer = ::requireParentFragment)

    private val scrollListener = object : LoadMoreScrollListener() {
        override fun onLoadMore(page: Int, totalItemsCount: Int) = viewModel.loadMorePersonalOffers()
    }

    /**
     * The cast only holds after setupRecyclerView has installed the adapter, so reading it earlier
     * fails.
     */
    private val itemsAdapter get() = binding.recyclerView.adapter as NotificationCenterItemsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()

        observeData()
    }

    private fun setupRecyclerView() {
        with(binding.recyclerView) {
            setHasFixedSize(true)
            val columnCount = getGridColumnCount(getRequiredContext())
            layoutManager = GridLayoutManager(context, columnCount)
            adapter = NotificationCenterItemsAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) = viewModel.onAdapterAction(action)
            })
        }
        // The first callback opens the discounts screen and the second asks the view model to show
        // authorization.
        binding.vEmpty.setListeners({
            navigate(DiscountsFragment.getDirections())
        }, {
            viewModel.showAuth()
        })
    }

    private fun observeData() {
        viewModel.personalOffersLiveData.observe(viewLifecycleOwner) { state -> renderState(state) }
    }

    private fun renderState(state: NotificationCenterViewModel.TabPersonalOffersUiState) {
        updateState(state.loadingType, state.errorType)
        itemsAdapter.submitList(state.items)
        binding.vEmpty.visibility = if (state.showEmpty) View.VISIBLE else View.GONE
        binding.vEmpty.setAuthVisible(state.needAuth)
    }

    /**
     * Clears every scroll listener on pause, so the add in onResume does not attach the load-more
     * listener a second time.
     */
    override fun onPause() {
        super.onPause()
        binding.recyclerView.clearOnScrollListeners()
    }

    override fun onResume() {
        super.onResume()
        binding.recyclerView.addOnScrollListener(scrollListener)
    }
}
