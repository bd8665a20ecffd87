/*
 * Shows the user's delivery addresses in a list and turns view-model events into dialogs and
 * navigation. The adapter is built once in onViewCreated, every adapter event is forwarded to
 * DeliveryAddressesViewModel, and each uiState emission replaces the list contents. Events that
 * reach onUnhandledEvent open a single-choice dialog for the main address, open a delete
 * confirmation, or navigate to the single-address screen. Dialog results go back to the view
 * model, either as an address id or as the address itself.
 */
package ua.com.eldera.shop.ui.profile.delivery_addresses

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentDeliveryAddressesBinding
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.checkout.CheckoutViewModel
import ua.com.eldera.shop.ui.profile.delivery_addresses.delivery_address.DeliveryAddressFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.parseHtml

class DeliveryAddressesFragment : HiltDeliveryAddressesFragment(R.layout.fragment_delivery_addresses, R.id.action_deliveryAddressesFragment_to_deliveryAddressFragment, "delivery_addresses") {

    companion object {
        /**
         * Directions for reaching this screen from the profile screen, with an empty argument
         * bundle.
         */
        fun getDirections(): NavDirections = NavigationDirectionsWrapper(R.id.action_profileFragment_to_deliveryAddressesFragment, bundleOf())
    }

    private val binding by viewBinding(FragmentDeliveryAddressesBinding::bind)
    override val viewModel: DeliveryAddressesViewModel by viewModels()
    override var isBackEnabled = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before observing starts, because submitState casts the
        // RecyclerView adapter and that cast would throw if no adapter were set yet.
        setupRecyclerView()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner so updates stop once the view is destroyed and the binding is
        // no longer touched.
        viewModel.uiState.observe(viewLifecycleOwner) {
            submitState(it)
        }
    }

    private fun submitState(state: DeliveryAddressesViewModel.UiState) {
        (binding.recyclerList.adapter as DeliveryAddressesAdapter).submitList(state.items)
    }

    private fun setupRecyclerView() {
        setTitle(R.string.delivery_addresses_title_2)
        binding.recyclerList.apply {
            layoutManager = LinearLayoutManager(context)
            // The list only reports events; all handling happens in the view model.
            adapter = DeliveryAddressesAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    viewModel.onAdapterAction(action)
                }
            })
            setHasFixedSize(true)
        }
    }

    /**
     * Any event type not matched here is silently ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is DeliveryAddressesViewModel.ShowChooseMainAddressDialog -> showAddressPicker(event.addresses, event.selectedIndex)
            is CheckoutViewModel.ShowDeliveryAddressFragment -> navigate(DeliveryAddressFragment.create(event.deliveryAddress, event.showPostcode))
            is DeliveryAddressesViewModel.ShowConfirmDeleteAddressDialog -> showDeleteConfirmation(event.address)
        }
    }

    private fun showAddressPicker(addresses: List<DeliveryAddress>, selectedIndex: Int) {
        // Stays null until the user taps an item, so pressing the positive button right away sends
        // nothing. For example, with selectedIndex 1 pre-checked, confirming without a tap makes
        // no call.
        var chosenAddress: DeliveryAddress? = null
        val singleChoiceItems = addresses.map { it.format(getString(R.string.profile_tv_address)) }.toTypedArray()
        MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.delivery_addresses_title)
            .setSingleChoiceItems(singleChoiceItems, selectedIndex) { _, which ->
                chosenAddress = addresses.getOrNull(which)
            }
            .setPositiveButton(R.string.delivery_addresses_positive_2) { _, _ ->
                chosenAddress?.let {
                    // Only the id of the chosen address is passed back.
                    viewModel.onMainAddressChosen(it.id)
                }
            }
            .setNegativeButton(R.string.delivery_addresses_negative, null)
            .create()
            .show()
    }

    private fun showDeleteConfirmation(address: DeliveryAddress) {
        val formattedAddress = address.format(getString(R.string.profile_tv_address))
        MaterialAlertDialogBuilder(getRequiredContext())
            .setMessage(getString(R.string.delivery_addresses_message, formattedAddress).parseHtml())
            .setPositiveButton(R.string.delivery_addresses_positive) { _, _ ->
                viewModel.onConfirmDeleteAddressClick(address)
            }
            .setNegativeButton(R.string.delivery_addresses_negative, null)
            .show()
    }
}
