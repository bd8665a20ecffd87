/*
 * Shows the details of one order, fills each section of the screen from the OrderViewModel state
 * and turns the view model's one-off events into navigation, dialogs, activity launches, Google
 * Pay calls and location requests. The lifecycle order matters: onCreate builds the location
 * client, registers the dialog and payment result listeners and hands the view model a
 * Fingerprint, and onViewCreated wires the click handlers, checks Google Pay readiness and then
 * starts observing state. Every state emission re-runs showOrder, which sets the visibility and
 * text of every section again from the current Order. Clicks on the screen go to view model
 * methods, and the replies come back as events through onUnhandledEvent. Views are looked up
 * through requireView on each access, so none of these members may run before onViewCreated or
 * after the view is destroyed.
 */
package ua.com.eldera.shop.screen.orders.order

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.client.LocationClient
import ua.com.eldera.shop.helper.PaymentsHelper
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.market.chats.MarketChatsFragment
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.offer.tabcomments.comments.NewCommentActivity
import ua.com.eldera.shop.screen.orders.OrdersViewModel
import ua.com.eldera.shop.screen.orders.complaint.OrderComplaintFragment
import ua.com.eldera.shop.screen.orders.credit_broker.invite.CreditBrokerInviteFragment
import ua.com.eldera.shop.screen.premium.PremiumFragment
import ua.com.eldera.shop.screen.warranty.create.WarrantyProductsFragment
import ua.com.eldera.shop.ui.dialog.PermissionDialog
import ua.com.eldera.shop.ui.feedback.FeedbackActivity
import ua.com.eldera.shop.ui.onlinepayment.OnlinePaymentActivity
import ua.com.eldera.shop.ui.queueticket.QueueTicketActivity
import ua.com.eldera.shop.ui.shopreview.ShopReviewActivity
import ua.com.eldera.shop.ui.warranty.WarrantyCardsActivity
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.ui.widget.QueueGetTicketView
import ua.com.eldera.shop.ui.widget.QueueTicketView
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.capitalizeFirstLetter
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.dialPhone
import ua.com.eldera.shop.utils.exts.format
import ua.com.eldera.shop.utils.exts.formatAmount
import ua.com.eldera.shop.utils.exts.formatBonuses
import ua.com.eldera.shop.utils.exts.formatCurrency
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.fromHtml
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.utils.exts.hasPermission
import ua.com.eldera.shop.utils.exts.isGooglePlayServicesAvailable
import ua.com.eldera.shop.util.ext.isLocationEnabled
import ua.com.eldera.shop.utils.exts.openLink
import ua.com.eldera.shop.utils.exts.prepareHtml
import ua.com.eldera.shop.utils.exts.safeNavigate
import ua.com.eldera.shop.utils.exts.showInfoDialog
import app.ui.ext.collapse
import app.ui.ext.expand
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import javax.inject.Inject

/**
 * This fragment shows details about an order
 */
class OrderFragment : BaseOrderFragment(R.layout.fragment_order, R.id.orderFragment, "Order") {

    /**
     * Fragment-scoped view model that supplies the state, loading flag and events; it overrides
     * the view model declared by BaseOrderFragment.
     */
    override val viewModel: OrderViewModel by viewModels()

    /**
     * Set in onCreate from the host activity. getCurrentLocation calls it without a check, so it
     * must not run before onCreate.
     */
    private lateinit var locationClient: LocationClient

    /**
     * Injected helper that builds the Google Pay readiness request, the PaymentsClient and the
     * payment data request, and pulls the token out of a PaymentData result.
     */
    @Inject
    protected lateinit var paymentsHelper: PaymentsHelper
    /**
     * Stays null until checkGooglePayAvailability finds Play services. While it is null,
     * GooglePayRequest events are dropped without any message.
     */
    private var paymentsClient: PaymentsClient? = null

    // views are looked up in the current fragment view on every access
    private val vLayoutScroll: NestedScrollView
            get() = requireView().findViewById(R.id.vLayoutScroll)
    private val vTopInfo: LinearLayout
            get() = requireView().findViewById(R.id.vTopInfo)
    private val vLayoutStatusHistoryHeader: LinearLayout
            get() = requireView().findViewById(R.id.vLayoutStatusHistoryHeader)
    private val vLayoutStatusHistory: LinearLayout
            get() = requireView().findViewById(R.id.vLayoutStatusHistory)
    private val vLayoutTtn: LinearLayout
            get() = requireView().findViewById(R.id.vLayoutTtn)
    private val vLayoutOrderCost: LinearLayout
            get() = requireView().findViewById(R.id.vLayoutOrderCost)
    private val vLayoutHoldBonuses: LinearLayout
            get() = requireView().findViewById(R.id.vLayoutHoldBonuses)
    private val vLayoutBonusCharge: LinearLayout
            get() = requireView().findViewById(R.id.vLayoutBonusCharge)
    private val vLayoutExtendReserve: LinearLayout
            get() = requireView().findViewById(R.id.vLayoutExtendReserve)
    private val vLayoutRaiseToFloor: LinearLayout
            get() = requireView().findViewById(R.id.vLayoutRaiseToFloor)
    private val vLayoutCertificatesDiscount: LinearLayout
            get() = requireView().findViewById(R.id.vLayoutCertificatesDiscount)
    private val vLayoutPaymentMethod: LinearLayout
            get() = requireView().findViewById(R.id.vLayoutPaymentMethod)
    private val vLayoutPaymentStatus: LinearLayout
            get() = requireView().findViewById(R.id.vLayoutPaymentStatus)
    private val vLayoutDelivery: LinearLayout
            get() = requireView().findViewById(R.id.vLayoutDelivery)
    private val vLayoutPayExpire: LinearLayout
            get() = requireView().findViewById(R.id.vLayoutPayExpire)
    private val vLayoutComment: LinearLayout
            get() = requireView().findViewById(R.id.vLayoutComment)
    private val vLayoutDeliveryInfo: ConstraintLayout
            get() = requireView().findViewById(R.id.vLayoutDeliveryInfo)
    private val vLayoutDeliveryPrice: LinearLayout
            get() = requireView().findViewById(R.id.vLayoutDeliveryPrice)

