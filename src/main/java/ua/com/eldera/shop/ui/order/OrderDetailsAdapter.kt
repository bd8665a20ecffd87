/*
 * Renders an order's details screen as a list of OrderItem rows, giving each row type its own
 * view-bound holder. onCreateViewHolder treats viewType as a layout resource id and picks the
 * holder class for it. onBindViewHolder switches on the item's subtype and casts the holder to
 * match, so each item's view type and holder class must stay paired. Holders set their click
 * listeners once in init and turn taps into the ListEvent objects declared below, all sent to the
 * single ItemListener given to the constructor. The status-history row keeps its expanded flag on
 * the HistoryItem, so a rebind restores the state the user left.
 */
package ua.com.eldera.shop.ui.order

import databinding.ItemButtonPairBinding
import databinding.ItemDeliveryInformationBinding
import databinding.ItemOrderActionPanelBinding
import databinding.ItemOrderKitBinding
import databinding.ItemOrderOfferBinding
import databinding.ItemOrderStatusHistoryBinding
import databinding.ItemQueueTicketsBinding
import databinding.ItemTextLabelBinding
import app.ui.views.FilteredSpaceDecoration
import app.ui.ext.collapse
import app.ui.ext.expand
import app.ui.ext.getContext
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.loadUrlWithPlaceholder
import app.ui.ext.setOnDebouncedClickListener

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.view.QueueGetTicketView
import ua.com.eldera.shop.ui.view.QueueTicketView
import ua.com.eldera.shop.util.ext.isDarkTheme
import ua.com.eldera.shop.util.ext.fullTitle
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.formatPositiveAmount
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.showDialog
import ua.com.eldera.shop.util.ext.parseColor
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.removeImages
import ua.com.eldera.shop.util.ext.replaceSpacesWithNbsp

/**
 * Every ListEvent from the holders goes to clickListener, and the kit row passes the same listener
 * to its nested OrderItemsAdapter, so unit rows report through it too.
 */
