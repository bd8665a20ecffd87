/*
 * Renders a list of checkout orders as cards in a RecyclerView, one card per CheckoutItem,
 * covering purchases, an optional premium block, delivery or contact details, delivery cost,
 * payment, certificates, callback and comment, and recipient additional fields. The adapter owns
 * the order list and three error flags. setItems resets two of the flags, the enable methods and
 * refreshOrderItem turn flags on, and each of these then triggers a rebind. ViewHolder.bind reads
 * one item and sets visibility, text, colors and handlers on views it looked up once. User actions
 * go to CheckoutOrdersListener, usually with the key of the order found at the holder's current
 * adapterPosition.
 */
package ua.com.eldera.shop.ui.checkoutxl.orders

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.TextInputEditText
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.ui.checkout.orders.AdditionalFieldItem
import ua.com.eldera.shop.ui.widget.AdditionalFieldsView
import ua.com.eldera.shop.ui.widget.ChooseTimeView
import ua.com.eldera.shop.ui.widget.CrossedTextView
import ua.com.eldera.shop.utils.exts.formatOptionalPrice
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.formatPrice
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setDrawableRes
import app.ui.ext.setOnDebouncedClickListener

/**
 * Every user action inside an order card is forwarded to listener. The adapter itself changes
 * order data in only one place: the recipient radio handlers.
 */