    /**
     * The adapter of this list is set in initViews and cast back to OrderPurchasesAdapter on every
     * render.
     */
    private val vListStatusHistory: RecyclerView get() = requireView().findViewById(R.id.vListStatusHistory)
    private val vListPurchases: RecyclerView get() = requireView().findViewById(R.id.vListPurchases)
    private val vStatusTitle: TextView
            get() = requireView().findViewById(R.id.vStatusTitle)
    private val vCreditMessage: TextView
            get() = requireView().findViewById(R.id.vCreditMessage)
    private val vFillCreditBrokerForm: Button
            get() = requireView().findViewById(R.id.vFillCreditBrokerForm)
    private val vCreditBrokerMessage: TextView
            get() = requireView().findViewById(R.id.vCreditBrokerMessage)
    private val vDeliveryAddressTitle: TextView
            get() = requireView().findViewById(R.id.vDeliveryAddressTitle)
    private val vDeliveryAddress: TextView
            get() = requireView().findViewById(R.id.vDeliveryAddress)
    private val vDeliverySchedule: TextView
            get() = requireView().findViewById(R.id.vDeliverySchedule)
    private val vDeliveryPhone: TextView
            get() = requireView().findViewById(R.id.vDeliveryPhone)
    private val vDeliveryRecipient: TextView
            get() = requireView().findViewById(R.id.vDeliveryRecipient)
    private val vDeliveryScheduleTitle: TextView
            get() = requireView().findViewById(R.id.vDeliveryScheduleTitle)
    private val vDeliveryPhoneTitle: TextView
            get() = requireView().findViewById(R.id.vDeliveryPhoneTitle)
    private val vDeliveryCost: TextView
            get() = requireView().findViewById(R.id.vDeliveryCost)
    private val vDeliveryServiceTitle: TextView
            get() = requireView().findViewById(R.id.vDeliveryServiceTitle)
    private val vDeliveryAddressNavigate: ImageView
            get() = requireView().findViewById(R.id.vDeliveryAddressNavigate)
    private val vDiscountCost: TextView
            get() = requireView().findViewById(R.id.vDiscountCost)
    private val vHoldBonusesValue: TextView
            get() = requireView().findViewById(R.id.vHoldBonusesValue)
    private val vHoldBonusesTitle: TextView
            get() = requireView().findViewById(R.id.vHoldBonusesTitle)
    private val vBonusChargeValue: TextView
            get() = requireView().findViewById(R.id.vBonusChargeValue)
    private val vReserveExpirationDate: TextView
            get() = requireView().findViewById(R.id.vReserveExpirationDate)
    private val vExtendReserve: Button
            get() = requireView().findViewById(R.id.vExtendReserve)
    private val vTtn: TextView
            get() = requireView().findViewById(R.id.vTtn)
    private val vTtnCopy: ImageView
            get() = requireView().findViewById(R.id.vTtnCopy)
    private val vCertificatesDiscount: TextView
            get() = requireView().findViewById(R.id.vCertificatesDiscount)
    private val vRaiseToFloorValue: TextView
            get() = requireView().findViewById(R.id.vRaiseToFloorValue)
    private val vPaymentMethodTitle: TextView
            get() = requireView().findViewById(R.id.vPaymentMethodTitle)
    private val vPaymentCreditDetails: TextView
            get() = requireView().findViewById(R.id.vPaymentCreditDetails)
    private val vCreditDetailsLink: TextView
            get() = requireView().findViewById(R.id.vCreditDetailsLink)
    private val vPaymentMethodDescription: TextView
            get() = requireView().findViewById(R.id.vPaymentMethodDescription)
    private val vPaymentStatusTitle: TextView
            get() = requireView().findViewById(R.id.vPaymentStatusTitle)
    private val vPaymentLogo: ImageView
            get() = requireView().findViewById(R.id.vPaymentLogo)
    private val vStatusHistoryDate: TextView
            get() = requireView().findViewById(R.id.vStatusHistoryDate)
    private val vStatusHistoryArrow: ImageView
            get() = requireView().findViewById(R.id.vStatusHistoryArrow)
    private val vPayLogo: ImageView
            get() = requireView().findViewById(R.id.vPayLogo)
    private val vPayExpire: TextView
            get() = requireView().findViewById(R.id.vPayExpire)
    private val vDeliveryInterval: TextView
            get() = requireView().findViewById(R.id.vDeliveryInterval)
    private val vOnlinePay: Button
            get() = requireView().findViewById(R.id.vOnlinePay)
    private val vGooglePay: Button
            get() = requireView().findViewById(R.id.vGooglePay)
    private val vComment: TextView
            get() = requireView().findViewById(R.id.vComment)
    private val vPaymentDescription: TextView
            get() = requireView().findViewById(R.id.vPaymentDescription)
    private val vFulfillment: LinearLayout
            get() = requireView().findViewById(R.id.vFulfillment)
    private val vRepeat: Button
            get() = requireView().findViewById(R.id.vRepeat)
    private val vLeaveComplaint: Button
            get() = requireView().findViewById(R.id.vLeaveComplaint)
    private val vCallCourier: Button
            get() = requireView().findViewById(R.id.vCallCourier)
    /**
     * Exactly one of the two queue widgets is shown when the order has queue info: the get-ticket
     * view before a ticket exists, the ticket view after.
     */
    private val vQueueGetTicketView: QueueGetTicketView get() = requireView().findViewById(R.id.vQueueGetTicketView)
    private val vQueueTicketView: QueueTicketView get() = requireView().findViewById(R.id.vQueueTicketView)
    private val vLeaveCommentAboutService: Button
            get() = requireView().findViewById(R.id.vLeaveCommentAboutService)
    private val vWarranty: Button
            get() = requireView().findViewById(R.id.vWarranty)
    private val vReceipt: Button
            get() = requireView().findViewById(R.id.vReceipt)
    private val vCancel: Button
            get() = requireView().findViewById(R.id.vCancel)
    private val vWarrantyReturn: Button
            get() = requireView().findViewById(R.id.vWarrantyReturn)
    private val vWarrantyService: Button
            get() = requireView().findViewById(R.id.vWarrantyService)
    private val vContactSeller: Button
            get() = requireView().findViewById(R.id.vContactSeller)

