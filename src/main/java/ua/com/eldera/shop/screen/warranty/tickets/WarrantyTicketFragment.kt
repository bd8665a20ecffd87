/*
 * Displays one warranty ticket, passed in as a navigation argument, as a read-only detail screen.
 * bindTicket runs once from onViewCreated and fills every section straight from that ticket. The
 * sections are tracking code with barcode, creation date, order link, status, product, reason,
 * decision, extra fields and delivery info. Optional sections are shown or hidden depending on
 * whether their data is present. Taps on the order or the product open other screens, and the info
 * menu opens a web page.
 */
package ua.com.eldera.shop.screen.warranty.tickets

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.WarrantyTicket
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.orders.order.OrderFragment
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.ui.widget.Code128View
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.utils.exts.formatNumber
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.utils.exts.toHtmlDocument
import app.ui.ext.setOnDebouncedClickListener

class WarrantyTicketFragment : BaseFragment(
  R.layout.fragment_warranty_ticket,
  R.id.warrantyTicketFragment,
  "WarrantyTicket"
) {
  private val args: WarrantyTicketFragmentArgs by navArgs()

  /**
   * Each getter looks up its view on every access and casts it. Reading one when the fragment has
   * no view fails, so they are only used inside bindTicket.
   */
  private val trackingView: TextView
    get() = view?.findViewById(ViewIds.vTracking) as TextView

  private val trackingCodeView: TextView
    get() = view?.findViewById(ViewIds.vTrackingCode) as TextView

  private val createdView: TextView
    get() = view?.findViewById(ViewIds.vCreated) as TextView

  private val orderLayout: LinearLayout
    get() = view?.findViewById(ViewIds.vLayoutOrder) as LinearLayout

  private val orderIdView: TextView
    get() = view?.findViewById(ViewIds.vOrderId) as TextView

  private val fieldsList: RecyclerView
    get() = view?.findViewById(ViewIds.vFields) as RecyclerView

  private val statusView: TextView
    get() = view?.findViewById(ViewIds.vStatus) as TextView

  private val offerLayout: LinearLayout
    get() = view?.findViewById(ViewIds.vLayoutOffer) as LinearLayout

  private val productTitleView: TextView
    get() = view?.findViewById(ViewIds.vProductTitle) as TextView

  private val serialView: TextView
    get() = view?.findViewById(ViewIds.vSerialNumber) as TextView

  private val reasonView: TextView
    get() = view?.findViewById(ViewIds.vReason) as TextView

  private val reasonCommentLayout: LinearLayout
    get() = view?.findViewById(ViewIds.vLayoutReasonComment) as LinearLayout

  private val reasonCommentView: TextView
    get() = view?.findViewById(ViewIds.vReasonComment) as TextView

  private val decisionView: TextView
    get() = view?.findViewById(ViewIds.vDecision) as TextView

  private val decisionCommentLayout: LinearLayout
    get() = view?.findViewById(ViewIds.vLayoutDecisionComment) as LinearLayout

  private val decisionCommentView: TextView
    get() = view?.findViewById(ViewIds.vDecisionComment) as TextView

  private val deliveryTitleView: TextView
    get() = view?.findViewById(ViewIds.vDelivery) as TextView

  private val deliveryWebView: WebView
    get() = view?.findViewById(ViewIds.vDeliveryDescription) as WebView

  private val barcodeView: Code128View
    get() = view?.findViewById(ViewIds.vBarcode) as Code128View

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindTicket()
  }

  private fun bindTicket() {
    val ticket: WarrantyTicket = args.ticket

    setToolbarTitleRes(if (ticket.type == "return") R.string.order_warranty_return else R.string.order_waranty_service)

    // The info action is added to the toolbar only when the ticket carries a non-empty info link.
    // Its handler consumes only that menu item and returns false for the rest.
    if (ticket.infoHref.isNotEmpty()) {
      toolbar?.inflateMenu(R.menu.info)
      toolbar?.setOnMenuItemClickListener { menuItem ->
        when (menuItem.itemId) {
          R.id.action_info -> {
            WebActivity.startWithContent(fragmentContext, url = ticket.infoHref)
            true
          }
          else -> false
        }
      }
    }

    // The same tracking code is shown in two text views and also rendered as a Code128 barcode.
    trackingView.text = ticket.trackingCode
    trackingCodeView.text = ticket.trackingCode
    barcodeView.setCode(ticket.trackingCode)

    createdView.text = ticket.created.formatDate()

    orderIdView.text = ticket.orderId.formatNumber()
    orderLayout.setOnDebouncedClickListener {
      findNavController().navigateTo(OrderFragment.createDirections(ticket.orderId))
    }
    statusView.text = ticket.status.title

    // The product block is hidden when the ticket has no product. Its click handler and title are
    // set only when a product exists.
    offerLayout.isVisible = ticket.product != null
    ticket.product?.let { product ->
      offerLayout.setOnDebouncedClickListener {
        OfferActivity.startWithProductId(fragmentContext, offerId = product.id)
      }
      productTitleView.text = product.title
    }
    serialView.text = ticket.productSerialNumber

    reasonView.text = ticket.reason.subReason.title
    reasonCommentView.text = ticket.subReasonComment
    // The reason comment row is shown only for a non-null, non-empty comment. For example, null or
    // "" hides it, while "scratched" shows it. The decision comment row below follows the same
    // rule.
    reasonCommentLayout.isVisible = !ticket.subReasonComment.isNullOrEmpty()

    decisionView.text = ticket.decision.subDecision.title
    decisionCommentView.text = ticket.subDecisionComment
    decisionCommentLayout.isVisible = !ticket.subDecisionComment.isNullOrEmpty()

    fieldsList.run {
      layoutManager = LinearLayoutManager(context)
      isNestedScrollingEnabled = false
      adapter = FieldsAdapter(ticket.fields)
    }

    deliveryTitleView.text = ticket.delivery.title

    deliveryWebView.run {
      // The WebView is hidden when the delivery description is empty, but the content is still
      // loaded. The description is wrapped into an HTML document and loaded with a fixed base URL,
      // so relative links and resources in it resolve against that address.
      isVisible = ticket.delivery.description.isNotEmpty()
      loadDataWithBaseURL(
        "https://shop.example/",
        ticket.delivery.description.toHtmlDocument(),
        "text/html",
        "utf-8",
        null
      )
    }
  }

  companion object {
    /**
     * Wraps the whole ticket into the directions, so this screen needs no further loading to
     * display it.
     */
    fun createDirections(ticket: WarrantyTicket): NavDirections =
      WarrantyNavDirections.openTicket(ticket)
  }
}
