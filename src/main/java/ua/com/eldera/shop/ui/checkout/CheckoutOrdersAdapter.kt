/*
 * Shows one card per checkout order in a RecyclerView and turns every user action on a card into a
 * ListEvent sent to the single ItemListener. Each OrderViewHolder wires its click handlers and
 * nested adapters once, in init. Those handlers find their order through currentItem when they
 * fire, so a recycled holder always reports the order it shows now. bind redraws a card from one
 * CheckoutOrder plus three adapter-wide editing flags, which paint missing choices red. The
 * start*Editing methods set those flags and setItems clears them. Comment edits are written back
 * into the shared CheckoutOrder and reported as OnCommentChanged.
 */
package ua.com.eldera.shop.ui.checkout

import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemCheckoutOrderBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.loadResourceImage
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.setStrikeThrough
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.getDeliveryLogo
import ua.com.eldera.shop.util.ext.parseHtml

/**
 * Every event from every card, including nested purchase items and certificates, goes to this one
 * listener.
 */
class CheckoutOrdersAdapter(private val listener: ItemsListAdapter.ItemListener) :
    RecyclerView.Adapter<CheckoutOrdersAdapter.OrderViewHolder>() {

    /**
     * The adapter owns this list, but the CheckoutOrder objects in it are the caller's; the
     * comment watcher writes item.comment straight into them.
     */
    private val items: MutableList<CheckoutOrder> = mutableListOf()

    /**
     * These flags apply to the whole adapter, not to one order, so every card that is bound while
     * a flag is set gets the red highlight.
     */
    private var deliveryEditing: Boolean = false
    private var paymentEditing: Boolean = false
    private var recipientEditing: Boolean = false

    /**
     * Replacing the data also drops all three editing highlights. notifyDataSetChanged then
     * rebinds every visible card against the new list.
     */
    fun setItems(items: List<CheckoutOrder>) {
        this.items.clear()
        this.items.addAll(items)
        deliveryEditing = false
        paymentEditing = false
        recipientEditing = false
        notifyDataSetChanged()
    }

    /**
     * Only setItems turns the flag off again. Every row is rebound so that all visible delivery
     * cards pick up the highlight at once.
     */
    fun startDeliveryEditing() {
        deliveryEditing = true
        notifyDataSetChanged()
    }

    /**
     * Like startDeliveryEditing, this rebinds all rows; bind decides per order whether the payment
     * card turns red.
     */
    fun startPaymentEditing() {
        paymentEditing = true
        notifyDataSetChanged()
    }

    /**
     * The flag is set for the adapter, but only the row with the given key is refreshed now; other
     * rows read it on their next bind. An unknown key gives index -1, so nothing is refreshed, yet
     * the flag stays set.
     */
    fun startRecipientEditing(orderKey: String) {
        recipientEditing = true
        val pos = items.indexOfFirst { it.orderKey == orderKey }
        if (pos >= 0) {
            notifyItemChanged(pos)
        }
    }

    /**
     * There is one view type, so viewType is ignored and every row uses item_checkout_order.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OrderViewHolder(parent.inflateView(R.layout.item_checkout_order))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) =
        holder.bind(items[position])

    /**
     * Declared inner so it can read the adapter's items and editing flags directly.
     */
    inner class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val binding: ItemCheckoutOrderBinding = ItemCheckoutOrderBinding.bind(view)

        // True while bind restores the comment text, so the watcher ignores that change
        private var bindingComment = false

        // Order at the holder's current adapter position, or null when it is not bound
        private val currentItem: CheckoutOrder?
            get() = absoluteAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let {
                // The lookup runs on each access, so a click uses the order at the holder's
                // position at that moment. While the position is unknown, for example during a
                // pending layout change, handlers get null and do nothing.
                items[it]
            }

        // Listeners set here live as long as the holder and serve many orders in turn, so none of
        // them captures a bound order; they all go through currentItem.
        init {
            binding.ivOrderMessageInfo.setOnDebouncedClickListener {
                // Only errorMessage.linkMore is used; a null message or link sends nothing.
                currentItem?.errorMessage?.linkMore?.let { link -> listener.onItemEvent(LinkItem(link)) }
            }
            // Sends the button's content, not its title, which bind uses only as label text.
            binding.bOrderMessage.setOnDebouncedClickListener {
                currentItem?.errorMessage?.button?.let { button ->
                    listener.onItemEvent(ContentItem(button.content))
                }
            }
            // The inner list does not scroll on its own and is not focusable, so it scrolls with
            // the outer list. Its adapter is created once here and later reached through the
            // purchaseItemsAdapter getter.
            binding.rvPurchaseItems.apply {
                isFocusable = false
                layoutManager = LinearLayoutManager(context)
                isNestedScrollingEnabled = false
                adapter = PurchaseItemsAdapter(listener)
            }
            binding.rvCertificates.apply {
                layoutManager = LinearLayoutManager(context)
                // Certificate callbacks add the current order's key to the certificate data, so
                // CertificatesAdapter does not need to know which order it belongs to.
                adapter = CertificatesAdapter(object : CertificatesAdapter.CertificateActionListener {
                    override fun onCertificateClick(certificate: String) {
                        currentItem?.orderKey?.let { orderId ->
                            listener.onItemEvent(OnCertificateClick(orderId, certificate))
                        }
                    }

                    override fun onResendCode(certificate: String) {
                        currentItem?.orderKey?.let { orderId ->
                            listener.onItemEvent(OnCertificateResendCodeClick(orderId, certificate))
                        }
                    }

                    override fun onConfirmCode(certificate: String, code: String) {
                        currentItem?.orderKey?.let { orderId ->
                            listener.onItemEvent(OnCertificateConfirmCodeClick(orderId, certificate, code))
                        }
                    }
                })
                isNestedScrollingEnabled = false
            }
            // The event carries no key; the currentItem check only makes sure the holder is bound
            // when the click arrives.
            binding.bCombine.setOnDebouncedClickListener {
                currentItem?.let { listener.onItemEvent(OnCombineClick) }
            }
            binding.bExplode.setOnDebouncedClickListener {
                currentItem?.let { listener.onItemEvent(OnExplodeClick) }
            }
            binding.bAddOffer.setOnDebouncedClickListener {
                currentItem?.let { item -> listener.onItemEvent(OnAddOfferClick(item.orderKey)) }
            }
            binding.bCancelEdit.setOnDebouncedClickListener {
                currentItem?.let { listener.onItemEvent(OnCancelEditClick) }
            }
            binding.ivRecipientMessageInfo.setOnDebouncedClickListener {
                currentItem?.warningMessage?.linkMore?.let { link -> listener.onItemEvent(LinkItem(link)) }
            }
            binding.ivPaymentMessageInfo.setOnDebouncedClickListener {
                currentItem?.paymentMessage?.linkMore?.let { link -> listener.onItemEvent(LinkItem(link)) }
            }
            binding.ivDeliveryMessageInfo.setOnDebouncedClickListener {
                currentItem?.deliveryMessage?.linkMore?.let { link -> listener.onItemEvent(LinkItem(link)) }
            }
            // Only onTextChanged does work. It runs for each edit, so every keystroke sends a
            // separate OnCommentChanged.
            binding.etComment.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // bind sets this flag around its own setText, so restoring a stored comment is
                    // not reported back as a user edit.
                    if (bindingComment) return
                    currentItem?.let { item ->
                        val comment = s?.toString().orEmpty()
                        // Writing into the order keeps the typed text across recycling, because
                        // the next bind restores item.comment.
                        item.comment = comment
                        listener.onItemEvent(OnCommentChanged(item.orderKey, comment))
                    }
                }
            })
        }

        // Fills the card section by section: header, purchase items, delivery, fees, order
        // message, delivery and payment cards, certificates, callback and comment, recipient,
        // combine/explode buttons, then the payment, commission and delivery messages.
        fun bind(orderItem: CheckoutOrder) {
            // order header
            binding.tvOrderTitle.text = if (orderItem.orderId == null) {
                // With no orderId the generic order title is shown; otherwise the seller title is
                // formatted with the id.
                context.getString(R.string.title_order)
            } else {
                context.getString(R.string.title_seller, orderItem.orderId)
            }
            orderItem.contactPhone?.let { phones ->
                binding.tvOrderSeller.text = context.getString(R.string.text_phone, phones)
            }
            // A null or empty phone hides the line. The text above is set only when the phone is
            // non-null.
            binding.tvOrderSeller.isVisible = !orderItem.contactPhone.isNullOrEmpty()
            binding.tvOrderTotalCost.text = orderItem.total?.formatPrice()
            binding.tvOrderTotalCost.isVisible = orderItem.total != null
            // One flag, agreed, controls both the add-offer and cancel-edit buttons.
            binding.bAddOffer.isVisible = orderItem.agreed
            binding.bCancelEdit.isVisible = orderItem.agreed
            // purchase items
            purchaseItemsAdapter.submitList(orderItem.purchaseItems)
            // delivery
            binding.tvDeliveryChoose.setOnDebouncedClickListener {
                // Replaced on every bind, but it still reads the order through currentItem when
                // clicked.
                currentItem?.let { listener.onItemEvent(OnDeliveryClick(it.orderKey)) }
            }
            // The city chooser is shown only for pickup orders, but its address is set on every
            // bind.
            binding.vChooseCity.isVisible = orderItem.pickup
            binding.vChooseCity.showAddress(orderItem.locality)
            binding.vChooseCity.setOnDebouncedClickListener {
                currentItem?.let { item ->
                    listener.onItemEvent(ChooseCityClick(item.orderKey))
                }
            }
            // Shown only for fulfillment orders; the info event carries no order key.
            binding.llFulfillment.isVisible = orderItem.fulfillment
            binding.llFulfillment.setOnDebouncedClickListener {
                listener.onItemEvent(FulfillmentInfoClick)
            }
            // The fee text is built even when serviceFee is null and the row is hidden: a bold
            // formatted price, a space, then the duty label.
            binding.llDuty.isVisible = orderItem.serviceFee != null
            binding.tvDuty.text = SpannedTextBuilder()
                .pushSpan(StyleSpan(Typeface.BOLD))
                .appendString(orderItem.serviceFee.formatPrice())
                .popSpan()
                .appendSpace()
                .appendString(context.getString(R.string.my_orders_duty))
                .build()
            binding.ivDutyInfo.setOnDebouncedClickListener {
                listener.onItemEvent(DutyInfoClick)
            }
            // The whole error block follows errorMessage; its inner views are only updated when a
            // message exists.
            binding.llOrderMessage.isVisible = orderItem.errorMessage != null
            orderItem.errorMessage?.let { message ->
                binding.tvOrderMessage.text = message.message.parseHtml()
                binding.llOrderMessage.setBackgroundResource(message.backgroundResource)
                binding.ivOrderMessageInfo.isVisible = !message.linkMore.isNullOrEmpty()
                // The action button is shown exactly when the message has a button.
                binding.bOrderMessage.isVisible = message.button?.let {
                    true
                } ?: false
                binding.bOrderMessage.text = message.button?.title
            }
            // delivery
            binding.llOrderInfo.isVisible = true
            // When delivery is enabled there are three cases: a delivery is chosen (deliveryName
            // set), the order uses contact delivery, or nothing is chosen yet. With delivery
            // disabled, both delivery cards are hidden.
            if (orderItem.deliveryEnabled) {
                if (orderItem.deliveryName.isNotEmpty()) {
                    binding.cvDelivery.isVisible = true
                    binding.llDeliveryInfo.isVisible = true
                    binding.cvDeliveryContact.isVisible = false
                    binding.tvDeliveryChoose.setText(R.string.checkout_change)
                    binding.tvDeliveryName.text = orderItem.deliveryName
                    // The logo is chosen from deliveryServiceTitle. The icon shows only when an
                    // address exists, and the courier case below hides it again.
                    binding.ivDeliveryIcon.setImageResource(orderItem.deliveryServiceTitle.getDeliveryLogo())
                    binding.ivDeliveryIcon.isVisible = orderItem.deliveryAddress.isNotEmpty()
                    // For courier delivery paid cashless, a fixed courier label takes the place of
                    // the address.
                    if (orderItem.courierDelivery) {
                        binding.ivDeliveryIcon.isVisible = false
                        binding.tvDeliveryAddress.isVisible = true
                        if (orderItem.cashless) {
                            binding.tvDeliveryAddress.text =
                                context.getString(R.string.checkout_courier_delivery)
                        } else {
                            binding.tvDeliveryAddress.text = orderItem.deliveryAddress
                        }
                    } else if (orderItem.deliveryAddress.isEmpty()) {
                        binding.tvDeliveryAddress.isVisible = true
                        binding.tvDeliveryAddress.text = context.getString(R.string.checkout_set_address)
                        binding.vDeliveryChooseTime.setOnDebouncedClickListener {
                            currentItem?.let { item -> listener.onItemEvent(OnDeliveryClick(item.orderKey)) }
                        }
                    } else {
                        binding.tvDeliveryAddress.isVisible = true
                        // The stored address can contain an apartment placeholder, which is
                        // replaced with the localized word.
                        binding.tvDeliveryAddress.text = orderItem.deliveryAddress.replace(
                            "<apartment>",
                            context.getString(R.string.my_orders_apartment)
                        )
                        // With an address present, the time view opens interval selection instead
                        // of the delivery chooser.
                        binding.vDeliveryChooseTime.setOnDebouncedClickListener {
                            currentItem?.let { item ->
                                listener.onItemEvent(OnChooseDeliveryIntervalClick(item.orderKey))
                            }
                        }
                    }
                    // The interval text is hidden when it is empty, when there is no address, or
                    // when a non-empty date is set. Example: text "10–12", an address, and date
                    // null or "" shows the interval; any non-empty date hides it.
                    if (orderItem.deliveryTimeText.isEmpty() || orderItem.deliveryAddress.isEmpty() || orderItem.deliveryDate?.isNotEmpty() == true) {
                        binding.tvDeliveryInterval.isVisible = false
                    } else {
                        binding.tvDeliveryInterval.isVisible = true
                        binding.tvDeliveryInterval.text = orderItem.deliveryTimeText
                    }
                    // A null date is passed on as an empty string.
                    binding.vDeliveryChooseTime.setDeliveryTime(orderItem.deliveryDate.orEmpty())
                    // The time chooser appears only for express delivery, whatever the address
                    // case above set.
                    binding.vDeliveryChooseTime.isVisible = orderItem.expressDelivery
                    binding.tvDeliveryAutonomous.isVisible = orderItem.selfPickupAvailable
                } else if (orderItem.contactDelivery) {
                    // Contact delivery hides the regular delivery card and uses the contact card
                    // instead.
                    binding.cvDelivery.isVisible = false
                    // couponCode takes precedence over notes. When it is present, it is shown
                    // under the court title and formatted as a phone number.
                    if (orderItem.couponCode != null) {
                        binding.cvDeliveryContact.isVisible = true
                        binding.tvDeliveryContactTitle.text = context.getString(R.string.tracking_delivery_court)
                        binding.tvDeliveryContact.text = orderItem.couponCode?.formatPhone()
                    } else if (orderItem.notes != null) {
                        binding.cvDeliveryContact.isVisible = true
                        binding.tvDeliveryContactTitle.text = context.getString(R.string.tracking_delivery_addr)
                        binding.tvDeliveryContact.text = orderItem.notes
                    }
                    binding.cvDeliveryContact.setOnDebouncedClickListener {
                        currentItem?.let { item -> listener.onItemEvent(OnDeliveryClick(item.orderKey)) }
                    }
                    // While delivery editing is on, the contact card always turns red, whatever it
                    // contains.
                    if (deliveryEditing) {
                        binding.cvDeliveryContact.strokeColor =
                            context.getColorCompat(R.color.notificationRed)
                    } else {
                        binding.cvDeliveryContact.strokeColor = context.getColorCompat(R.color.dareenLight)
                    }
                } else {
                    // Nothing chosen yet: the card shows only the set-delivery prompt, with its
                    // details, time chooser and self-pickup note hidden.
                    binding.cvDelivery.isVisible = true
                    binding.cvDeliveryContact.isVisible = false
                    binding.llDeliveryInfo.isVisible = false
                    binding.vDeliveryChooseTime.isVisible = false
                    binding.tvDeliveryChoose.setText(R.string.checkout_set_delivery)
                    binding.tvDeliveryAutonomous.isVisible = false
                }
                // While editing, a cashless courier order shows its card and courier label in red.
                // A non-courier order missing a name or address gets a red card, plus a red
                // address line when the address is empty; with an address but no date, the time
                // chooser's text color is reset.
                if (deliveryEditing) {
                    if (orderItem.courierDelivery) {
                        if (orderItem.cashless) {
                            binding.cvDelivery.strokeColor =
                                context.getColorCompat(R.color.notificationRed)
                            binding.tvDeliveryAddress.isVisible = true
                            binding.tvDeliveryAddress.setTextColor(context.getColorCompat(R.color.notificationRed))
                        }
                    } else if (orderItem.deliveryName.isEmpty() || orderItem.deliveryAddress.isEmpty()) {
                        binding.cvDelivery.strokeColor =
                            context.getColorCompat(R.color.notificationRed)
                        if (orderItem.deliveryAddress.isEmpty()) {
                            binding.tvDeliveryAddress.setTextColor(context.getColorCompat(R.color.notificationRed))
                        } else if (orderItem.deliveryDate == null) {
                            binding.vDeliveryChooseTime.resetTextColor()
                        }
                    } else {
                        binding.cvDelivery.strokeColor = context.getColorCompat(R.color.dareenLight)
                    }
                } else {
                    // Outside editing, the default stroke and the hint color of the address line
                    // come back.
                    binding.cvDelivery.strokeColor = context.getColorCompat(R.color.dareenLight)
                    binding.tvDeliveryAddress.setTextColor(context.getColorCompat(R.color.hintBlue))
                }
                // A discounted cost of exactly 0.0 shows the free label. A null deliveryCost shows
                // the processing text instead of a price.
                orderItem.deliveryCost?.let { deliveryCost ->
                    if (deliveryCost.costWithDiscount == 0.0) {
                        binding.tvDeliveryCostWithDiscount.text = context.getString(R.string.text_free)
                    } else {
                        binding.tvDeliveryCostWithDiscount.text = deliveryCost.costWithDiscount.formatPrice()
                    }
                } ?: run {
                    binding.tvDeliveryCostWithDiscount.text = context.getString(R.string.tracking_delivery_processing)
                }
                binding.tvDeliveryCostWithDiscount.isVisible = true
                // The original cost is struck through and shown only when it is above the
                // discounted cost: 100 against 80 shows both prices, while 80 against 80 shows
                // only the second.
                binding.tvDeliveryCost.text = orderItem.deliveryCost?.cost.formatPrice()
                binding.tvDeliveryCost.setStrikeThrough()
                binding.tvDeliveryCost.isVisible = orderItem.deliveryCost?.let { deliveryCost ->
                    deliveryCost.cost > deliveryCost.costWithDiscount
                } ?: false
            } else {
                binding.cvDelivery.isVisible = false
                binding.cvDeliveryContact.isVisible = false
            }
            // Payment is shown only for orders with online payment.
            if (orderItem.onlinePayment) {
                binding.cvPayment.isVisible = true
                binding.bPaymentChoose.setOnDebouncedClickListener {
                    currentItem?.let { item -> listener.onItemEvent(OnPaymentClick(item.orderKey)) }
                }
                // In payment editing, the card is red when no payment is chosen or when
                // installment is set, even if a payment exists.
                if (paymentEditing && (orderItem.payment == null || orderItem.installment)) {
                    binding.cvPayment.strokeColor = context.getColorCompat(R.color.notificationRed)
                } else {
                    binding.cvPayment.strokeColor = context.getColorCompat(R.color.dareenLight)
                }
                // With no payment chosen, the card shows the not-selected title and the saved-card
                // row is hidden.
                if (orderItem.payment == null) {
                    binding.tvPaymentTitle.text = context.getString(R.string.checkout_payment_not_selected)
                    binding.bPaymentChoose.setText(R.string.checkout_change_payment)
                    binding.llPaymentCard.isVisible = false
                } else {
                    binding.tvPaymentTitle.text = orderItem.payment?.title
                    binding.bPaymentChoose.setText(R.string.checkout_change)
                    // The monthly and down-payment rows each follow whether their amount is null;
                    // formatPrice is called either way.
                    binding.tvMonthlyPaymentTitle.isVisible = orderItem.monthlyPayment != null
                    binding.tvMonthlyPayment.isVisible = orderItem.monthlyPayment != null
                    binding.tvMonthlyPayment.text = orderItem.monthlyPayment.formatPrice()
                    binding.tvDownPaymentTitle.isVisible = orderItem.bonusAmount != null
                    binding.tvDownPayment.isVisible = orderItem.bonusAmount != null
                    binding.tvDownPayment.text = orderItem.bonusAmount.formatPrice()
                    if (orderItem.evoCard == null) {
                        binding.llPaymentCard.isVisible = false
                    } else {
                        // Only the last four characters of the card mask are shown; a 16-character
                        // mask shows its final 4.
                        binding.tvPaymentCardMask.text = orderItem.evoCard?.mask?.takeLast(4)
                        binding.ivPaymentCardSystem.isVisible = true
                        // The brand icon is loaded for Visa or Mastercard and hidden for any other
                        // card.
                        when {
                            orderItem.evoCard?.isVisa() == true -> binding.ivPaymentCardSystem.loadResourceImage(R.drawable.visa)
                            orderItem.evoCard?.isMastercard() == true -> binding.ivPaymentCardSystem.loadResourceImage(R.drawable.mastercard)
                            else -> binding.ivPaymentCardSystem.isVisible = false
                        }
                        binding.llPaymentCard.isVisible = true
                    }
                }
            } else {
                binding.cvPayment.isVisible = false
            }
            // Certificates appear only when quantity is above zero and certificateUsed is set. The
            // add icon stays while fewer certificates than quantity exist: quantity 2 with one
            // certificate shows it, and with two it hides.
            if (orderItem.quantity > 0 && orderItem.certificateUsed) {
                binding.llCertificates.isVisible = true
                certificatesAdapter.setCertificates(orderItem.certificates)
                binding.ivAddCertificate.isVisible = orderItem.certificates.size < orderItem.quantity
                binding.ivAddCertificate.setOnDebouncedClickListener {
                    // An empty certificate string in OnCertificateClick marks a request to add a
                    // new certificate rather than open an existing one.
                    currentItem?.let { item -> listener.onItemEvent(OnCertificateClick(item.orderKey, "")) }
                }
            } else {
                binding.llCertificates.isVisible = false
            }
            // The checkbox needs both prepaid and certificateUsed to be visible, but its state and
            // listener below depend on prepaid alone.
            binding.cbCallback.isVisible = orderItem.prepaid && orderItem.certificateUsed
            if (orderItem.prepaid) {
                // The old listener is removed first, so setting isChecked from creditAvailable
                // does not fire OnCallbackClick for this or a previous order.
                binding.cbCallback.setOnCheckedChangeListener(null)
                binding.cbCallback.isChecked = orderItem.creditAvailable
                // A user toggle shows the comment field only when it is checked and the order
                // allows comments, then reports the new state.
                binding.cbCallback.setOnCheckedChangeListener { _, isChecked ->
                    currentItem?.let { item ->
                        binding.tilComment.isVisible = isChecked && item.commentEnabled
                        listener.onItemEvent(OnCallbackClick(item.orderKey, isChecked))
                    }
                }
            }
            // On bind, the comment field's visibility comes from the stored data, not from the
            // checkbox.
            binding.tilComment.isVisible =
                orderItem.creditAvailable && orderItem.commentEnabled && orderItem.certificateUsed
            // Set before and cleared after setText, so the watcher skips this change.
            bindingComment = true
            binding.etComment.setText(orderItem.comment)
            bindingComment = false
            // recipient
            if (orderItem.subscribed && orderItem.certificateUsed) {
                // The recipient section needs both subscribed and certificateUsed; otherwise it
                // and its warning are hidden.
                binding.llRecipientMessage.isVisible = orderItem.warningMessage != null
                orderItem.warningMessage?.let { message ->
                    binding.tvRecipientMessage.text = message.message.parseHtml()
                    binding.llRecipientMessage.setBackgroundResource(message.backgroundResource)
                    binding.ivRecipientMessageInfo.isVisible = !message.linkMore.isNullOrEmpty()
                }
                binding.cvRecipient.isVisible = true
                // An empty recipient name shows the not-set text; the phone is shown as stored.
                binding.tvRecipient.text = orderItem.recipient.ifEmpty {
                    context.getString(R.string.not_set)
                }
                binding.tvRecipientPhone.text = orderItem.recipientPhone
                binding.bRecipientChoose.setOnDebouncedClickListener {
                    currentItem?.let { item -> listener.onItemEvent(OnChooseRecipientClick(item.orderKey)) }
                }
            } else {
                binding.llRecipientMessage.isVisible = false
                binding.cvRecipient.isVisible = false
            }
            // In recipient editing, a subscribed order gets a red recipient card, and any other
            // order gets a red payment card. Outside editing, only the recipient stroke is reset;
            // the payment stroke was set in the payment section.
            if (recipientEditing) {
                if (orderItem.subscribed) {
                    binding.cvRecipient.strokeColor = context.getColorCompat(R.color.notificationRed)
                } else {
                    binding.cvPayment.strokeColor = context.getColorCompat(R.color.notificationRed)
                }
            } else {
                binding.cvRecipient.strokeColor = context.getColorCompat(R.color.dareenLight)
            }
            // giftMode controls the combine button and smsNotify controls the explode button.
            binding.bCombine.isVisible = orderItem.giftMode
            binding.bExplode.isVisible = orderItem.smsNotify
            // Each message block follows whether its message is null, and its info icon shows only
            // when linkMore is non-empty.
            binding.llPaymentMessage.isVisible = orderItem.paymentMessage != null
            orderItem.paymentMessage?.let { message ->
                binding.tvPaymentMessage.text = orderItem.paymentMessage?.message?.parseHtml()
                binding.llPaymentMessage.setBackgroundResource(message.backgroundResource)
                binding.ivPaymentMessageInfo.isVisible = !message.linkMore.isNullOrEmpty()
            }
            // The commission row follows commission being non-null; its title and total are set
            // either way.
            binding.llCommission.isVisible = orderItem.commission != null
            binding.tvCommissionTitle.text = orderItem.commission?.title?.parseHtml()
            binding.tvCommission.text = orderItem.commission?.total.formatPrice()
            binding.llDeliveryMessage.isVisible = orderItem.deliveryMessage != null
            orderItem.deliveryMessage?.let { message ->
                binding.tvDeliveryMessage.text = orderItem.deliveryMessage?.message?.parseHtml()
                binding.llDeliveryMessage.setBackgroundResource(message.backgroundResource)
                binding.ivDeliveryMessageInfo.isVisible = !message.linkMore.isNullOrEmpty()
            }
        }

        // These casts hold because init installs these adapter types on the two lists.
        private val purchaseItemsAdapter: PurchaseItemsAdapter
            get() = binding.rvPurchaseItems.adapter as PurchaseItemsAdapter

        private val certificatesAdapter: CertificatesAdapter
            get() = binding.rvCertificates.adapter as CertificatesAdapter
    }

    /**
     * Events that concern one order carry its orderKey so the listener can find it; singleton
     * events concern the whole checkout.
     */
    data class OnCommentChanged(val orderKey: String, val comment: String) : ItemsListAdapter.ListEvent
    data class OnCallbackClick(val orderKey: String, val checked: Boolean) : ItemsListAdapter.ListEvent
    object FulfillmentInfoClick : ItemsListAdapter.ListEvent
    object DutyInfoClick : ItemsListAdapter.ListEvent
    /**
     * As a plain class, two ChooseCityClick instances with the same key are not equal, unlike the
     * data-class events.
     */
    class ChooseCityClick(val orderKey: String) : ItemsListAdapter.ListEvent
    data class OnDeliveryClick(val orderKey: String) : ItemsListAdapter.ListEvent
    data class OnPaymentClick(val orderKey: String) : ItemsListAdapter.ListEvent
    /**
     * An empty certificate here comes from the add icon and means no existing certificate.
     */
    data class OnCertificateClick(val orderKey: String, val certificate: String) : ItemsListAdapter.ListEvent
    data class OnCertificateResendCodeClick(val orderKey: String, val certificate: String) :
        ItemsListAdapter.ListEvent

    data class OnCertificateConfirmCodeClick(
        val orderKey: String,
        val certificate: String,
        val code: String
    ) : ItemsListAdapter.ListEvent

    /**
     * Combine, explode and cancel-edit carry no key, so the listener handles them for the checkout
     * as a whole.
     */
    data object OnCombineClick : ItemsListAdapter.ListEvent
    data object OnExplodeClick : ItemsListAdapter.ListEvent
    data object OnCancelEditClick : ItemsListAdapter.ListEvent
    data class OnAddOfferClick(val orderKey: String) : ItemsListAdapter.ListEvent
    data class OnChooseDeliveryIntervalClick(val orderKey: String) : ItemsListAdapter.ListEvent
    data class OnChooseRecipientClick(val orderKey: String) : ItemsListAdapter.ListEvent
}