    /**
     * Rebuilds the whole screen from one Order on every Success state and on every Loading state
     * that carries an order. Inside with(order), unqualified names such as programLoyalty, credit
     * and invoice are properties of the order.
     */
    private fun showOrder(order: Order) = with(order) {
        setToolbarTitle(getString(R.string.order_no, id.format()))
        // Reveals the scrollable content each time an order is rendered.
        vLayoutScroll.isVisible = true
        when (programLoyalty) {
            null -> {
                vLayoutHoldBonuses.isVisible = false
                vLayoutOrderCost.isVisible = false
            }
            else -> {
                // The hold row appears only for a positive hold. Types other than the two listed
                // leave the title text as it was.
                if (programLoyalty.hold > 0) {
                    vLayoutHoldBonuses.isVisible = true
                    when (programLoyalty.type) {
                        "instant_bonuses" -> vHoldBonusesTitle.text =
                            getString(R.string.order_hold_instant_bonuses)
                        "collected_bonuses" -> vHoldBonusesTitle.text =
                            getString(R.string.order_hold_collected_bonuses)
                    }
                    vHoldBonusesValue.text = programLoyalty.hold.format()
                }
                // The charge row is hidden for a zero or negative charge, and its text is set only
                // when the row is shown.
                vLayoutBonusCharge.isVisible = programLoyalty.charge > 0
                if (programLoyalty.charge > 0)
                    vBonusChargeValue.text = programLoyalty.charge.formatBonuses(requireContext())
            }
        }
        vStatusTitle.apply {
            text = statusTitle
            // The status text colour comes from the order itself, keyed by its status value.
            setTextColor(
                ContextCompat.getColor(
                    context,
                    order.getStatusColorResId(order.status)
                )
            )
            isVisible = true
        }
        when (credit) {
            null -> {
                vCreditBrokerMessage.isVisible = false
                vFillCreditBrokerForm.isVisible = false
            }
            else -> {
                // The warning is shown only for non-empty text. The text is assigned either way,
                // so a null warning clears the old text.
                vCreditBrokerMessage.isVisible = !credit.warningText.isNullOrEmpty()
                vCreditBrokerMessage.text = credit.warningText
                // The broker form button needs both conditions: formId null with formIdIsRequired
                // true shows it, while any non-null formId hides it.
                vFillCreditBrokerForm.isVisible =
                    credit.formId == null && credit.formIdIsRequired
            }
        }
        when (invoice) {
            null -> {
                // With no invoice, the order can still be payable through the plain online button.
                // It is labelled as unpaid in red, and Google Pay is never offered on this path.
                if (showOnlinePayButton) {
                    vLayoutPaymentStatus.isVisible = true
                    vPaymentStatusTitle.apply {
                        setText(R.string.order_unpaid)
                        setTextColor(ContextCompat.getColor(context, R.color.red))
                    }
                    vPaymentDescription.isVisible = false
                    vPayLogo.isVisible = false
                    vPayExpire.isVisible = false
                    vOnlinePay.isVisible = true
                    vOnlinePay.text = getString(R.string.order_pay)
                    vGooglePay.isVisible = false
                } else {
                    vLayoutPaymentStatus.isVisible = false
                    hidePayExtras()
                }
            }
            else -> {
                vLayoutPaymentStatus.isVisible = true
                vPaymentStatusTitle.text = invoice.statusTitle
                // The invoice status string picks the colour, the description and whether
                // repayment controls appear. Only "unpaid" (when not Apple Pay) and
                // "order_change_must_surcharge" reach showRepayInfo; every other branch hides the
                // payment extras.
                when (invoice.status) {
                    "paid" -> {
                        vPaymentStatusTitle.setTextColor(requireContext().getColorCompat(R.color.rozetka_green))
                        vPaymentDescription.isVisible = false
                        hidePayExtras()
                    }
                    "unpaid" -> {
                        vPaymentStatusTitle.setTextColor(requireContext().getColorCompat(R.color.red))
                        // An unpaid Apple Pay invoice gets an explanatory text instead of pay
                        // buttons.
                        if (order.payment?.type == "apple_pay") {
                            vPaymentDescription.isVisible = true
                            vPaymentDescription.text = getString(R.string.order_apple_pay_unavailable)
                            hidePayExtras()
                        } else {
                            vPaymentDescription.isVisible = false
                            showRepayInfo(order.payment?.type, invoice, getString(R.string.order_pay))
                        }
                    }
                    "cancelled" -> {
                        // A cancelled invoice hides the whole payment status block, not just the
                        // buttons.
                        vLayoutPaymentStatus.isVisible = false
                        hidePayExtras()
                    }
                    "suspended" -> {
                        vPaymentStatusTitle.setTextColor(requireContext().getColorCompat(R.color.purple))
                        vPaymentDescription.apply {
                            isVisible = true
                            text = invoice.title
                        }
                        hidePayExtras()
                    }
                    "expired" -> {
                        vPaymentStatusTitle.setTextColor(requireContext().getColorCompat(R.color.red))
                        vPaymentDescription.apply {
                            isVisible = true
                            text = invoice.title
                        }
                        hidePayExtras()
                    }
                    "order_change_return" -> {
                        vPaymentStatusTitle.setTextColor(
                            requireContext().getColorCompat(R.color.rozetka_green)
                        )
                        // Builds "<title> <amount>", with the amount formatted for the invoice
                        // currency. The separating space is always present, so the isNotEmpty
                        // check below passes even when the title is empty.
                        val text = String.format(
                            "%s %s",
                            invoice.title,
                            invoice.amount.formatCurrency(invoice.currency)
                        )
                        vPaymentDescription.apply {
                            isVisible = text.isNotEmpty()
                            this.text = text
                        }
                        hidePayExtras()
                    }
                    "order_change_must_surcharge" -> {
                        vPaymentStatusTitle.setTextColor(requireContext().getColorCompat(R.color.red))
                        vPaymentDescription.apply {
                            isVisible = true
                            text = invoice.title
                        }
                        // A surcharge shows the invoice title and offers repayment under the
                        // extra-payment label instead of the plain pay label.
                        showRepayInfo(order.payment?.type, invoice, getString(R.string.order_pay_extra))
                    }
                    else -> {
                        vPaymentStatusTitle.setTextColor(requireContext().getColorCompat(R.color.rozetka_black))
                        vPaymentDescription.isVisible = false
                        hidePayExtras()
                    }
                }
            }
        }
        when (queueInfo) {
            null -> {
                vQueueGetTicketView.isVisible = false
                vQueueTicketView.isVisible = false
            }
            else -> {
                // Set here for the queue case, but the final visibility of the top block is
                // recalculated near the end of this method.
                vTopInfo.isVisible = true
                val shouldShowTicket = queueTicket != null
                vQueueGetTicketView.isVisible = !shouldShowTicket
                vQueueTicketView.isVisible = shouldShowTicket
                // Only a non-null ticket is bound. With no ticket, the get-ticket view is shown
                // instead.
                queueTicket?.let { vQueueTicketView.bindTicket(it) }
            }
        }
        when {
            // Runs after the invoice branches, so its result replaces whatever visibility
            // hidePayExtras or showRepayInfo gave vPayLogo.
            order.payment?.logo.isNullOrEmpty() -> {
                vPayLogo.isVisible = false
            }
            else -> {
                vPayLogo.isVisible = true
                vPayLogo.loadImage(order.payment?.logo)
            }
        }

        // The fulfillment badge appears when at least one purchase's offer has merchantId 43.
        // Purchases without an offer do not count.
        vFulfillment.isVisible = purchases.any { it.offer?.merchantId == 43 }
        (vListPurchases.adapter as OrderPurchasesAdapter).updatePurchases(purchases, status)
        when {
            delivery == null -> {
                vLayoutDeliveryPrice.isVisible = false
                vLayoutDeliveryInfo.isVisible = false
            }
            else -> {
                // Visibility depends on the window title, but the text is the whole deliveryWindow
                // object's toString.
                vDeliveryInterval.isVisible = !delivery.deliveryWindow?.title.isNullOrEmpty()
                vDeliveryInterval.text = delivery.deliveryWindow.toString()
                // Completed orders get a grey frame around the delivery interval; all others get a
                // yellow one.
                if (order.isCompleted) {
                    vDeliveryInterval.setBackgroundResource(R.drawable.shape_rectangle_stroke_grey)
                } else {
                    vDeliveryInterval.setBackgroundResource(R.drawable.shape_rectangle_stroke_yellow)
                }
                vCallCourier.isVisible = !delivery.phoneNumberCourier.isNullOrEmpty()
                when {
                    // The delivery info block depends on the service title only. The navigate icon
                    // also needs delivery method id 1 and both coordinates, because the map action
                    // needs a point.
                    delivery.deliveryServiceTitle.isNotEmpty() -> {
                        vLayoutDeliveryInfo.isVisible = true
                        vDeliveryServiceTitle.text = delivery.deliveryServiceTitle.fromHtml()
                        vDeliveryAddressNavigate.isVisible =
                            delivery.deliveryMethodId == 1 &&
                            delivery.latitude != null && delivery.longitude != null
                    }
                    else -> {
                        vLayoutDeliveryInfo.isVisible = false
                    }
                }

                // delivery raiseToFloor
                val raiseToFloorDefault = order.delivery?.raiseToFloor?.let {
                    "${it.floor} ${getString(R.string.delivery_raise_to_floor_floor).lowercase()}" +
                            ", ${getString(R.string.delivery_raise_to_floor_lift)} " +
                            getString(if (it.lift) R.string.delivery_raise_to_floor_lift_yes else R.string.delivery_raise_to_floor_lift_no)
                } ?: ""

                // The address goes through prepareHtml and then fromHtml, and is flattened to
                // plain text before the floor details are appended.
                val addressStrInfo: String = delivery.address.prepareHtml().fromHtml().toString()
                // если не выбран адрес то убираем надпись
                val address =
                    delivery.raiseToFloor?.let {
                        "$addressStrInfo\n${it.floor} ${getString(R.string.delivery_raise_to_floor_floor).lowercase()}" +
                                ", ${getString(R.string.delivery_raise_to_floor_lift).lowercase()} " +
                                getString(if (it.lift) R.string.delivery_raise_to_floor_lift_yes else R.string.delivery_raise_to_floor_lift_no).lowercase()
                    } ?: addressStrInfo

                // With raiseToFloor present, the text gets a second line. For example, floor 5
                // with a lift gives the address, a newline, "5", the lowercased floor label, a
                // comma, and the lowercased lift label and yes label. That string always contains
                // the newline, so the checks below only hide an empty address when there is no
                // raiseToFloor.
                vDeliveryAddress.text = address
                vDeliveryAddressTitle.isVisible = address.isNotEmpty()
                vDeliveryAddress.isVisible = address.isNotEmpty()
                // The schedule title and value are shown together, only for a non-empty schedule.
                vDeliveryScheduleTitle.isVisible = !delivery.schedule.isNullOrEmpty()
                vDeliverySchedule.text = delivery.schedule
                vDeliverySchedule.isVisible = !delivery.schedule.isNullOrEmpty()
                vDeliveryRecipient.text = delivery.recipientTitle
                // The phone row is always shown when a delivery exists; formatPhone decides how
                // the raw phone reads.
                vDeliveryPhoneTitle.isVisible = true
                vDeliveryPhone.isVisible = true
                vDeliveryPhone.text = delivery.phone.formatPhone()
                vLayoutDeliveryPrice.isVisible = true
                // A null discounted cost reads as the lowercased by-tariffs text. A positive cost
                // is formatted as a price. Zero, or anything not above zero, reads as free.
                when (delivery.costWithDiscount) {
                    null -> vDeliveryCost.text = getString(R.string.delivery_by_tariffs).lowercase()
                    else -> {
                        vDeliveryCost.text = if (delivery.costWithDiscount > 0) {
                            delivery.costWithDiscount.formatPrice()
                        } else {
                            getString(R.string.checkout_free)
                        }
                    }
                }
            }
        }

        // Always set, with no visibility check of its own.
        vDiscountCost.text = order.discountCost.formatPrice()

        when {
            order.reserve == null -> vLayoutExtendReserve.isVisible = false
            else -> {
                vLayoutExtendReserve.isVisible = true
                // The prolong button follows canProlong, while the section itself is shown for any
                // reserve.
                vExtendReserve.isVisible = order.reserve.canProlong
                // Starts from the expiration label and, when a date exists, appends a space and
                // the "to" phrase with the capitalised formatted date. Without a date, only the
                // label remains.
                var dateFinal = getString(R.string.order_reserve_expiration_date)
                order.reserve.date?.let {
                    val date = dateFinal + " " + String.format(
                        getString(R.string.order_reserve_expiration_date_to),
                        it.formatDate().capitalizeFirstLetter()
                    )
                    dateFinal = date
                }
                vReserveExpirationDate.text = dateFinal
                // The expiration text appears only for a reserve that has already been extended.
                vReserveExpirationDate.isVisible = order.reserve.extended
            }
        }

        // The header can be focused and clicked only when there is history. Its date is taken from
        // the first entry of statusHistory.
        if (statusHistory.isNotEmpty()) {
            vStatusHistoryDate.text = statusHistory.first().created.formatDate()
            vStatusHistoryArrow.isVisible = true
            vLayoutStatusHistory.isVisible = true
            vLayoutStatusHistoryHeader.isFocusable = true
            vLayoutStatusHistoryHeader.isClickable = true
        } else {
            vLayoutStatusHistoryHeader.isFocusable = false
            vLayoutStatusHistoryHeader.isClickable = false
            vStatusHistoryArrow.isVisible = false
            vLayoutStatusHistory.isVisible = false
            vListStatusHistory.isVisible = false
        }

        // The tracking number row shows only for a non-empty ttn on an order that is not
        // completed.
        vLayoutTtn.isVisible = !order.ttn.isNullOrEmpty() && !order.isCompleted
        vTtn.text = order.ttn
        // isVisible reads the flag just set above, so the delivery block simply mirrors the TTN
        // row.
        vLayoutDelivery.isVisible = vLayoutTtn.isVisible
        // A null raise-to-floor cost hides the row, zero shows free, and any other value is
        // formatted as a price.
        order.delivery?.raiseToFloor?.costWithDiscount?.let { cost ->
            when {
                cost == 0 -> {
                    vLayoutRaiseToFloor.isVisible = true
                    vRaiseToFloorValue.text = getString(R.string.checkout_free)
                }
                else -> {
                    vLayoutRaiseToFloor.isVisible = true
                    vRaiseToFloorValue.text = order.delivery?.raiseToFloor?.costWithDiscount.formatPrice()
                }
            }
        } ?: run { vLayoutRaiseToFloor.isVisible = false }

        vLeaveCommentAboutService.isVisible = order.serviceReview

        // Adds up the discounts of applied certificates only. For example, applied 100 and 50 plus
        // an unapplied 200 gives 150, which is positive, so the row is shown.
        order.certificates
            .filter { it.isApply }
            .sumOf { it.discount }
            .also {
                vLayoutCertificatesDiscount.isVisible = it > 0
                vCertificatesDiscount.text = it.formatAmount()
            }


        vLayoutPaymentMethod.isVisible = order.payment != null
        order.payment?.let { payment ->
            vPaymentMethodTitle.text = payment.title
            // The logo is loaded only when non-empty, so an empty logo leaves the image view as it
            // was.
            if (payment.logo?.isNotEmpty() == true) {
                vPaymentLogo.loadImage(payment.logo)
            }
            vPaymentMethodDescription.text = payment.description
            vPaymentMethodDescription.isVisible = !payment.description.isNullOrEmpty()
        }
        vCreditMessage.text = order.credit?.info?.message
        // Shown whenever the credit info message is non-null, even if it is empty. The background
        // resource comes from the same info object.
        vCreditMessage.isVisible = order.credit?.info?.message != null
        order.credit?.info?.let { associatedPayment ->
            vCreditMessage.setBackgroundResource(associatedPayment.backgroundResource)
        }
        vPaymentCreditDetails.text = order.credit?.description?.text
        vPaymentCreditDetails.isVisible = !order.credit?.description?.text.isNullOrEmpty()
        // Green underlined link text. Each pushSpan is matched by one popSpan before build, so
        // both spans cover exactly the appended label.
        val linkSpan: CharSequence = SpannableBuilder()
            .pushSpan(ForegroundColorSpan(requireContext().getColorCompat(R.color.rozetka_green)))
            .pushSpan(UnderlineSpan())
            .append(getString(R.string.order_credit_details))
            .popSpan().popSpan()
            .build()

        // The link is visible only for a non-empty url. The click reads the url from the captured
        // order and opens it in WebActivity.
        vCreditDetailsLink.apply {
            isVisible = !order.credit?.description?.url.isNullOrEmpty()
            text = linkSpan
            // Each render registers a new listener, which replaces the previous one, so a click
            // always uses the latest rendered order.
            setDebouncedClickListener {
                order.credit?.description?.url?.let { url ->
                    WebActivity.start(
                        context = requireContext(),
                        screenTitle = getString(R.string.order_credit_details),
                        link = url
                    )
                }
            }
        }
        vRepeat.isVisible = isRepeatEnable
        // The top info block is visible when any of the listed children is visible. It must stay
        // after every line above that sets those children, or it would read stale visibility.
        when { // show topInfo
            vCreditMessage.isVisible -> true
            vDeliveryInterval.isVisible -> true
            vQueueGetTicketView.isVisible -> true
            vQueueTicketView.isVisible -> true
            vLeaveCommentAboutService.isVisible -> true
            vCallCourier.isVisible -> true
            vRepeat.isVisible -> true
            else -> false
        }.also { vTopInfo.isVisible = it }
        // The comment row appears only for non-empty text, which is converted from HTML.
        vLayoutComment.isVisible = !comment.isNullOrEmpty()
        vComment.text = comment?.fromHtml()
        vReceipt.isVisible = receipt
        vLeaveComplaint.isVisible = allowComplaint
        vCancel.isVisible = canCancel
        vWarranty.apply {
            // Sums item quantities, not purchase rows. Two rows with quantity 1 each give 2 and
            // the plural label; a single item gives the singular one.
            val amount = purchases.sumOf { it.quantity }
            setText(if (amount > 1) R.string.order_warranties else R.string.order_warranty)
            isVisible = warranty
        }
        vWarrantyReturn.isVisible = warrantyReturn
        vWarrantyService.isVisible = warrantyService
    }

