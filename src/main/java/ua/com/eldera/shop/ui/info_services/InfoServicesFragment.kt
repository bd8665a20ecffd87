/*
 * Shows the service menu as a list with an empty-state view, driven by InfoServicesViewModel's
 * uiState LiveData. onViewCreated installs the recycler and its MenuAdapter before it starts
 * observing, so bindState can rely on itemsAdapter. Taps on items come back through the adapter
 * listener and go to the view model's onAdapterAction.
 */
package ua.com.eldera.shop.ui.info_services

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import app.ui.views.FilteredSpaceDecoration
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentInfoServicesBinding
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.information.MenuAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import viewbinding.viewBinding

@AndroidEntryPoint
class InfoServicesFragment : HiltInfoServicesFragment(R.layout.fragment_info_services, R.id.screen_info_services, "info_services") {

    override val viewModel: InfoServicesViewModel by viewModels()
    private val binding by viewBinding(FragmentInfoServicesBinding::bind)

    /**
     * Read on each access rather than cached. It is valid only after setupRecyclerView has
     * installed the MenuAdapter, otherwise the cast throws.
     */
    private val itemsAdapter get() = binding.recycler.adapter as MenuAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup must run before observeState, because a state delivered once observing starts is
        // bound through itemsAdapter.
        setupRecyclerView()
        observeState()
    }

    /**
     * Tied to viewLifecycleOwner so updates stop when the view is destroyed, even if the fragment
     * itself stays alive.
     */
    private fun observeState() = viewModel.uiState.observe(viewLifecycleOwner) { state -> bindState(state) }

    private fun bindState(state: InfoServicesViewModel.UiState) {
        // Falls back to the default screen title until the menu title is loaded
        if (state.title.isEmpty()) {
            setTitle(R.string.info_services_title)
        } else {
            setTitle(state.title)
        }
        itemsAdapter.submitList(state.items)
        binding.vEmpty.isVisible = state.showEmpty
    }

    private fun setupRecyclerView() {
        binding.recycler.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(FilteredSpaceDecoration(context))
            adapter = MenuAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    viewModel.onAdapterAction(action)
                }
            })
        }
    }

    companion object {
        /**
         * Used by other screens to navigate here through the global action.
         */
        fun createNavDirections(): NavDirections = NavigationDirectionsWrapper(R.id.global_info_services)
    }
}
