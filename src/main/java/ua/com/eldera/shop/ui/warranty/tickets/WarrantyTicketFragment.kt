/*
 * Shows the details of one warranty ticket that arrives in the fragment's arguments. directions()
 * puts the ticket in a bundle under ARG_TICKET, onCreate reads it back into ticket, and
 * onViewCreated fills the layout only if that worked. bindViews copies the ticket's fields into
 * the views, hides the optional rows, and wires up the toolbar menu and the row clicks. Those
 * handlers use navigate() to open the info web page, the order or the offer.
 */
package ua.com.eldera.shop.ui.warranty.tickets

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.viewBinding
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentWarrantyTicketBinding
import ua.com.eldera.shop.model.dto.WarrantyTicket
import ua.com.eldera.shop.ui.offer.OfferFragment
import ua.com.eldera.shop.ui.order.OrderFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.web.WebFragment
import ua.com.eldera.shop.util.ext.configureWebView
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.wrapWithStyles

class WarrantyTicketFragment : InjectableWarrantyTicketFragment(
    R.layout.warranty_ticket_fragment,
    R.id.screen_warranty_ticket,
    SCREEN_ID
) {
    private val binding by viewBinding(FragmentWarrantyTicketBinding::bind)
    private lateinit var ticket: WarrantyTicket

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe-call plus nullable cast gives null when there are no arguments or no ARG_TICKET
        // entry, but a stored value of some other type would throw ClassCastException.
        val argTicket = arguments?.get(ARG_TICKET) as WarrantyTicket?
        if (argTicket == null) {
            // On this branch ticket stays uninitialized, which is why onViewCreated has to check
            // it before binding.
            canNavigateUp()
        } else {
            ticket = argTicket
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipping bindViews here avoids UninitializedPropertyAccessException when onCreate found
        // no ticket.
        if (::ticket.isInitialized) {
            bindViews()
        }
    }

    private fun bindViews() {
        setTitle(
            if (ticket.type == "return") {
                R.string.term_warranty_ticket_return
            } else {
                R.string.term_warranty_ticket
            }
        )
        // The info item is only inflated when a link exists, so handleMenuItem never opens an
        // empty URL.
        if (ticket.infoHref.isNotEmpty()) {
            getToolbar()?.inflateMenu(R.menu.warranty_ticket_menu)
            getToolbar()?.setOnMenuItemClickListener { handleMenuItem(it) }
        }
        binding.textView11.text = ticket.trackingCode
        binding.textView12.text = ticket.trackingCode
        binding.barcodeView.setCode(ticket.trackingCode)
        binding.textView1.text = ticket.created.formatDate()
        binding.textView7.text = ticket.orderId.formatInteger()
        binding.llOrder.setOnDebouncedClickListener { openOrder() }
        binding.textView10.text = ticket.status.title
        // The offer row is hidden for a null product, and its click and title are only set when a
        // product exists.
        binding.llOffer.isVisible = ticket.product != null
        ticket.product?.let {
            binding.llOffer.setOnDebouncedClickListener { _ -> openOffer(it) }
            binding.textView6.text = it.title
        }
        binding.textView5.text = ticket.productSerialNumber
        // The serial-number row is hidden when the string is empty, while the comment rows below
        // are hidden when it is null or empty.
        binding.llOfferSerialNumber.isVisible = ticket.productSerialNumber.isNotEmpty()
        binding.textView8.text = ticket.reason.subReason.title
        binding.textView9.text = ticket.subReasonComment
        binding.llReasonComment.isVisible = !ticket.subReasonComment.isNullOrEmpty()
        binding.textView2.text = ticket.decision.subDecision.title
        binding.textView3.text = ticket.subDecisionComment
        binding.llDecisionComment.isVisible = !ticket.subDecisionComment.isNullOrEmpty()
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.isNestedScrollingEnabled = false
        // FieldsAdapter gets ticket.fields once at bind time and does not see later changes.
        binding.recyclerView.adapter = FieldsAdapter(ticket.fields)
        binding.textView4.text = ticket.delivery.title
        // An empty description hides the web view, but it is still configured and loaded with the
        // empty HTML.
        binding.wvDeliveryDescription.isVisible = ticket.delivery.description.isNotEmpty()
        binding.wvDeliveryDescription.configureWebView()
        // The description is HTML, so passing a base URL lets relative links and resources resolve
        // against that site.
        binding.wvDeliveryDescription.loadDataWithBaseURL("https://shop.example/", ticket.delivery.description.wrapWithStyles(), "text/html", "utf-8", null)
    }

    private fun handleMenuItem(menuItem: MenuItem): Boolean {
        // Returns true only for the info item, so any other item is left as not handled.
        return when (menuItem.itemId) {
            R.id.menu_warranty_ticket_info -> {
                navigate(WebFragment.toDirections(url = ticket.infoHref))
                true
            }
            else -> false
        }
    }

    private fun openOrder() {
        navigate(OrderFragment.actionById(ticket.orderId))
    }

    private fun openOffer(product: WarrantyTicket.Product) {
        navigate(OfferFragment.createDirections(offerId = product.id))
    }

    companion object {
        private const val SCREEN_ID = "screen_warranty_ticket"
        const val ARG_TICKET = "ARG_TICKET"

        /**
         * Pairs the navigation_ticket action with a bundle that onCreate reads through ARG_TICKET.
         */
        fun directions(ticket: WarrantyTicket): NavDirections = NavigationDirectionsWrapper(
            actionId = R.id.navigation_ticket,
            arguments = bundleOf(ARG_TICKET to ticket)
        )
    }
}