    /**
     * Hides every repayment control at once. It is used by each invoice path that offers no
     * payment from this screen.
     */
    private fun hidePayExtras() {
        vLayoutPayExpire.isVisible = false
        vPayLogo.isVisible = false
        vPayExpire.isVisible = false
        vOnlinePay.isVisible = false
        vGooglePay.isVisible = false
    }

    /**
     * Shows the repayment area with an optional deadline and at most one pay button. For example,
     * type "google_pay" with showRepayButton true shows only the Google Pay button, any other type
     * shows only the online button labelled payTitle, and showRepayButton false shows neither.
     */
    private fun showRepayInfo(type: String?, invoice: Order.Invoice, payTitle: String) {
        vLayoutPayExpire.isVisible = true
        when (invoice.expire) {
            null -> vPayExpire.isVisible = false
            else -> {
                vPayExpire.isVisible = true
                // The deadline text takes the expiry time as HH:mm and the capitalised formatted
                // date.
                vPayExpire.text = getString(
                    R.string.order_payment_expire,
                    invoice.expire.formatDate("HH:mm"),
                    invoice.expire.formatDate().capitalizeFirstLetter()
                )
            }
        }
        vOnlinePay.isVisible = invoice.showRepayButton && type != "google_pay"
        vOnlinePay.text = payTitle
        vGooglePay.isVisible = invoice.showRepayButton && type == "google_pay"
    }

