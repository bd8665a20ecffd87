/*
 * Shows the offer's characteristics as a vertical list, fed by a view model scoped to the parent
 * fragment so that it shares state with the enclosing offer screen. onViewCreated installs the
 * list and adapter before it starts observing. Each emitted state replaces the list items and
 * updates the loading indicator.
 */
package ua.com.eldera.shop.screen.offer.tabcharacteristics

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.ui.ScrollEdgeListener
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.screen.offer.OfferViewModel

class TabCharacteristicsFragment : BaseFragment(R.layout.fragment_offer_tab_characteristics, "ProductCharacteristics") {
    internal val viewModel: OfferViewModel by viewModels({ requireParentFragment() })
    /**
     * Looked up again on every access, so it works only while the fragment has a view.
     */
    private val recyclerView: RecyclerView
        get() = view!!.findViewById(ViewIds.characteristicsRecyclerView)
    /**
     * The cast succeeds only after setupRecyclerView has installed the adapter, which is why
     * onViewCreated sets up the list before it observes the view model.
     */
    private val characteristicsAdapter: CharacteristicItemsAdapter
        get() = recyclerView.adapter as CharacteristicItemsAdapter

    private fun setupRecyclerView() {
        with(recyclerView) {
            layoutManager = LinearLayoutManager(lifecycleActivity)
            adapter = CharacteristicItemsAdapter(CharacteristicActionsListener(this, this@TabCharacteristicsFragment))
            // Reaching the top edge resets the content state, and reaching the bottom edge asks
            // the shared view model to reload the offer.
            addOnScrollListener(object : ScrollEdgeListener() {
                override fun onTopReached() {
                    viewModel.resetContentState()
                }

                override fun onBottomReached() {
                    viewModel.reloadOffer()
                }
            })
        }
    }

    private fun observeViewModel() {
        // Bound to the view lifecycle, so states stop arriving once the view is destroyed and
        // render never looks up the list without a view.
        viewModel.shareState.observe(viewLifecycleOwner) { render(it) }
    }

    private fun render(state: OfferViewModel.CharacteristicsState) {
        characteristicsAdapter.setItems(state.items)
        showLoading(state.loadingType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
    }
}