class OrderDetailsAdapter(
    private val clickListener: ItemsListAdapter.ItemListener
): ItemsListAdapter() {

    /**
     * Sent by the top panel's online-pay button, which is only visible when the payment type is
     * not google_pay or when there is no invoice.
     */
    data object OnPayOnlineClick: ListEvent

    /**
     * Sent by the top panel's Google Pay button, which is only visible when an invoice allows
     * repay and the payment type is google_pay.
     */
    data object OnGooglePayClick: ListEvent

    data object OnProlongOrderClick: ListEvent

    data object OnGetQueueTicketClick: ListEvent

    /**
     * Carries the expanded state the history row has after the tap, not the state it had before.
     */
    data class OnShowOrderStatusesClick(val show: Boolean): ListEvent

    /**
     * Carries the message that QueueGetTicketView passes to its info callback, so the listener can
     * show it without reading the item.
     */
    data class OnQueueInfoClick(val message: String): ListEvent

    data object OnQueueMoreDetailsClick: ListEvent

    data object OnSellerClick: ListEvent

    data object OnTtnCopyClick: ListEvent

    data object OnTtnTrackingClick: ListEvent

    data object OnFulfillmentClick: ListEvent

    /**
     * Carries the kit's offer for kit rows and the purchase's own offer for single-offer rows.
     */
    data class OnOfferClick(val offer: Offer): ListEvent

    /**
     * Built from the same offer as OnOfferClick, from the row's leave-comment button.
     */
    data class OnLeaveCommentClick(val offer: Offer): ListEvent

    /**
     * Carries the ButtonItem's button string, so both buttons in a pair report the same value.
     */
    data class OnButtonClick(val button: String): ListEvent

    data object OnDeliveryAddressNavigateClick: ListEvent

    data object OnEditRecipientClick: ListEvent

    /**
     * The layout is inflated from viewType before the holder is chosen, so every branch wraps a
     * view of that exact layout and its binding class can bind it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = parent.inflateView(viewType)

        return when (viewType) {
            R.layout.item_order_action_panel -> OrderActionsViewHolder(itemView)
            R.layout.item_order_kit -> KitViewHolder(itemView)
            R.layout.item_order_offer -> OfferViewHolder(itemView)
            R.layout.item_order_status_history -> StatusHistoryViewHolder(itemView)
            R.layout.item_queue_tickets -> QueueViewHolder(itemView)
            R.layout.item_button_pair -> PaymentButtonsViewHolder(itemView)
            R.layout.item_delivery_information -> DeliveryViewHolder(itemView)
            // The text-label layout backs MessageItem rows, which show a message and take no taps.
            R.layout.item_text_label -> ActionButtonViewHolder(itemView)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * The casts are unchecked: if getItem returns a subtype whose view type maps to a different
     * holder above, the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is OrderItem.DetailsTopItem -> (holder as OrderActionsViewHolder).bind(item)

            is OrderItem.HistoryItem -> (holder as StatusHistoryViewHolder).bind(item)

            is OrderItem.QueueItem -> (holder as QueueViewHolder).bind(item)

            is OrderItem.PurchaseOfferItem -> (holder as OfferViewHolder).bind(item)

            is OrderItem.PurchaseKitItem -> (holder as KitViewHolder).bind(item)

            is OrderItem.ButtonItem -> (holder as PaymentButtonsViewHolder).bind(item)

            is OrderItem.DetailsItem -> (holder as DeliveryViewHolder).bind(item)

            is OrderItem.MessageItem -> (holder as ActionButtonViewHolder).bind(item)
        }
    }

    /**
     * Top panel of the order: vendor id, payment status with repay buttons, reserve notice,
     * seller, tracking number and fulfillment row. Its events carry no data, so the listener has
     * to find the order in its own state.
     */
    inner class OrderActionsViewHolder(itemView: View): InnerItemViewHolder(itemView) {
        private val binding = ItemOrderActionPanelBinding.bind(itemView)

        /**
         * Listeners are attached once per holder, not per bind; when an event fires they do not
         * read which order is bound.
         */
        init {
            binding.tvPay.setOnDebouncedClickListener {
                clickListener.onItemEvent(OnPayOnlineClick)
            }

            binding.tvGooglePay.setOnDebouncedClickListener {
                clickListener.onItemEvent(OnGooglePayClick)
            }

            binding.bReserveExtend.setOnDebouncedClickListener{
                clickListener.onItemEvent(OnProlongOrderClick)
            }

            binding.llSeller.setOnDebouncedClickListener{
                clickListener.onItemEvent(OnSellerClick)
            }

            binding.ivTtnCopy.setOnDebouncedClickListener{
                clickListener.onItemEvent(OnTtnCopyClick)
            }

            binding.bTtnTrack.setOnDebouncedClickListener{
                clickListener.onItemEvent(OnTtnTrackingClick)
            }

            binding.llFulfillment.setOnDebouncedClickListener{
                clickListener.onItemEvent(OnFulfillmentClick)
            }
        }

        /**
         * Clears every repay control. ivPayLogo is hidden here too, but the logo check at the end
         * of bind runs later and sets its final visibility.
         */
        private fun hidePaymentViews() {
            binding.llPayExpire.isVisible = false
            binding.ivPayLogo.isVisible = false
            binding.tvPayExpire.isVisible = false
            binding.tvPay.isVisible = false
            binding.tvGooglePay.isVisible = false
        }

        /**
         * Shows the repay block for an invoice. The expiry line shows only when invoice.expire is
         * set. It joins the time as HH:mm with the date, whose spaces become non-breaking so the
         * date stays on one line. At most one of the two pay buttons appears: with showRepayButton
         * true and paymentType google_pay only the Google Pay button shows. With any other type,
         * null included, only tvPay shows, labelled with repayButtonText. With showRepayButton
         * false neither shows.
         */
        private fun showRepayButtons(paymentType: String?, invoice: Order.Invoice, repayButtonText: String) {
            binding.llPayExpire.isVisible = true
            val expire = invoice.expire
            if (expire == null) {
                binding.tvPayExpire.isVisible = false
            } else {
                binding.tvPayExpire.isVisible = true
                binding.tvPayExpire.text = getContext().getString(
                    R.string.order_message_repay_time,
                    expire.formatDate("HH:mm"),
                    expire.formatDate().replaceSpacesWithNbsp()
                )
            }
            binding.tvPay.isVisible = invoice.showRepayButton && paymentType != "google_pay"
            binding.tvPay.text = repayButtonText
            binding.tvGooglePay.isVisible = invoice.showRepayButton && paymentType == "google_pay"
        }

        /**
         * Sets each block's visibility from the order, mostly on both outcomes, so a recycled
         * holder does not keep views shown for an earlier order.
         */
        fun bind(item: OrderItem.DetailsTopItem) {
            val order = item.order

            with(binding.llVendor) {
                isVisible = order.isVendor()
            }
            with (binding) {
                if (order.isVendor()) {
                    // When getVendorIcon is null, resource 0 is passed, which clears the image
                    // instead of keeping the previous order's icon.
                    ivIcon.setImageResource(order.getVendorIcon() ?: 0)
                    tvId.text = getContext().getString(
                        R.string.order_delivery_order_id,
                        order.getVendorOrderId().formatInteger()
                    )

                    // The id text is set before this check; the line is then hidden when
                    // getVendorOrderId is null.
                    tvId.isVisible = order.getVendorOrderId() != null
                }
            }

            val invoice = order.invoice
            // First guess at the container's visibility; the status branches below can still
            // change it, for example cancelled hides it again.
            with(binding.llPaymentStatus) { isVisible = invoice != null || order.showOnlinePayButton }
            if (invoice != null) {
                with(binding.llPaymentStatus) { isVisible = true }

                binding.tvPaymentStatus.text = invoice.statusTitle

                // Status strings choose colour, description and buttons; any status not listed
                // gets the neutral colour with no description and no repay controls.
                when (invoice.status) {
                    "unpaid" -> {
                        binding.tvPaymentStatus.setTextColor(
                            getContext().getColorCompat(R.color.order_payment_online_not_paid)
                        )

                        // For apple_pay the unpaid state shows the
                        // order_detail_payment_apple_order_cancel text and no repay controls;
                        // every other payment type, null included, gets the repay flow labelled
                        // with the pay action.
                        if (order.payment?.type == "apple_pay") {
                            binding.tvPaymentDescription.isVisible = true
                            binding.tvPaymentDescription.text = getContext().getString(R.string.order_detail_payment_apple_order_cancel)
                            hidePaymentViews()
                        } else {
                            binding.tvPaymentDescription.isVisible = false
                            showRepayButtons(
                                order.payment?.type,
                                invoice,
                                getContext().getString(R.string.order_detail_action_pay)
                            )
                        }
                    }

                    "paid" -> {
                        binding.tvPaymentStatus.setTextColor(
                            getContext().getColorCompat(R.color.order_payment_online_paid)
                        )

                        binding.tvPaymentDescription.isVisible = false

                        hidePaymentViews()
                    }

                    "cancelled" -> {
                        // A cancelled invoice hides the whole status block, overriding the
                        // visibility set just above.
                        binding.llPaymentStatus.isVisible = false

                        hidePaymentViews()
                    }

                    "expired" -> {
                        binding.tvPaymentStatus.setTextColor(
                            getContext().getColorCompat(R.color.order_payment_online_not_paid)
                        )

                        binding.tvPaymentDescription.isVisible = true
                        // For expired and suspended invoices the description shows invoice.title,
                        // and no repay controls are offered.
                        binding.tvPaymentDescription.text = invoice.title

                        hidePaymentViews()
                    }

                    "suspended" -> {
                        binding.tvPaymentStatus.setTextColor(
                            getContext().getColorCompat(R.color.order_payment_online_can_not_cancel)
                        )

                        binding.tvPaymentDescription.isVisible = true
                        binding.tvPaymentDescription.text = invoice.title

                        hidePaymentViews()
                    }

                    "order_change_must_surcharge" -> {
                        binding.tvPaymentStatus.setTextColor(
                            getContext().getColorCompat(R.color.order_payment_online_not_paid)
                        )

                        binding.tvPaymentDescription.isVisible = true
                        binding.tvPaymentDescription.text = invoice.title

                        // A surcharge reuses the repay flow, but with the extra-charge label, so
                        // the same google_pay rule chooses the button.
                        showRepayButtons(
                            order.payment?.type,
                            invoice,
                            getContext().getString(R.string.order_detail_action_extra_charge_pay)
                        )
                    }

                    "order_change_return" -> {
                        binding.tvPaymentStatus.setTextColor(
                            getContext().getColorCompat(R.color.order_payment_online_paid)
                        )

                        // The description is the invoice title, a space, then the formatted
                        // amount, in that order.
                        val text = String.format("%s %s", invoice.title, invoice.amount.formatPrice())
                        binding.tvPaymentDescription.isVisible = text.isNotEmpty()
                        binding.tvPaymentDescription.text = text

                        hidePaymentViews()
                    }

                    else -> {
                        binding.tvPaymentStatus.setTextColor(
                            getContext().getColorCompat(R.color.order_payment_online)
                        )

                        binding.tvPaymentDescription.isVisible = false

                        hidePaymentViews()
                    }
                }
            } else {
                // With no invoice but showOnlinePayButton set, the block shows a waiting status
                // and only the plain pay button, labelled with the pay action; the expiry line and
                // Google Pay stay hidden.
                if (order.showOnlinePayButton) {
                    with(binding.llPaymentStatus) { isVisible = true }

                    binding.tvPaymentStatus.setText(R.string.order_payment_waiting)
                    binding.tvPaymentStatus.setTextColor(
                        ContextCompat.getColor(binding.tvPaymentStatus.context, R.color.order_payment_online_not_paid)
                    )

                    binding.tvPaymentDescription.isVisible = false
                    binding.ivPayLogo.isVisible = false
                    binding.tvPayExpire.isVisible = false

                    binding.tvPay.isVisible = true
                    binding.tvPay.text = getContext().getString(R.string.order_detail_action_pay)

                    binding.tvGooglePay.isVisible = false
                } else {
                    binding.llPaymentStatus.isVisible = false

                    hidePaymentViews()
                }
            }

            // Runs after all payment branches, so its result decides ivPayLogo's final visibility
            // whatever those branches did to it; the logo shows whenever the payment has a
            // non-empty logo URL.
            if (!order.payment?.logo.isNullOrEmpty()) {
                binding.ivPayLogo.isVisible = true
                binding.ivPayLogo.loadUrlWithCallback(order.payment?.logo)
            } else {
                binding.ivPayLogo.isVisible = false
            }

            // A null reserve title becomes an empty string, so the reserve block is hidden when
            // there is no reserve.
            val reserve = (order.reserve?.title ?: "").parseHtml()

            with(binding.llReserve) { isVisible = reserve.isNotEmpty() }
            if (reserve.isNotEmpty()) {
                binding.tvReserve.text = reserve
                // The extend button is only updated while the reserve block is shown; it is
                // visible only when canProlong is exactly true, so null counts as false.
                with(binding.bReserveExtend) { isVisible = order.reserve?.canProlong == true }
            }

            with(binding.llSeller) {
                isVisible = order.getSeller() != null
            }
            order.getSeller()?.let { seller ->
                binding.tvSeller.text = seller.title
                // Clickability and the arrow both follow allowOpen, so a seller that can't be
                // opened shows no arrow and its row is not clickable.
                binding.llSeller.isClickable = seller.allowOpen
                binding.ivSellerArrow.isVisible = seller.allowOpen
                // A dark theme uses only the dark logo. A light theme prefers the light logo and
                // falls back to the dark one. For example, a seller with only a light logo shows
                // no logo in a dark theme.
                val logoUrl = if (getContext().isDarkTheme) {
                    seller.logo?.dark
                } else {
                    seller.logo?.light ?: seller.logo?.dark
                }
                with (binding.ivLogo) {
                    isVisible = logoUrl != null
                }
                if (logoUrl != null) {
                    binding.ivLogo.loadUrlWithPlaceholder(logoUrl)
                }
            }

            // The tracking number row shows only for a non-empty ttn. The copy icon and the track
            // button exclude each other: with a tracking URL only the track button shows, without
            // one only the copy icon.
            with(binding.llTtn) { isVisible = !order.ttn.isNullOrEmpty() }
            if (!order.ttn.isNullOrEmpty()) {
                binding.tvTtn.text = order.ttn
                val hasTtnUrl = !order.ttnTrackingUrl.isNullOrEmpty()
                binding.ivTtnCopy.isVisible = !hasTtnUrl
                binding.bTtnTrack.isVisible = hasTtnUrl
            }

            // The fulfillment row shows if at least one purchase's offer has merchantId 43.
            // Purchases with a null offer never match, and an empty purchase list hides the row.
            binding.llFulfillment.isVisible = order.purchases.any { it.offer?.merchantId == 43 }
        }
    }

    /**
     * Collapsible order status list; whether the list is open is kept on the HistoryItem and in
     * the arrow's rotation, and the click handler keeps the two in step.
     */
    inner class StatusHistoryViewHolder(itemView: View): InnerItemViewHolder(itemView) {
        private val binding = ItemOrderStatusHistoryBinding.bind(itemView)

        init {
            // The nested list is set up once with its own adapter and nested scrolling off, so it
            // scrolls with the outer list.
            binding.rvHistory.adapter = OrderStatusAdapter()
            binding.rvHistory.apply {
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(this@StatusHistoryViewHolder.getContext())
            }

            // The arrow's rotation acts as the state. At 0 it turns to 180 and flips
            // showOrderStatuses. At 180 it turns back and collapses. At any other angle, which can
            // only happen mid-animation, it stops the animation, snaps to 0 and collapses. For
            // example, closed with rotation 0: the flag becomes true, the list expands and
            // OnShowOrderStatusesClick(true) is sent.
            binding.llHistoryHeader.setOnDebouncedClickListener {
                (getItem() as OrderItem.HistoryItem?)?.let {
                    if (binding.ivHistoryArrow.rotation == 0F) {
                        binding.ivHistoryArrow.animate().rotationBy(180F)
                        // The flag is flipped, not set to true, so this branch only opens the list
                        // if bind left rotation 0 paired with a false flag.
                        it.showOrderStatuses = !it.showOrderStatuses

                        if (it.showOrderStatuses) {
                            binding.rvHistory.expand()
                        } else {
                            binding.rvHistory.collapse()
                        }
                    } else if (binding.ivHistoryArrow.rotation == 180F) {
                        binding.ivHistoryArrow.animate().rotationBy(-180F)
                        binding.rvHistory.collapse()
                        it.showOrderStatuses = false
                    } else {
                        // A tap during the rotation animation always ends collapsed, since the
                        // arrow is snapped back to 0.
                        binding.ivHistoryArrow.animate().cancel()
                        binding.ivHistoryArrow.rotation = 0F
                        binding.rvHistory.collapse()

                        it.showOrderStatuses = false
                    }

                    // Sent after the flag is updated, so the event carries the new state, which is
                    // also saved on the item for later binds.
                    clickListener.onItemEvent(OnShowOrderStatusesClick(it.showOrderStatuses))
                }
            }
        }

        fun bind(item: OrderItem.HistoryItem) {
            // The bonus charge row and its divider show only for a charge above 0.
            binding.llBonusCharge.isVisible = item.bonusCharge > 0
            binding.vBonusChargeDivider.isVisible = item.bonusCharge > 0

            binding.tvBonusCharge.text = item.bonusCharge.formatPositiveAmount(getContext())
            binding.tvStatus.text = item.statusTitle
            binding.tvStatus.setTextColor(item.statusColor.parseColor())

            (binding.rvHistory.adapter as OrderStatusAdapter).setOrderStatuses(item.orderStatuses)

            // A running rotation is cancelled first so it cannot finish after this and overwrite
            // the angle restored from the item's flag.
            binding.ivHistoryArrow.animate().cancel()
            binding.ivHistoryArrow.rotation = if (item.showOrderStatuses) 180F else 0F

            if (item.showOrderStatuses) {
                binding.rvHistory.expand()
            } else {
                binding.rvHistory.collapse()
            }

            val statusHistory = item.statusHistory

            // A null history still shows the block with the status, but the header is not
            // focusable or clickable and has no arrow, so the list can't be opened. An empty list
            // hides the block entirely.
            if (statusHistory == null) {
                with (binding.llHistory) { isVisible = true }
                binding.llHistoryHeader.isFocusable = false
                binding.llHistoryHeader.isClickable = false
                binding.ivHistoryArrow.isVisible = false
            } else if (statusHistory.isEmpty()) {
                with(binding.llHistory) { isVisible = false }
            } else {
                with(binding.llHistory) { isVisible = true }
                binding.llHistoryHeader.isFocusable = true
                binding.llHistoryHeader.isClickable = true

                // The branch above already ruled out an empty list, so last() always has an
                // element; the header date comes from the final history entry.
                statusHistory.last().let {
                    binding.tvHistoryDate.text = it.created.formatDate()
                }

                binding.ivHistoryArrow.isVisible = true
            }
        }
    }

    /**
     * Row for a kit purchase: the kit's offer, prices and a nested list of its unit rows, which is
     * drawn by OrderItemsAdapter and shares this adapter's listener.
     */
    private inner class KitViewHolder(itemView: View): InnerItemViewHolder(itemView) {
        private val binding = ItemOrderKitBinding.bind(itemView)

        init {
            binding.llOffer.setOnDebouncedClickListener {
                (getItem() as OrderItem.PurchaseKitItem?)?.let {
                    clickListener.onItemEvent(OnOfferClick(it.purchase.kit?.offer!!))
                }
            }

            // These settings are made once per holder: the kit title stays hidden, and the nested
            // list gets spacing above and below each unit row and does not take focus.
            binding.tvKitTitle.isVisible = false
            binding.rvKitUnits.apply {
                layoutManager = LinearLayoutManager(this@KitViewHolder.getContext())
                addItemDecoration(
                    FilteredSpaceDecoration(this@KitViewHolder.getContext(), drawTop = true, drawBottom = true)
                )
                isFocusable = false
                isNestedScrollingEnabled = false
                setHasFixedSize(true)

                adapter = OrderItemsAdapter(clickListener)
            }

            // Invisible rather than gone, so the quantity keeps its space in the layout even
            // though bind still writes its text.
            binding.tvKitQuantity.isInvisible = true

            // Uses a plain click listener, unlike the debounced offer row, so each tap sends its
            // own event.
            binding.bLeaveComment.setOnClickListener {
                (getItem() as OrderItem.PurchaseKitItem?)?.let {
                    clickListener.onItemEvent(OnLeaveCommentClick(it.purchase.kit?.offer!!))
                }
            }
        }

        /**
         * Kit-level fields are only written when the purchase has a kit; the quantity and the
         * purchase price at the end are written in every case.
         */
        fun bind(item: OrderItem.PurchaseKitItem) {
            item.purchase.kit?.let { kit ->
                with(binding) {
                    ivKit.loadPhoto(kit.offer.image, PhotoSize.SMALL)
                    tvTitle.text = kit.offer.fullTitle()

                    binding.tvQuantity.text =
                        String.format("%d %s", item.purchase.quantity, getContext().getString(R.string.cart_pieces))
                    // The kit offer's cost goes through its string form, so whatever its type, a
                    // null or non-numeric value becomes 0.0 as the base price.
                    binding.vPriceKit.bindPrices(
                        kit.offer.costWithDiscount, kit.offer.cost?.toString()?.toDoubleOrNull() ?: 0.0
                    )
                    bLeaveComment.isVisible = item.showLeaveComment

                    (rvKitUnits.adapter as OrderItemsAdapter).submitList(item.unitItems)
                }
            }

            // These use the purchase's own quantity and cost, while vPriceKit above shows the kit
            // offer's prices.
            binding.tvKitQuantity.text =
                String.format("%d %s", item.purchase.quantity, getContext().getString(R.string.cart_pieces))
            binding.vPrice.bindPrices(item.purchase.cost.costWithDiscount, item.purchase.cost.cost)
        }
    }

    /**
     * Row for a single-offer purchase; nothing is written when the purchase has no offer.
     */
    private inner class OfferViewHolder(itemView: View): InnerItemViewHolder(itemView) {
        private val binding = ItemOrderOfferBinding.bind(itemView)

        init {
            binding.llOffer.setOnDebouncedClickListener {
                (getItem() as OrderItem.PurchaseOfferItem?)?.let {
                    clickListener.onItemEvent(OnOfferClick(it.purchase.offer!!))
                }
            }

            binding.bLeaveComment.setOnClickListener {
                (getItem() as OrderItem.PurchaseOfferItem?)?.let {
                    clickListener.onItemEvent(OnLeaveCommentClick(it.purchase.offer!!))
                }
            }
        }

        fun bind(item: OrderItem.PurchaseOfferItem) {
            item.purchase.offer?.let { offer ->
                with(binding) {
                    // Only offers with status staffed are drawn fully opaque; every other status
                    // is dimmed to half alpha.
                    llOffer.alpha = if (offer.status == "staffed") 1F else 0.5F
                    ivOffer.loadPhoto(offer.image, PhotoSize.SMALL)
                    vTags.bindOffer(offer)
                    tvGiftTitle.isVisible = offer.isGift
                    tvTitle.text = offer.title
                    tvQuantity.text = String.format("%d %s", item.purchase.quantity, getContext().getString(R.string.cart_pieces))
                    vPrice.bindPrices(item.purchase.cost.costWithDiscount, item.purchase.cost.cost)
                    // The discount label shows when the offer has a coupon id, and the preorder
                    // label when preorder is set.
                    tvDiscountText.isVisible = offer.couponId != null
                    tvPreorder.isVisible = offer.preorder
                    bLeaveComment.isVisible = item.showLeaveComment
                }
            }
        }
    }

    /**
     * Queue row: either the button to get a ticket or the ticket itself.
     */
    inner class QueueViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemQueueTicketsBinding.bind(itemView)

        init {
            binding.vQueueGetTicket.setOnClickListener(object : QueueGetTicketView.GetTicketListener {
                override fun onInfoClick(message: String) {
                    // Each callback first checks that an item is bound; while none is, taps send
                    // nothing.
                    if ((getItem() as OrderItem.QueueItem?) != null) {
                        clickListener.onItemEvent(OnQueueInfoClick(message))
                    }
                }

                override fun onGetNumberClick() {
                    if ((getItem() as OrderItem.QueueItem?) != null) {
                        clickListener.onItemEvent(OnGetQueueTicketClick)
                    }
                }
            })

            binding.vQueueTicket.setOnClickListener(object : QueueTicketView.QueueTicketListener {
                override fun onTicketClick() {
                    if ((getItem() as OrderItem.QueueItem?) != null) {
                        clickListener.onItemEvent(OnQueueMoreDetailsClick)
                    }
                }
            })
        }

        fun bind(item: OrderItem.QueueItem) {
            // Exactly one of the two views is visible: the get-ticket view when there is no
            // ticket, the ticket view when there is one. The info message is set on the get-ticket
            // view in both cases.
            binding.vQueueGetTicket.isVisible = item.queueTicket == null

            binding.vQueueGetTicket.setInfoMessage(item.infoMessage)

            binding.vQueueTicket.isVisible = item.queueTicket != null
            item.queueTicket?.let {
                binding.vQueueTicket.bind(it)
            }
        }
    }

    /**
     * Row with one button shown in one of two styles; both buttons send the same OnButtonClick
     * with the item's button value.
     */
    inner class PaymentButtonsViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemButtonPairBinding.bind(itemView)

        init {
            binding.bFlat.setOnDebouncedClickListener {
                (getItem() as OrderItem.ButtonItem?)?.let { item -> clickListener.onItemEvent(OnButtonClick(item.button)) }
            }

            binding.bOutlined.setOnDebouncedClickListener {
                (getItem() as OrderItem.ButtonItem?)?.let { item -> clickListener.onItemEvent(OnButtonClick(item.button)) }
            }
        }

        fun bind(item: OrderItem.ButtonItem) {
            // invisible keeps the flat button's space while showing nothing, and leaves both texts
            // as they were. flat or outlined shows only that button. Any other style hides both
            // buttons without keeping space. For example, style outlined shows only bOutlined with
            // text from textResId.
            if (item.style == "invisible") {
                binding.bFlat.isInvisible = true
                binding.bOutlined.isVisible = false
            } else {
                binding.bFlat.isVisible = item.style == "flat"
                binding.bFlat.text = getContext().getString(item.textResId)

                binding.bOutlined.isVisible = item.style == "outlined"
                binding.bOutlined.text = getContext().getString(item.textResId)
            }
        }
    }

    /**
     * Order summary below the purchases: loyalty bonuses, delivery details and price, extra
     * fields, total, commission, customs duty, floor delivery, certificate discount, payment
     * method and comment.
     */
    private inner class DeliveryViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemDeliveryInformationBinding.bind(itemView)

        init {
            binding.tvDeliveryAddressNavigate.setOnDebouncedClickListener {
                clickListener.onItemEvent(OnDeliveryAddressNavigateClick)
            }

            // The extra-fields list and its adapter are made once; bind only passes it new fields.
            with(binding.rvAdditionalFields) {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter = DeliveryFieldsAdapter()
            }

            binding.ivEditRecipient.setOnDebouncedClickListener {
                clickListener.onItemEvent(OnEditRecipientClick)
            }
        }

        fun bind(item: OrderItem.DetailsItem) {
            // With no loyalty program both the hold row and the order cost row are hidden. With
            // one, the cost row shows and the hold row shows only when hold is above 0.
            if (item.order.programLoyalty == null) {
                binding.llHoldBonuses.isVisible = false
                binding.llOrderCost.isVisible = false
            } else {
                binding.llOrderCost.isVisible = true
                if (item.order.programLoyalty.hold > 0) {
                    binding.llHoldBonuses.isVisible = true
                    // Only the three listed loyalty types set the hold title.
                    when (item.order.programLoyalty.type) {
                        "gold_bonuses" -> binding.tvHoldBonusesTitle.text = getContext().getString(R.string.order_detail_gold_bonus_hold)
                        "instant_bonuses" -> binding.tvHoldBonusesTitle.text = getContext().getString(R.string.order_detail_instant_bonuses_hold)
                        "collected_bonuses" -> binding.tvHoldBonusesTitle.text = getContext().getString(R.string.order_detail_collected_bonus_hold)
                    }
                    binding.tvHoldBonuses.text = item.order.programLoyalty.hold.formatInteger()
                } else {
                    binding.llHoldBonuses.isVisible = false
                }
            }

            if (item.order.delivery == null) {
                binding.llDeliveryPrice.isVisible = false
                binding.llDeliveryInfo.isVisible = false
            } else {
                binding.llDeliveryPrice.isVisible = true
                binding.llDeliveryInfo.isVisible = true

                // The delivery method line and its title show together, and only for a non-empty
                // service title, which is parsed as HTML.
                if (item.order.delivery.deliveryServiceTitle.isEmpty()) {
                    binding.tvDeliveryMethodTitle.isVisible = false
                    binding.tvDeliveryMethod.isVisible = false
                } else {
                    binding.tvDeliveryMethodTitle.isVisible = true
                    binding.tvDeliveryMethod.isVisible = true
                    binding.tvDeliveryMethod.text = item.order.delivery.deliveryServiceTitle.parseHtml()
                }

                // The navigate link needs delivery method id 1 and both coordinates; without a
                // latitude or longitude it stays hidden.
                binding.tvDeliveryAddressNavigate.isVisible =
                    item.order.delivery.deliveryMethodId == 1 &&
                            item.order.delivery.latitude != null &&
                            item.order.delivery.longitude != null

                val elevator = if (item.order.delivery.raiseToFloor != null) {
                    "${item.order.delivery.raiseToFloor.floor} ${getContext().getString(R.string.floor).lowercase()}"
                } else {
                    null
                }
                val carry = if (item.order.delivery.raiseToFloor != null) {
                    "${getContext().getString(R.string.carry_up)} ${if (item.order.delivery.raiseToFloor.lift) {
                        getContext().getString(R.string.with_lift)
                    } else {
                        getContext().getString(R.string.without_lift)
                    }}"
                } else {
                    null
                }

                // Images are removed before HTML parsing, and the result is a plain string. With
                // raiseToFloor set, a second line is added. For example, floor 5 with a lift adds
                // a line of 5 and the lowercased floor word, then a comma, the lowercased carry-up
                // text and the lowercased with-lift text.
                var address = item.order.delivery.address.removeImages().parseHtml().toString()
                if (item.order.delivery.raiseToFloor != null) {
                    address += "\n${item.order.delivery.raiseToFloor.floor} ${getContext().getString(R.string.floor).lowercase()}"
                    address += ", ${getContext().getString(R.string.carry_up).lowercase()} ${
                        if (item.order.delivery.raiseToFloor.lift) {
                            getContext().getString(R.string.with_lift).lowercase()
                        } else {
                            getContext().getString(R.string.without_lift).lowercase()
                        }
                    }"
                }
                binding.tvDeliveryAddress.text = address

                // The address and its title show only for a non-empty result, and a floor line
                // alone is enough to make it non-empty.
                binding.tvDeliveryAddressTitle.isVisible = address.isNotEmpty()
                binding.tvDeliveryAddress.isVisible = address.isNotEmpty()

                // The schedule and the holiday schedule each show only when non-empty; their text
                // is set either way.
                binding.tvDeliveryScheduleTitle.isVisible = !item.order.delivery.schedule.isNullOrEmpty()
                binding.tvDeliverySchedule.text = item.order.delivery.schedule
                binding.tvDeliverySchedule.isVisible = !item.order.delivery.schedule.isNullOrEmpty()

                binding.tvDeliveryHolidaySchedule.text = item.order.delivery.holidaysSchedule
                binding.tvDeliveryHolidaySchedule.isVisible = !item.order.delivery.holidaysSchedule.isNullOrEmpty()

                // The recipient block shows for a non-empty recipient title, while the phone is
                // formatted whenever there is a delivery.
                binding.llRecipient.isVisible = !item.order.delivery.recipientTitle.isNullOrEmpty()
                binding.tvRecipient.text = item.order.delivery.recipientTitle
                binding.tvPhone.text = item.order.delivery.phone.formatPhone()

                // The edit icon follows whether changeRecipient is set, and its tap reaches the
                // listener as OnEditRecipientClick.
                binding.ivEditRecipient.isVisible = item.order.changeRecipient != null

                // A null discounted cost shows the lowercased free-delivery text. A value above
                // 0.0 is shown as a price. A zero or negative value shows the free text.
                val costWithDiscount = item.order.delivery.costWithDiscount
                if (costWithDiscount == null) {
                    val detail = getContext().getString(R.string.free_delivery).lowercase()
                    binding.tvDeliveryPrice.text = detail
                } else if (costWithDiscount > 0.0) {
                    binding.tvDeliveryPrice.text = costWithDiscount.formatPrice()
                } else
                    binding.tvDeliveryPrice.text = getContext().getString(R.string.free)
            }

            // A null list is passed as an empty one, so the adapter is cleared rather than keeping
            // the last order's fields.
            binding.rvAdditionalFields.isVisible = (!item.order.additionalFields.isNullOrEmpty())
            (binding.rvAdditionalFields.adapter as DeliveryFieldsAdapter).setFields(item.order.additionalFields ?: listOf())

            binding.tvTotal.text = item.order.discountCost.formatPrice()

            binding.llCommission.isVisible = item.order.commission != null
            item.order.commission?.let { commission ->
                binding.tvCommissionTitle.text = commission.title

                binding.ivCommissionInfo.isVisible = commission.info != null
                // The info listener is attached on each bind with this order's title and
                // description, replacing any listener from an earlier bind.
                commission.info?.let { commissionInfo ->
                    binding.ivCommissionInfo.setOnDebouncedClickListener {
                        getContext().showDialog(
                            commissionInfo.title,
                            commissionInfo.description,
                            getContext().getString(R.string.ok)
                        )
                    }
                }

                binding.tvCommissionTotal.text = commission.total.formatPrice()
            }

            // With no delivery or no duty the value is 0.0 and the row is hidden; any non-zero
            // amount, negative included, shows it.
            val customsDuty = item.order.delivery?.customsDuty ?: 0.0
            binding.llCustomsDuty.isVisible = customsDuty != 0.0
            binding.tvCustomsDuty.text = customsDuty.formatPrice()

            // Floor delivery: a null delivery, floor option or cost hides the row. A cost of
            // exactly 0.0 shows the free text. Any other cost is shown as a price.
            if (item.order.delivery?.raiseToFloor?.costWithDiscount == null) {
                binding.llRaiseToFloor.isVisible = false
            } else if (item.order.delivery.raiseToFloor.costWithDiscount == 0.0) {
                binding.llRaiseToFloor.isVisible = true
                binding.tvRaiseToFloor.text = getContext().getString(R.string.free)
            } else {
                binding.llRaiseToFloor.isVisible = true
                binding.tvRaiseToFloor.text = item.order.delivery.raiseToFloor.costWithDiscount.formatPrice()
            }

            // Only applied certificates count; with none applied the total is 0 and the row is
            // hidden.
            val certificatesTotal = item.order.certificates.filter { it.isApply }.sumByDouble { it.discount }

            binding.llCertificatesDiscount.isVisible = certificatesTotal > 0
            binding.tvCertificatesDiscount.text = certificatesTotal.formatPrice()

            binding.clPaymentMethod.isVisible = item.order.payment != null
            item.order.payment?.let { payment ->
                binding.tvPaymentTitle.text = payment.title
                // The payment logo is loaded only for a non-empty URL.
                if (!payment.logo.isNullOrEmpty()) {
                    binding.ivPaymentLogo.loadUrlWithCallback(payment.logo)
                }

                // The down payment value and its title show together, only when downPayment is
                // set.
                binding.tvPaymentDownPaymentTitle.isVisible = payment.downPayment != null
                binding.tvPaymentDownPayment.isVisible = payment.downPayment != null
                binding.tvPaymentDownPayment.text = payment.downPayment.formatPrice()
            }

            // The comment is parsed as HTML and its row shows only for a non-empty comment.
            binding.llComment.isVisible = !item.order.comment.isNullOrEmpty()
            binding.tvOrderComment.text = item.order.comment?.parseHtml()
        }
    }

    /**
     * Shows a MessageItem's text on the background resource the item supplies; this row takes no
     * taps.
     */
    inner class ActionButtonViewHolder(itemView: View): InnerItemViewHolder(itemView) {
        private val binding = ItemTextLabelBinding.bind(itemView)

        fun bind(item: OrderItem.MessageItem) {
            binding.tvMessage.text = item.text
            binding.tvMessage.setBackgroundResource(item.backgroundResId)
        }
    }
}
