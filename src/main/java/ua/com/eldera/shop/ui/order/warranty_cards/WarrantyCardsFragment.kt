/*
 * Shows the warranty cards of an order as a list and lets the user open an offer, copy a serial
 * number or save a card as a PDF. Saving takes a round trip: the adapter's download callback goes
 * to the view model, which answers with a ShowSaveLocationPicker event. The fragment then opens
 * the system document creator and passes the chosen URI back to viewModel.downloadWarrantyCard.
 * View model state sets the title and replaces the adapter's items.
 */
package ua.com.eldera.shop.ui.order.warranty_cards

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.registerStartActivityResult
import ua.com.eldera.shop.utils.exts.showToast
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentWarrantyCardsBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.offer.OfferFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.navigateIfAvailable

class WarrantyCardsFragment : WarrantyCardsFragmentBase(
    R.layout.fragment_warranty_cards, R.id.warranty_cards_container, "warranty_cards"
) {
    companion object {
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"
        private const val ARG_OFFERS = "ARG_OFFERS"

        /**
         * Packs the order id and offers into the argument bundle for the warrantyCards destination
         * under the two keys above.
         */
        fun toWarrantyCards(orderId: Int, offers: List<Offer>): NavDirections =
            NavigationDirectionsWrapper(
                R.id.warrantyCards,
                bundleOf(
                    ARG_ORDER_ID to orderId,
                    ARG_OFFERS to offers
                )
            )
    }

    override val viewModel: WarrantyCardsViewModel by viewModels()
    private val binding by viewBinding(FragmentWarrantyCardsBinding::bind)
    var isMarkedForRefresh: Boolean = false

    private lateinit var saveLocationPickerLauncher: ActivityResultLauncher<Intent>
    /**
     * The cast works only after setupRecyclerView has assigned the adapter, so reading this
     * earlier throws.
     */
    private val itemsAdapter: WarrantyCardsAdapter get() = binding.recyclerView.adapter as WarrantyCardsAdapter

    /**
     * The launcher is registered and the list set up before observing, because the state observer
     * writes to the adapter through itemsAdapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerSaveLocationPicker()
        setupRecyclerView()
        observeViewModel()
    }

    /**
     * Only ShowSaveLocationPicker is handled here; any other event that reaches this method is
     * ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is WarrantyCardsViewModel.ShowSaveLocationPicker -> launchSavePdf(event.serialNumber)
        }
    }

    private fun observeViewModel() {
        viewModel.stateLiveData.observe(viewLifecycleOwner) {
            setTitle(it.titleResId)
            itemsAdapter.items = it.items
        }
    }

    private fun registerSaveLocationPicker() {
        // Acts only on RESULT_OK with a non-null URI, so cancelling the picker or getting no data
        // does nothing.
        saveLocationPickerLauncher = registerStartActivityResult { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.data?.let {
                    viewModel.downloadWarrantyCard(it)
                }
            }
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = WarrantyCardsAdapter().apply {
                listener = object : WarrantyCardsAdapter.WarrantyCardActionListener {
                    override fun onOfferClick(offer: Offer) {
                        findNavController().navigateIfAvailable(OfferFragment.createDirections(offer))
                    }

                    override fun onSerialNumberLongClick(serialNumber: String) {
                        // Copies the serial under the clip label "serial_number" and shows the
                        // toast from the callback.
                        getRequiredContext().copyToClipboard("serial_number", serialNumber) {
                            getRequiredContext().showToast(R.string.message_copied)
                        }
                    }

                    // The offer id goes to the view model; the serial number comes back in the
                    // picker event and is used for the file name.
                    override fun onDownloadWarrantyCard(offerId: Int, serialNumber: String) {
                        viewModel.showSaveLocationPicker(offerId, serialNumber)
                    }
                }
            }
        }
    }

    private fun launchSavePdf(serialNumber: String) {
        // A title string of "Warranty card" and serial "AB12" give "Warranty card AB12.pdf" as the
        // suggested name.
        val fileName = "${getString(R.string.title_warranty_card)} $serialNumber.pdf"
        Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/pdf"
            putExtra(Intent.EXTRA_TITLE, fileName)

            // If no installed app handles ACTION_CREATE_DOCUMENT, launch throws and a toast is
            // shown instead.
            try {
                saveLocationPickerLauncher.launch(this)
            } catch (e: ActivityNotFoundException) {
                getRequiredContext().showToast(R.string.message_download_no_activity)
            }
        }
    }
}