class CheckoutOrdersItemsAdapter(
    val listener: CheckoutOrdersListener
) : RecyclerView.Adapter<CheckoutOrdersItemsAdapter.ViewHolder>() {

    /**
     * Filled only by setItems, which copies into it. Click handlers index it with adapterPosition
     * at event time, so its contents must match the positions the adapter last notified.
     */
    private var ordersItems = ArrayList<CheckoutItem>()

    /**
     * When true, bind outlines the delivery card (or the contact card) in red and marks the
     * missing address or time. setItems sets it back to false.
     */
    private var showDeliveryErrors = false
    /**
     * setItems does not reset this one, so after enablePaymentErrors it stays true for every later
     * list shown by this adapter.
     */
    private var showPaymentErrors = false
    /**
     * Set by refreshOrderItem and cleared by setItems. It decides whether the additional-field
     * views are asked to show their errors.
     */
    private var showAdditionalFieldsErrors = false

    /**
     * All per-row work happens in ViewHolder.bind. The holder reads adapter state and ordersItems
     * directly because it is an inner class.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(ordersItems[position])
    }

    override fun getItemCount() = ordersItems.size

    /**
     * Every row uses the same layout and there is a single view type, so any holder can be rebound
     * to any order.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_checkout_order_xl))
    }

    /**
     * The caller's list is copied, so later changes to it do not reach the adapter until setItems
     * is called again. A full notifyDataSetChanged rebinds every visible card with both flags
     * cleared.
     */
    fun setItems(items: List<CheckoutItem>) {
        ordersItems.clear()
        ordersItems.addAll(items)
        showAdditionalFieldsErrors = false
        showDeliveryErrors = false
        notifyDataSetChanged()
    }

    /**
     * Rebinds every row, because the flag is adapter-wide and each order has to recheck its
     * delivery method and address.
     */
    fun enableDeliveryErrors() {
        showDeliveryErrors = true
        notifyDataSetChanged()
    }

    /**
     * Rebinds every row so each payment card can turn red when no payment is chosen.
     */
    fun enablePaymentErrors() {
        showPaymentErrors = true
        notifyDataSetChanged()
    }

    /**
     * The flag is adapter-wide, but only the matching row is rebound now. Other rows pick up the
     * flag the next time they bind. If no order has the key, the flag is still set and nothing is
     * notified.
     */
    fun refreshOrderItem(orderKey: String) {
        showAdditionalFieldsErrors = true
        val index = ordersItems.indexOfFirst { it.key == orderKey }
        if (index >= 0) notifyItemChanged(index)
    }

    /**
     * Child views are looked up once per holder. Holders are reused across orders, so bind has to
     * set the state of every view it touches on each call.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val orderNumber: TextView = itemView.findViewById(ViewIds.vOrderNumber)
        private val orderDetailsButton: Button = itemView.findViewById(ViewIds.vOrderDetails)

        private val orderMessage: TextView = itemView.findViewById(ViewIds.vOrderMessage)

        private val fulfillmentLayout: LinearLayout = itemView.findViewById(ViewIds.vFulfillment)

        /**
         * Cast on each access. It relies on init having installed a CheckoutPurchasesAdapter on
         * purchasesList.
         */
        private val purchasesAdapter get() = purchasesList.adapter as CheckoutPurchasesAdapter
        private val purchasesList: RecyclerView = itemView.findViewById(ViewIds.vListPurchases)

        private val orderInfoLayout: LinearLayout = itemView.findViewById(ViewIds.vLayoutOrderInfo)

        private val premiumLayout: LinearLayout = itemView.findViewById(ViewIds.vLayoutPremium)
        private val premiumIcon: FrameLayout = itemView.findViewById(ViewIds.vPremiumIcon)
        private val premiumDone: ImageView = itemView.findViewById(ViewIds.vPremiumDone)
        private val premiumPriceLayout: LinearLayout = itemView.findViewById(ViewIds.vPremiumPrice)
        private val premiumPriceValue: TextView = itemView.findViewById(ViewIds.vPremiumPriceValue)
        private val premiumDescription: TextView = itemView.findViewById(ViewIds.vPremiumDescription)
        private val premiumArrow: ImageView = itemView.findViewById(ViewIds.vPremiumArrow)
        private val premiumCheck: Button = itemView.findViewById(ViewIds.vPremiumCheck)

        private val deliveryLayout: MaterialCardView = itemView.findViewById(ViewIds.vLayoutDelivery)
        private val deliveryInfoLayout: LinearLayout = itemView.findViewById(ViewIds.vLayoutDeliveryInfo)
        private val deliveryMethod: TextView = itemView.findViewById(ViewIds.vDeliveryMethodAndService)
        private val deliveryAddress: TextView = itemView.findViewById(ViewIds.vDeliveryAddress)
        private val deliveryInterval: TextView = itemView.findViewById(ViewIds.vDeliveryInterval)
        private val deliveryChooseTime: ChooseTimeView = itemView.findViewById(ViewIds.vDeliveryChooseTime)
        private val deliveryCostWithDiscount: TextView = itemView.findViewById(ViewIds.vDeliveryCostWithDiscount)
        private val deliveryCost: CrossedTextView = itemView.findViewById(ViewIds.vDeliveryCost)
        private val deliveryChangeButton: Button = itemView.findViewById(ViewIds.vDeliveryChange)
        private val deliveryMessage: TextView = itemView.findViewById(ViewIds.vDeliveryMessage)

        private val deliveryContactLayout: MaterialCardView = itemView.findViewById(ViewIds.vLayoutDeliveryContact)
        private val deliveryContactTitle: TextView = itemView.findViewById(ViewIds.vDeliveryContactTitle)
        private val deliveryContact: TextView = itemView.findViewById(ViewIds.vDeliveryContact)

        private val paymentLayout: MaterialCardView = itemView.findViewById(ViewIds.vLayoutPayment)
        private val paymentTitle: TextView = itemView.findViewById(ViewIds.vPayment)

        private val monthlyPaymentTitle: TextView = itemView.findViewById(ViewIds.vMonthlyPaymentTitle)
        private val monthlyPayment: TextView = itemView.findViewById(ViewIds.vMonthlyPayment)
        private var paymentCardLayout: LinearLayout = itemView.findViewById(ViewIds.vLayoutPaymentCard)
        private var paymentCardLastDigits: TextView = itemView.findViewById(ViewIds.vPaymentCardLastDigits)
        private var paymentCardSystem: ImageView = itemView.findViewById(ViewIds.vPaymentCardSystem)

        private val paymentChangeButton: Button = itemView.findViewById(ViewIds.vPaymentChange)
        private val paymentMessage: TextView = itemView.findViewById(ViewIds.vPaymentMessage)

        /**
         * Same pattern as purchasesAdapter. It relies on the CertificatesAdapter set in init.
         */
        private val certificatesAdapter get() = certificatesList.adapter as CertificatesAdapter
        private val certificatesLayout: LinearLayout = itemView.findViewById(ViewIds.vLayoutCertificates)
        private val certificatesList: RecyclerView = itemView.findViewById(ViewIds.vListCertificates)
        private val addCertificateButton: Button = itemView.findViewById(ViewIds.vAddCertificate)

        private val callbackCheckBox: MaterialCheckBox = itemView.findViewById(ViewIds.vCallback)
        private val commentLayout: LinearLayout = itemView.findViewById(ViewIds.vLayoutComment)
        private val commentInput: TextInputEditText = itemView.findViewById(ViewIds.vComment)
        /**
         * Holds the watcher added by the previous bind so it can be removed before setText.
         * Without that, the programmatic setText would fire onCommentChanged, and watchers would
         * pile up with every rebind.
         */
        private var commentWatcher: TextWatcherCallbacks? = null

        private val additionalFieldsTitle: TextView = itemView.findViewById(ViewIds.vAdditionalFieldsTitle)
        private val copyAdditionalFields: Button = itemView.findViewById(ViewIds.vCopyAdditionalFields)
        private val recipientMeRadio: MaterialRadioButton = itemView.findViewById(ViewIds.vRecipientMe)
        private val additionalFieldsMe: AdditionalFieldsView = itemView.findViewById(ViewIds.vAdditionalFieldsMe)
        private val recipientAnotherRadio: MaterialRadioButton = itemView.findViewById(ViewIds.vRecipientAnother)
        private val additionalFieldsAnother: AdditionalFieldsView = itemView.findViewById(ViewIds.vAdditionalFieldsAnother)

        private val additionalFieldsMessage: TextView = itemView.findViewById(ViewIds.vAdditionalFieldsMessage)

        /**
         * Both nested lists get their layout manager and adapter once per holder. bind only pushes
         * new data into them.
         */
        init {
            purchasesList.adapter = CheckoutPurchasesAdapter()
            // The purchases list cannot take focus and does not scroll by itself, so scrolling
            // goes to the outer order list.
            purchasesList.isFocusable = false
            purchasesList.layoutManager = LinearLayoutManager(purchasesList.context)
            purchasesList.isNestedScrollingEnabled = false
            purchasesList.setHasFixedSize(true)

            certificatesList.layoutManager = LinearLayoutManager(certificatesList.context)
            // The certificate callbacks find the order key when the event fires, not at bind time,
            // so a reused holder reports the order it currently shows.
            certificatesList.adapter = CertificatesAdapter(object : CertificatesAdapter.CertificatesAdapterListener {
                override fun onCertificateAdded(certificate: String, code: String) {
                    listener.onAddCertificate(ordersItems[adapterPosition].key, certificate, code)
                }

                override fun onCertificateSelected(certificate: String) {
                    listener.onCertificateSelect(ordersItems[adapterPosition].key, certificate)
                }
            })
            certificatesList.isNestedScrollingEnabled = false
        }

        /**
         * The sections are filled in this order: header, purchases, fulfillment, order message,
         * the order-info block (premium, delivery, cost, payment, certificates, callback,
         * comment), additional fields, and finally the three per-section messages.
         */
        fun bind(orderItem: CheckoutItem) {
            orderItem.number?.let { orderNumber.text = context.getString(R.string.checkout_order_number, it) }
            orderDetailsButton.setOnClickListener { listener.onOrderDetailsClick() }
            // The purchases of this order replace what the nested adapter showed for the previous
            // order.
            purchasesAdapter.onPurchasesUpdate(orderItem.purchases)
            deliveryChangeButton.setOnClickListener {
                listener.onDeliveryChange(ordersItems[adapterPosition].key)
            }

            // The fulfillment row's visibility follows the item's flag. Its click carries no order
            // key.
            fulfillmentLayout.visibility = if (orderItem.fulfillment) View.VISIBLE else View.GONE
            fulfillmentLayout.setOnClickListener { listener.onFulfillmentClick() }

            // The order message view is shown only when a message object exists. That object
            // supplies both the text and the background resource.
            orderMessage.visibility = if (orderItem.orderMessage == null) View.GONE else View.VISIBLE
            orderItem.orderMessage?.let {
                orderMessage.text = it.message
                orderMessage.setBackgroundResource(it.backgroundResource)
            }

            // hasOrderInfo gates everything up to the additional fields. When it is false, only
            // the info layout and the comment are hidden.
            if (orderItem.hasOrderInfo) {
                orderInfoLayout.visibility = View.VISIBLE

                // A null premium or status hides the block, and so does any status other than the
                // three handled. "active" and "available" also need a recommendation, or the block
                // is hidden.
                orderItem.premium?.status?.let { status ->
                    when (status) {
                        "active" -> {
                            orderItem.premium.recommendation?.let {
                                premiumLayout.visibility = View.VISIBLE
                                premiumIcon.visibility = View.VISIBLE
                                premiumPriceLayout.visibility = View.GONE
                                premiumDone.visibility = View.VISIBLE
                                premiumDescription.text = context.getString(R.string.premium_active)
                                premiumArrow.visibility = View.GONE
                                premiumCheck.visibility = View.GONE
                                // setOnClickListener marks a view clickable even when the listener
                                // is null, so clickable is switched off explicitly to stop the row
                                // reacting to taps.
                                premiumLayout.setOnClickListener(null)
                                premiumLayout.isClickable = false
                            } ?: kotlin.run { premiumLayout.visibility = View.GONE }
                        }

                        "available" -> {
                            orderItem.premium.recommendation?.let {
                                premiumLayout.visibility = View.VISIBLE
                                premiumIcon.visibility = View.VISIBLE
                                premiumPriceLayout.visibility = View.VISIBLE
                                premiumPriceValue.text = it.price.formatPrice()
                                premiumDone.visibility = View.GONE
                                premiumDescription.text = it.description
                                premiumArrow.visibility = View.VISIBLE
                                premiumCheck.visibility = View.GONE
                                // In the "available" state, the whole premium row opens the
                                // premium details, and it shows the recommendation's formatted
                                // price and description.
                                premiumLayout.setOnDebouncedClickListener { listener.onPremiumDetails() }
                            } ?: kotlin.run { premiumLayout.visibility = View.GONE }
                        }

                        "waiting" -> {
                            // In the "waiting" state the row itself is not clickable. The separate
                            // check button carries the activate action.
                            premiumLayout.visibility = View.VISIBLE
                            premiumIcon.visibility = View.GONE
                            premiumDescription.text = context.getString(R.string.premium_waiting)
                            premiumArrow.visibility = View.GONE
                            premiumCheck.visibility = View.VISIBLE
                            premiumCheck.setOnDebouncedClickListener { listener.onPremiumActivate() }
                            premiumLayout.setOnClickListener(null)
                            premiumLayout.isClickable = false
                        }

                        else -> premiumLayout.visibility = View.GONE
                    }
                } ?: kotlin.run { premiumLayout.visibility = View.GONE }

                // The contact card is hidden first and shown again only in the branch that has a
                // phone or email.
                deliveryContactLayout.visibility = View.GONE
                // There are three cases. A delivery method is set: show the full delivery info. No
                // method but a phone or email: show the contact card. Neither: show only a button
                // asking to choose a delivery method.
                if (orderItem.deliveryMethod.isNotEmpty()) {
                    deliveryLayout.visibility = View.VISIBLE
                    deliveryInfoLayout.visibility = View.VISIBLE
                    deliveryChangeButton.setText(R.string.common_change)
                    deliveryMethod.text = orderItem.deliveryMethod

                    // Tapping the time chooser leads to changing the delivery when no address
                    // exists yet, and to changing the address once there is one.
                    if (orderItem.deliveryAddress.isEmpty()) {
                        deliveryAddress.text = context.getString(R.string.checkout_no_address)
                        deliveryChooseTime.setOnClickListener { listener.onDeliveryChange(ordersItems[adapterPosition].key) }
                    } else {
                        deliveryAddress.text = orderItem.deliveryAddress
                        deliveryChooseTime.setOnClickListener { listener.onAddressChange(ordersItems[adapterPosition].key) }
                    }

                    // The interval text shows only while no time is chosen. For example, with an
                    // interval and an address but deliveryTime null it is visible. Once
                    // deliveryTime is non-empty it is hidden, and the ChooseTimeView shows the
                    // time instead.
                    if (orderItem.deliveryInterval.isNotEmpty() && orderItem.deliveryAddress.isNotEmpty() && orderItem.deliveryTime.isNullOrEmpty()) {
                        deliveryInterval.visibility = View.VISIBLE
                        deliveryInterval.text = orderItem.deliveryInterval
                    } else {
                        deliveryInterval.visibility = View.GONE
                    }

                    deliveryChooseTime.setTime(orderItem.deliveryTime)
                    // The time chooser's visibility depends only on hasChooseTime, even though
                    // setTime was just called with whatever time the item holds.
                    deliveryChooseTime.visibility = if (orderItem.hasChooseTime) View.VISIBLE else View.GONE
                } else if (orderItem.phone != null || orderItem.email != null) {
                    deliveryLayout.visibility = View.GONE
                    deliveryContactLayout.visibility = View.VISIBLE

                    // The phone wins over the email. The email is shown only when phone is null.
                    orderItem.phone?.let {
                        deliveryContactTitle.text = context.getString(R.string.delivery_phone_text)
                        deliveryContact.text = it.formatPhone()
                    } ?: orderItem.email?.let {
                        deliveryContactTitle.text = context.getString(R.string.delivery_email_text)
                        deliveryContact.text = it
                    }

                    // Tapping the contact card goes to the same delivery change flow as the change
                    // button.
                    deliveryContactLayout.setOnClickListener {
                        listener.onDeliveryChange(ordersItems[adapterPosition].key)
                    }

                    // When delivery errors are on, the contact card turns red whatever its
                    // content, because this branch runs only when the delivery method is empty.
                    if (showDeliveryErrors) deliveryContactLayout.setStrokeColor(ContextCompat.getColor(context, R.color.red))
                    else deliveryContactLayout.setStrokeColor(ContextCompat.getColor(context, R.color.black_20))
                } else {
                    deliveryLayout.visibility = View.VISIBLE
                    deliveryInfoLayout.visibility = View.GONE
                    deliveryChooseTime.visibility = View.GONE
                    deliveryChangeButton.setText(R.string.checkout_choose_delivery_method)
                }

                // Red outline when the method or the address is empty. An empty address also turns
                // the address text red. Otherwise, for example with the method empty, the address
                // set and deliveryTime null, the time chooser shows its error.
                if (showDeliveryErrors && (orderItem.deliveryMethod.isEmpty() || orderItem.deliveryAddress.isEmpty())) {
                    deliveryLayout.setStrokeColor(ContextCompat.getColor(context, R.color.red))
                    if (orderItem.deliveryAddress.isEmpty()) deliveryAddress.setTextColor(ContextCompat.getColor(context, R.color.red))
                    else if (orderItem.deliveryTime == null) deliveryChooseTime.showError()
                } else {
                    // The address color is set back here because a reused holder may still show
                    // the red from another order.
                    deliveryLayout.setStrokeColor(ContextCompat.getColor(context, R.color.black_20))
                    deliveryAddress.setTextColor(ContextCompat.getColor(context, R.color.black_60))
                }

                // A null discounted cost, including a null deliveryCost, shows the tariffs text. A
                // discounted cost of 0 shows "free" in bold green. Any other value is formatted
                // with the cost's currency.
                when (orderItem.deliveryCost?.costWithDiscount) {
                    null -> {
                        deliveryCostWithDiscount.text = context.getString(R.string.delivery_by_tariffs)
                        deliveryCostWithDiscount.setTextColor(ContextCompat.getColor(context, R.color.rozetka_black))
                        // Each branch sets the text style again, because the view may keep bold
                        // from an earlier "free" order.
                        deliveryCostWithDiscount.setTypeface(deliveryCostWithDiscount.typeface, Typeface.NORMAL)
                    }

                    0 -> {
                        deliveryCostWithDiscount.text = context.getString(R.string.checkout_free)
                        deliveryCostWithDiscount.setTextColor(ContextCompat.getColor(context, R.color.rozetka_green))
                        deliveryCostWithDiscount.setTypeface(deliveryCostWithDiscount.typeface, Typeface.BOLD)
                    }

                    else -> {
                        deliveryCostWithDiscount.text = orderItem.deliveryCost?.costWithDiscount.formatOptionalPrice(orderItem.deliveryCost?.currency)
                        deliveryCostWithDiscount.setTextColor(ContextCompat.getColor(context, R.color.rozetka_black))
                        deliveryCostWithDiscount.setTypeface(deliveryCostWithDiscount.typeface, Typeface.NORMAL)
                    }
                }
                deliveryCostWithDiscount.visibility = View.VISIBLE

                // The crossed-out full price appears only when there is a real discount. Cost 100
                // with 80 after discount shows it; equal values hide it.
                deliveryCost.visibility =
                    if (orderItem.deliveryCost != null && orderItem.deliveryCost.cost > orderItem.deliveryCost.costWithDiscount) View.VISIBLE else View.GONE
                // The text is set even when the view is hidden, with formatOptionalPrice given
                // possibly null values.
                deliveryCost.text = orderItem.deliveryCost?.cost.formatOptionalPrice(orderItem.deliveryCost?.currency)

                // Resolves the key at click time, like the other key-based handlers.
                paymentChangeButton.setOnClickListener {
                    listener.onPaymentChange(ordersItems[adapterPosition].key)
                }

                // Only a missing payment turns the card red, and only after enablePaymentErrors.
                if (showPaymentErrors && orderItem.payment == null) paymentLayout.setStrokeColor(ContextCompat.getColor(context, R.color.red))
                else paymentLayout.setStrokeColor(ContextCompat.getColor(context, R.color.black_20))

                // With no payment, the "not selected" title and the choose button replace the card
                // and monthly payment rows.
                if (orderItem.payment == null) {
                    paymentTitle.text = context.getString(R.string.delivery_not_selected)
                    paymentChangeButton.setText(R.string.checkout_choose_payment)
                    paymentCardLayout.visibility = View.GONE
                    monthlyPaymentTitle.visibility = View.GONE
                    monthlyPayment.visibility = View.GONE
                } else {
                    paymentTitle.text = orderItem.payment.title
                    paymentChangeButton.setText(R.string.common_change)

                    val paymentsMethodsTerms = orderItem.payment.paymentsMethodsTerms
                    // The monthly payment row appears only when the terms exist and the amount is
                    // above zero. A zero amount hides it.
                    if (paymentsMethodsTerms != null && paymentsMethodsTerms.monthlyPayment > 0) {
                        monthlyPaymentTitle.visibility = View.VISIBLE
                        monthlyPayment.visibility = View.VISIBLE
                        monthlyPayment.text = paymentsMethodsTerms.monthlyPayment.formatOptionalPrice(paymentsMethodsTerms.currency)
                    } else {
                        monthlyPaymentTitle.visibility = View.GONE
                        monthlyPayment.visibility = View.GONE
                    }

                    if (orderItem.card == null) {
                        paymentCardLayout.visibility = View.GONE
                    } else {
                        // Shows the last four characters of the mask, for example "****1234" gives
                        // "1234". A mask shorter than four characters is shown whole.
                        paymentCardLastDigits.text = orderItem.card.mask.takeLast(4)
                        paymentCardSystem.visibility = View.VISIBLE
                        // One of two card-system icons is chosen. If the card matches neither, the
                        // icon is hidden but the digits stay visible.
                        if (orderItem.card.isVisa) paymentCardSystem.setDrawableRes(R.drawable.ic_visa)
                        else if (orderItem.card.isMastercard) paymentCardSystem.setDrawableRes(R.drawable.ic_mastercard)
                        else paymentCardSystem.visibility = View.GONE
                        paymentCardLayout.visibility = View.VISIBLE
                    }
                }

                // certificatesCount is the allowed number of certificates. The add button stays
                // while fewer are attached: with a count of 3, one certificate shows it and three
                // hide it.
                if (orderItem.certificatesCount > 0) {
                    certificatesLayout.visibility = View.VISIBLE
                    certificatesAdapter.setItems(orderItem.certificates)

                    addCertificateButton.visibility = if (orderItem.certificates.size < orderItem.certificatesCount) View.VISIBLE else View.GONE
                    addCertificateButton.setOnClickListener {
                        // Adding goes through the selection callback with an empty certificate
                        // string.
                        listener.onCertificateSelect(ordersItems[adapterPosition].key, "")
                    }
                } else {
                    certificatesLayout.visibility = View.GONE
                }

                // The checkbox's visibility follows hasCallback. Its state and handler are set
                // only when it is shown.
                callbackCheckBox.visibility = if (orderItem.hasCallback) View.VISIBLE else View.GONE
                if (orderItem.hasCallback) {
                    // The old handler is removed before isChecked is set, so the programmatic
                    // change is not reported to the listener as a user toggle.
                    callbackCheckBox.setOnCheckedChangeListener(null)
                    callbackCheckBox.isChecked = orderItem.callback
                    callbackCheckBox.setOnCheckedChangeListener { _, isChecked ->
                        commentLayout.visibility = if (isChecked && ordersItems[adapterPosition].hasComment) View.VISIBLE else View.GONE
                        listener.onCallbackChanged(ordersItems[adapterPosition].key, isChecked)
                    }
                }

                // The comment field's visibility on bind follows the same rule as in the checkbox
                // handler: callback set and hasComment true.
                commentLayout.visibility = if (orderItem.callback && orderItem.hasComment) View.VISIBLE else View.GONE
                commentWatcher?.let { commentInput.removeTextChangedListener(it) }
                commentInput.setText(orderItem.comment)
                val watcher = object : TextWatcherCallbacks {
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        listener.onCommentChanged(ordersItems[adapterPosition].key, s.toString())
                    }
                }
                commentWatcher = watcher
                commentInput.addTextChangedListener(watcher)
            } else {
                orderInfoLayout.visibility = View.GONE
                commentLayout.visibility = View.GONE
            }

            // The additional-fields section is independent of hasOrderInfo, so it can appear even
            // when the info block is hidden.
            if (orderItem.hasAdditionalFields) {
                additionalFieldsTitle.visibility = View.VISIBLE
                // The copy button is never offered on the first card. adapterPosition is read
                // during bind here.
                copyAdditionalFields.visibility = if (orderItem.canCopyAdditionalFields && adapterPosition != 0) View.VISIBLE else View.GONE
                copyAdditionalFields.setOnClickListener {
                    // Only this handler checks for NO_POSITION before indexing ordersItems.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        listener.onCopyAdditionalFields(ordersItems[adapterPosition].key)
                    }
                }

                if (orderItem.hasRecipient) {
                    recipientMeRadio.visibility = View.VISIBLE
                    recipientAnotherRadio.visibility = View.VISIBLE
                    // Both handlers are cleared before the checked states are set, so restoring
                    // the saved choice does not report a change or flip the other radio.
                    recipientMeRadio.setOnCheckedChangeListener(null)
                    recipientAnotherRadio.setOnCheckedChangeListener(null)

                    // recipientAnother has three states. false selects the "me" fields, true
                    // selects the "another" fields, and null means no choice yet, so both radios
                    // are unchecked and both field groups hidden.
                    if (orderItem.recipientAnother == false) {
                        recipientMeRadio.isChecked = true
                        additionalFieldsMe.visibility = View.VISIBLE
                        recipientAnotherRadio.isChecked = false
                        additionalFieldsAnother.visibility = View.GONE
                    } else if (orderItem.recipientAnother == true) {
                        recipientMeRadio.isChecked = false
                        additionalFieldsMe.visibility = View.GONE
                        recipientAnotherRadio.isChecked = true
                        additionalFieldsAnother.visibility = View.VISIBLE
                    } else {
                        recipientMeRadio.isChecked = false
                        recipientAnotherRadio.isChecked = false
                        additionalFieldsMe.visibility = View.GONE
                        additionalFieldsAnother.visibility = View.GONE
                    }

                    // The two radios are kept mutually exclusive here. Each handler acts only on a
                    // check, so unchecking the other radio does not start a loop. The handler
                    // writes the choice into the shared item before notifying the listener, and
                    // resets a red title left by a missing-choice error.
                    recipientMeRadio.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            additionalFieldsTitle.setTextColor(ContextCompat.getColor(context, R.color.rozetka_black))
                            additionalFieldsMe.visibility = View.VISIBLE
                            recipientAnotherRadio.isChecked = false
                            additionalFieldsAnother.visibility = View.GONE
                            ordersItems[adapterPosition].recipientAnother = false
                            listener.onRecipientChanged(ordersItems[adapterPosition].key, false)
                        }
                    }

                    recipientAnotherRadio.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            additionalFieldsTitle.setTextColor(ContextCompat.getColor(context, R.color.rozetka_black))
                            recipientMeRadio.isChecked = false
                            additionalFieldsMe.visibility = View.GONE
                            additionalFieldsAnother.visibility = View.VISIBLE
                            ordersItems[adapterPosition].recipientAnother = true
                            listener.onRecipientChanged(ordersItems[adapterPosition].key, true)
                        }
                    }
                } else {
                    // Without a recipient choice, only the "me" fields are shown, with no radios.
                    recipientMeRadio.visibility = View.GONE
                    additionalFieldsMe.visibility = View.VISIBLE
                    recipientAnotherRadio.visibility = View.GONE
                    additionalFieldsAnother.visibility = View.GONE
                }

                // Both field views forward to the shared additionalFieldsListener. Its events
                // carry the AdditionalFieldItem and no order key.
                additionalFieldsMe.setListener(additionalFieldsListener)
                additionalFieldsAnother.setListener(additionalFieldsListener)

                // Errors are shown only on the selected recipient's fields. With no selection, the
                // title turns red instead and neither group shows field errors. In the else branch
                // the flag is false, so no errors are shown.
                if (showAdditionalFieldsErrors) {
                    if (orderItem.recipientAnother == true) {
                        additionalFieldsMe.setFields(orderItem.additionalFieldsMe, false)
                        additionalFieldsAnother.setFields(orderItem.additionalFieldsAnother, showAdditionalFieldsErrors)
                    } else if (orderItem.recipientAnother == false) {
                        additionalFieldsMe.setFields(orderItem.additionalFieldsMe, showAdditionalFieldsErrors)
                        additionalFieldsAnother.setFields(orderItem.additionalFieldsAnother, false)
                    } else {
                        additionalFieldsTitle.setTextColor(ContextCompat.getColor(context, R.color.red))
                        additionalFieldsMe.setFields(orderItem.additionalFieldsMe, false)
                        additionalFieldsAnother.setFields(orderItem.additionalFieldsAnother, false)
                    }
                } else {
                    additionalFieldsTitle.setTextColor(ContextCompat.getColor(context, R.color.rozetka_black))
                    additionalFieldsMe.setFields(orderItem.additionalFieldsMe, showAdditionalFieldsErrors)
                    additionalFieldsAnother.setFields(orderItem.additionalFieldsAnother, showAdditionalFieldsErrors)
                }
            } else {
                additionalFieldsTitle.visibility = View.GONE
                copyAdditionalFields.visibility = View.GONE
                recipientMeRadio.visibility = View.GONE
                additionalFieldsMe.visibility = View.GONE
                recipientAnotherRadio.visibility = View.GONE
                additionalFieldsAnother.visibility = View.GONE
            }

            // The three section messages are set on every bind, whatever the branches above did,
            // and each view is hidden when its message is null.
            val paymentErrors = orderItem.paymentMessage
            paymentMessage.text = paymentErrors?.message
            paymentMessage.visibility = if (paymentErrors == null) View.GONE else View.VISIBLE
            paymentErrors?.let { paymentMessage.setBackgroundResource(it.backgroundResource) }

            val deliveryErrors = orderItem.deliveryMessage
            deliveryMessage.text = deliveryErrors?.message
            deliveryMessage.visibility = if (deliveryErrors == null) View.GONE else View.VISIBLE
            deliveryErrors?.let { deliveryMessage.setBackgroundResource(it.backgroundResource) }

            val fieldsErrorsMessage = orderItem.additionalFieldsMessage
            additionalFieldsMessage.text = fieldsErrorsMessage?.message
            additionalFieldsMessage.visibility = if (fieldsErrorsMessage == null) View.GONE else View.VISIBLE
            fieldsErrorsMessage?.let { additionalFieldsMessage.setBackgroundResource(it.backgroundResource) }
        }

        /**
         * Built while the holder is constructed, so it is ready before the first bind even though
         * it is declared below bind.
         */
        private val additionalFieldsListener = object : AdditionalFieldsView.AdditionalFieldsViewListener {
            override fun onAdditionalFieldChanged(additionalFieldItem: AdditionalFieldItem) {
                listener.onAdditionalFieldChanged(additionalFieldItem)
            }

            override fun onAdditionalFieldSelected(additionalFieldItem: AdditionalFieldItem) {
                listener.onAdditionalFieldSelected(additionalFieldItem)
            }
        }
    }

    /**
     * The key-based callbacks name the order by CheckoutItem.key. The premium, details,
     * fulfillment and additional-field callbacks carry no order key.
     */
    interface CheckoutOrdersListener {
        fun onCopyAdditionalFields(key: String)
        fun onCommentChanged(key: String, comment: String)
        fun onAddCertificate(key: String, certificate: String, code: String)
        fun onDeliveryChange(key: String)
        fun onCallbackChanged(key: String, checked: Boolean)
        fun onAddressChange(key: String)
        fun onPaymentChange(key: String)
        fun onOrderDetailsClick()
        fun onPremiumActivate()
        fun onAdditionalFieldChanged(additionalFieldItem: AdditionalFieldItem)
        fun onAdditionalFieldSelected(additionalFieldItem: AdditionalFieldItem)
        fun onPremiumDetails()
        fun onFulfillmentClick()
        fun onRecipientChanged(key: String, recipientAnother: Boolean)
        fun onCertificateSelect(key: String, certificate: String)
    }
}
