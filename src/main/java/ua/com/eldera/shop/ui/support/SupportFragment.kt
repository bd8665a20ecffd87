/*
 * Shows the support contacts as a list. bindState pushes the view model's UiState into a
 * SupportAdapter and uses showEmpty to toggle the empty view. Item clicks go back to the view
 * model through onAdapterAction. Tapping the empty view calls onActivated. setupViews has to run
 * before observeViewModel, because bindState reads the adapter from the RecyclerView.
 */
package ua.com.eldera.shop.ui.support

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ext.getRequiredContext
import viewbinding.viewBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSupportBinding
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class SupportFragment : SupportFragmentBase(R.layout.fragment_support, R.id.menu_support, "contacts") {
    override val viewModel by viewModels<SupportViewModel>()
    private val binding by viewBinding(FragmentSupportBinding::bind)
    /**
     * The cast relies on setupViews having installed a SupportAdapter, so reading this before then
     * fails because the adapter is null.
     */
    private val supportAdapter: SupportAdapter get() = binding.recyclerView.adapter as SupportAdapter

    private fun observeViewModel() {
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state -> bindState(state) }
    }

    private fun bindState(state: SupportViewModel.UiState) {
        supportAdapter.submitList(state.items)
        binding.vEmpty.isVisible = state.showEmpty
    }

    private fun setupViews() {
        setTitle(R.string.title_contacts)

        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(getRequiredContext())
            isNestedScrollingEnabled = false
            adapter = SupportAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) = viewModel.onAdapterAction(action)
            })
        }

        // Acts as a retry, because onActivated only fetches while no contact channels have been
        // loaded.
        binding.vEmpty.setOnClick {
            viewModel.onActivated()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    companion object {
        /**
         * Builds navigation to the contacts dialog. The bundle keys must match the ones
         * SupportViewModel reads from SavedStateHandle, and an omitted orderId or sellerName is
         * stored as a null value.
         */
        internal fun actionSupport(
            orderId: Int? = null,
            sellerName: String? = null,
            screen: String
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_contacts_dialog,
            bundleOf(
                "order_id" to orderId,
                "seller_name" to sellerName,
                "screen" to screen
            )
        )
    }
}