    /**
     * Google Pay is probed only when Play services are available; otherwise paymentsClient stays
     * null and the view model is never told about readiness. The client is bound to the activity,
     * and the answer arrives asynchronously on completion.
     */
    private fun checkGooglePayAvailability() {
        if (requireContext().isGooglePlayServicesAvailable()) {
            val request = paymentsHelper.createIsReadyToPayRequest()
            paymentsClient = paymentsHelper.createPaymentsClient(requireActivity())
            paymentsClient?.isReadyToPay(request)?.addOnCompleteListener(requireActivity()) { task ->
                onGooglePayReadyResult(task)
            }
        }
    }

    private fun onGooglePayReadyResult(task: Task<Boolean>) {
        // task.result is read only after isSuccessful, because && stops early and reading the
        // result of a failed task throws. A failure or a false answer both report Google Pay as
        // disabled.
        viewModel.onGooglePayEnabled(task.isSuccessful && task.result == true)
    }

    /**
     * Called once from onCreate, so the listeners belong to the fragment and not to a particular
     * view instance.
     */
    private fun initResults() {
        // Missing keys fall back to outside = false and a null comment.
        setFragmentResultListener("ChooseTicketTypeDialog") { _, bundle ->
            viewModel.onTicketTypeChosen(
                outside = bundle.getBoolean("result_outside", false),
                comment = bundle.getString("result_comment")
            )
        }

        // A bundle without the card key passes null to the view model.
        setFragmentResultListener("ChooseCardDialog") { _, bundle ->
            viewModel.onCardChosen(bundle.getParcelable<EvoCard>("result_evo_card"))
        }

        (activity as MainActivity).setResultListener { resultCode, data ->
            onPaymentResult(resultCode, data)
        }
    }

    /**
     * Interprets the outcome of the Google Pay request sent from the GooglePayRequest event.
     */
    private fun onPaymentResult(resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                // RESULT_OK with a null intent is ignored. Otherwise the token is taken from the
                // PaymentData in the intent and handed to the view model.
                data?.let { intent ->
                    val token = paymentsHelper.getTokenFromPaymentData(PaymentData.getFromIntent(intent))
                    viewModel.onGoogleTokenReceived(token)
                }
            }
            Activity.RESULT_CANCELED -> {
                analyticsManager.sendGooglePayCanceled("Order")
            }
            // A missing status or status field is reported with the "no code" and "no message"
            // fallbacks.
            AutoResolveHelper.RESULT_ERROR -> {
                AutoResolveHelper.getStatusFromIntent(data).let { status ->
                    val code = status?.statusCode?.toString() ?: "no code"
                    val message = status?.statusMessage ?: "no message"
                    analyticsManager.sendGooglePayError("Order", code, message)
                }
            }
            else -> {
                // Any other result code is reported with the code as text and no message.
                analyticsManager.sendGooglePayError("Order", "$resultCode", "no message")
            }
        }
    }

    /**
     * Runs on each new view, before observeState, so both list adapters exist before the first
     * render casts them.
     */
    private fun initViews() {
        // The order menu is inflated into the toolbar only when the base class provides one.
        toolbar?.apply {
            inflateMenu(R.menu.order)
            setOnMenuItemClickListener { menuItem -> onMenuItemSelected(menuItem) }
        }
        vRepeat.setDebouncedClickListener { viewModel.onRepeatClick() }
        vLeaveComplaint.setDebouncedClickListener { viewModel.onComplaintClick() }
        vCallCourier.setDebouncedClickListener { viewModel.onCallCourierClick() }
        vFillCreditBrokerForm.setDebouncedClickListener { viewModel.onFormBrokerClick() }
        vExtendReserve.setDebouncedClickListener { viewModel.onProlongOrderClick() }

        //expanded status history
        vListStatusHistory.apply {
            // Fixed size and disabled nested scrolling let the list sit inside the outer
            // NestedScrollView.
            adapter = OrderStatusesAdapter()
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(requireContext())
        }
        // The arrow's rotation records whether the list is open. At 0 the arrow turns and history
        // is requested from the view model; when StatusHistoryUpdate arrives, it fills the adapter
        // and expands the list. At 180 the arrow turns back and the list collapses. Any other
        // angle means a tap landed mid-animation, so the animation is cancelled, the arrow snapped
        // to 0 and the list collapsed.
        vLayoutStatusHistoryHeader.setDebouncedClickListener {
            when (vStatusHistoryArrow.rotation) {
                0.0f -> {
                    vStatusHistoryArrow.animate().rotationBy(180F)
                    viewModel.onStatusHistoryClick()
                }
                180f -> {
                    vStatusHistoryArrow.animate().rotationBy(-180F)
                    vListStatusHistory.collapse()
                }
                else -> {
                    vStatusHistoryArrow.animate().cancel()
                    vStatusHistoryArrow.rotation = 0F
                    vListStatusHistory.collapse()
                }
            }
        }

        //map click
        vDeliveryAddressNavigate.setDebouncedClickListener {
            // Forwards the tap to the view model. A RequestLocation event, handled below, starts
            // the location lookup.
            viewModel.onLocationClick()
        }

        vOnlinePay.setDebouncedClickListener { viewModel.onPayClick() }
        vGooglePay.setDebouncedClickListener { viewModel.onGooglePayClick() }

        vLeaveCommentAboutService.setDebouncedClickListener { viewModel.onFeedbackClick() }

        vTtnCopy.setDebouncedClickListener { viewModel.onTtnCopyClick() }

        // Uses a plain click listener, unlike the debounced ones around it.
        vFulfillment.setOnClickListener { onFulfillmentClick(it) }

        vListPurchases.apply {
            isNestedScrollingEnabled = false
            // Blocking descendant focus keeps purchase rows from taking focus and moving the outer
            // scroll.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            isFocusable = false
            layoutManager = LinearLayoutManager(context)
            adapter = OrderPurchasesAdapter(object : OrderPurchasesAdapter.OrderPurchaseListener {
                override fun onPurchaseClick(offer: Offer) {
                    // Premium offers navigate to the premium screen through the list's own nav
                    // controller. Other offers are reported with position 0 and open
                    // OfferActivity.
                    if (offer.isPremium == true) {
                        analyticsManager.sendPremiumClick("Order")
                        this@apply.findNavController().safeNavigate(
                            PremiumFragment.directions()
                        )
                    } else {
                        analyticsManager.sendOfferClick(offer, 0, "Order")
                        OfferActivity.start(context, offer)
                    }
                }

                override fun onCommentClick(offer: Offer) {
                    // Opens the new comment screen of type "comment" and passes the offer's
                    // comment bonus, which may be null.
                    NewCommentActivity.start(
                        requireContext(),
                        offer.id,
                        "comment",
                        offer.programLoyalty?.commentBonus
                    )
                }
            })
        }

        vQueueGetTicketView.setOnClickListener(object : QueueGetTicketView.QueueGetTicketListener {
            override fun onGetTicketClick() {
                viewModel.onMoreDetailsClick()
            }

            override fun onInfoClick() {
                // Reads the current state directly. Only a Success state with queue info opens the
                // dialog, so Loading states are ignored even when they carry an order.
                val viewState = viewModel.state.value
                when {
                    viewState is OrderViewModel.ViewState.Success -> viewState.order.queueInfo?.let {
                        requireContext().showInfoDialog(
                            getString(R.string.orders_queue_info_title),
                            it.infoMessage
                        )
                    }
                }
            }
        })
        vQueueTicketView.setOnClickListener(object : QueueTicketView.TicketListener {
            override fun onTicketClick() {
                viewModel.onQueueTicketDetailsClick()
            }
        })

        vReceipt.setDebouncedClickListener { viewModel.onReceiptsClick() }
        vCancel.setDebouncedClickListener { viewModel.onCancelOrderClick() }
        vWarrantyReturn.setDebouncedClickListener { viewModel.onWarrantyReturnClick() }
        vWarrantyService.setDebouncedClickListener { viewModel.onWarrantyServiceClick() }
        vWarranty.setDebouncedClickListener { viewModel.onWarrantyClick() }
        vContactSeller.setDebouncedClickListener { viewModel.onContactSellerClick() }
    }

    /**
     * Returns true only for the copy item, so the toolbar treats every other item as unhandled.
     */
    private fun onMenuItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.order_item_copy -> {
            viewModel.onOrderIdCopyClick(); true
        }
        else -> false
    }

    private fun observeState() {
        // Observers use viewLifecycleOwner, so they stop with the view and never call the
        // requireView getters without one.
        viewModel.state.observe(viewLifecycleOwner) { renderState(it) }
        viewModel.loading.observe(viewLifecycleOwner) { renderLoading(it) }
    }

    private fun renderState(state: OrderViewModel.ViewState) {
        when (state) {
            is OrderViewModel.ViewState.Loading -> {
                // A Loading state that still carries an order keeps the content rendered while the
                // loader shows.
                setLoading(state.type)
                state.order?.let { showOrder(it) }
            }
            is OrderViewModel.ViewState.Success -> showOrder(state.order)
            is OrderViewModel.ViewState.Error -> showError(state.type)
        }
    }

    private fun renderLoading(isLoading: Boolean) {
        // The contact seller button is hidden while loading and shown again once loading ends.
        vContactSeller.isVisible = !isLoading
    }

    /**
     * The info dialog holds two bullet points, separated by a blank line. Each pushBullet is
     * closed by its own popSpan.
     */
    private fun onFulfillmentClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val description = SpannableBuilder()
            .newLine().pushBullet(requireContext())
            .append(getString(R.string.offer_fulfillment_description_point_1)).popSpan()
            .newLine().newLine().pushBullet(requireContext())
            .append(getString(R.string.offer_fulfillment_description_point_2)).popSpan()
            .build()
        requireContext().showInfoDialog(
            getString(R.string.offer_fulfillment_title),
            description
        )
    }

    /**
     * Handles the events the base fragment passes on; each event type maps to one screen action.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is OrderIdCopied -> {
                // The toast appears only when copyToClipboard reports success.
                if (requireContext().copyToClipboard("order_id", event.id.toString())) {
                    showMessageRes(R.string.order_id_clipboard_toast_text)
                }
            }
            is TtnCopied -> {
                if (requireContext().copyToClipboard("TTN", event.ttn)) {
                    showMessageRes(R.string.order_ttn_clipboard_toast_text)
                }
            }
            is CallPhone -> requireContext().dialPhone(event.phone)
            is ShowMessage -> requireContext().showInfoDialog(
                getString(R.string.common_attention),
                event.message
            )
            is ShowMessageResource -> requireContext().showInfoDialog(
                getString(R.string.common_attention),
                getString(event.resId)
            )
            is OnlinePaymentRequest -> OnlinePaymentActivity.start(
                this, event.invoiceId, event.orderId,
                event.hash, "Order"
            )
            is GooglePayRequest -> paymentsClient?.let {
                // Builds the payment request from the event's title, amount and currency.
                // resolveTask then launches the Google Pay sheet with request code 129, and its
                // outcome is read in onPaymentResult.
                val paymentDataRequest =
                    paymentsHelper.getAllowedAuthMethods(event.title, event.amount, event.currency)
                AutoResolveHelper.resolveTask(
                    it.loadPaymentData(paymentDataRequest),
                    requireActivity(),
                    129
                )
            }
            is ShopReviewRequest -> ShopReviewActivity.start(this, event.merchant.id)
            is FeedbackRequest -> FeedbackActivity.start(requireContext(), event.merchantId)
            is QueueTicketRequest ->
                QueueTicketActivity.start(requireContext(), event.orderId)
            is ReceiptsRequest -> onReceiptsSelected(event)
            is CancelConfirmRequest -> MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.order_cancel_confirmation_title)
                .setMessage(R.string.order_cancel_confirmation_message)
                .setPositiveButton(R.string.common_yes) { _, _ -> onCancelConfirmed() }
                .setNegativeButton(R.string.common_no, null)
                .create().show()
            is OrderDetailsRequest -> findNavController().safeNavigate(
                OrderFragmentDirections.actionOrderDetails(event.navOrder)
            )
            is MainOrdersRequest -> findNavController().safeNavigate(OrderFragmentDirections.actionMainOrders())
            is WarrantyProductsRequest -> findNavController().safeNavigate(
                WarrantyProductsFragment.directions(event.orders, event.offerId)
            )
            is WarrantyCardsRequest -> WarrantyCardsActivity.start(
                requireContext(), event.orderId, event.offerId
            )
            is ContactSellerRequest ->
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.order_contact_seller)
                    .setMessage(event.message?.fromHtml())
                    .setNeutralButton(R.string.common_cancel, null).apply {
                        // The write button is added only when chat is enabled for the seller.
                        if (event.chatEnabled) setNegativeButton(R.string.order_contact_seller_write) { _, _ ->
                            onContactSellerWrite(event)
                        }
                        // The call button is added only for a non-empty phone; cancel is always
                        // present.
                        if (!event.phone.isNullOrEmpty()) setPositiveButton(R.string.order_cancel_fail_call) { _, _ ->
                            onContactSellerCall(event)
                        }
                    }.show()
            is QueueLimitRequest -> requireContext().showInfoDialog(
                getString(R.string.common_attention),
                getString(R.string.orders_queue_requests_limit, event.limit)
            )
            is OrdersRequest -> findNavController().safeNavigate(OrderFragmentDirections.actionOrders())
            is RequestLocation -> getCurrentLocation()
            is StatusHistoryUpdate -> {
                (vListStatusHistory.adapter as OrderStatusesAdapter).updateStatuses(event.statuses)
                vListStatusHistory.expand() // show after update data in adapter
            }
            is ChooseCardRequest -> findNavController().safeNavigate(
                ChooseCardDialog.directions(event.evoCardError)
            )
            is OpenLinkRequest -> requireContext().openLink(event.url, event.title)
            is ComplaintRequest -> findNavController().safeNavigate(
                OrderComplaintFragment.directions(event.shortId)
            )
            is OrdersViewModel.DeliveryTooFar -> {
                // A non-empty address gets a leading space before it goes into the message; an
                // empty one adds nothing. For example, "Main st 1" becomes " Main st 1".
                val address = if (event.address.isEmpty()) "" else " ${event.address}"
                requireContext().showInfoDialog(
                    getString(R.string.common_attention),
                    getString(R.string.orders_get_queue_distance_error, address).fromHtml()
                )
            }
            is OrdersViewModel.CreditBrokerForm -> findNavController().safeNavigate(
                CreditBrokerInviteFragment.directions(event.orderId, event.orderTitle)
            )
        }
    }

    /**
     * The permission is checked by hand just below, which is why the lint warning is suppressed
     * here.
     */
    @SuppressLint("MissingPermission")
    fun getCurrentLocation() {
        // First checks the fine location permission, then whether location is switched on, and
        // only then asks LocationClient for a fix.
        if (requireContext().hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (requireContext().isLocationEnabled()) {
                locationClient.requestLocation(
                    { location ->
                        viewModel.onLocationReceived(location)
                    }) { error ->
                    analyticsManager.sendLocationError("Order", "no_coordinates")
                    // NO_SERVICES maps to the unavailable text; every other error source maps to
                    // the not-defined text.
                    val textRes = when (error) {
                        LocationClient.LocationSource.NO_SERVICES ->
                            R.string.queue_error_location_unavailable
                        else -> R.string.queue_error_location_not_defined
                    }
                    showMessageRes(textRes)
                }
            } else { // location turn off
                // With location turned off, the error is logged and a dialog offers a shortcut to
                // the system location settings.
                analyticsManager.sendLocationError("Order", "location_turn_off")
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.common_attention)
                    .setMessage(R.string.queue_location_turn_off_explanation)
                    .setNegativeButton(R.string.permission_to_settings) { _, _ -> onOpenLocationSettings() }
                    .setPositiveButton(R.string.common_ok, null).show()
            }
        } else {
            // If the system says a rationale should be shown, PermissionDialog explains the
            // request. Otherwise the system request is made directly with request code 252.
            when (ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )) {
                true -> PermissionDialog.show(
                    parentFragmentManager,
                    listOf(Manifest.permission.ACCESS_FINE_LOCATION)
                )
                else -> ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    252
                )
            }
        }
    }

    /**
     * Titles are numbered from 1 in list order. With three receipts, picking the second title
     * opens receipts[1].link in WebActivity, titled with that same label.
     */
    private fun onReceiptsSelected(event: ReceiptsRequest) {
        val titles = event.receipts.mapIndexed { index, _ ->
            "${getString(R.string.order_receipt)} ${index + 1}"
        }.toTypedArray()
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.order_receipt_dialog_title)
            .setItems(titles) { dialog, which ->
                WebActivity.start(
                    context = requireContext(),
                    screenTitle = titles[which],
                    link = event.receipts[which].link
                )
                dialog.dismiss()
            }
            .setNegativeButton(R.string.common_cancel, null).show()
    }

    /**
     * Runs only from the positive button of the cancel confirmation dialog.
     */
    private fun onCancelConfirmed() {
        viewModel.onCancelOrderConfirmed()
    }

    private fun onContactSellerWrite(event: ContactSellerRequest) {
        findNavController().safeNavigate(
            MarketChatsFragment.directions(
                event.shipmentId
            )
        )
    }

    private fun onContactSellerCall(event: ContactSellerRequest) {
        // Dials the seller's phone after formatPhone.
        requireContext().dialPhone(event.phone.formatPhone())
    }

    /**
     * Opens the system location settings screen from the location-off dialog.
     */
    private fun onOpenLocationSettings() =
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            // Request code 110 refreshes the credit result whatever the result code, while 111
            // does so only on RESULT_OK. Other codes go to the superclass.
            110 -> viewModel.onCreditResult()
            111 -> {
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.onCreditResult()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * The lifecycle order matters: the location client needs the activity, and the results are
     * registered before any view exists. initResults casts the host to MainActivity, so hosting
     * this fragment in another activity fails here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationClient = LocationClient(requireActivity())
        initResults()
        // Gives the view model a Fingerprint built from the fragment context.
        viewModel.setFingerprint(Fingerprint(requireContext()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before observeState, because the first render casts the list adapters
        // that initViews installs.
        initViews()
        checkGooglePayAvailability()
        observeState()
    }

    companion object {
        /**
         * Navigates with only the order id.
         */
        fun directionsForId(orderId: Int): NavDirections =
            OrderFragmentDirections.actionGlobalOrder(orderId)

        /**
         * Navigates with the order id and also passes the Order object as a navigation argument.
         */
        fun directionsForOrder(order: Order): NavDirections =
            OrderFragmentDirections.actionGlobalOrder(order.id, order)
    }
}
