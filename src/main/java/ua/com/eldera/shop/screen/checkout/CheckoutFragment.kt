/*
 * Runs the checkout screen: it builds the order list, coupons, bonus block, cost summary and
 * agreement links from the view model's checkout data, and routes every user action back to the
 * view model. The view model is scoped to the checkout nav graph, so the sub-screens and dialogs
 * it opens share that instance while the graph stays on the back stack. Those sub-screens return
 * values through fragment result keys, which are forwarded to the view model; events from the view
 * model come back through handleEvent. Google Pay and online payment results arrive through
 * activity result callbacks and are also handed to the view model.
 */
package ua.com.eldera.shop.screen.checkout

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.helper.PaymentsHelper
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.checkout.contact_data.ContactDataFragment
import ua.com.eldera.shop.screen.checkout.delivery.DeliveryFragment
import ua.com.eldera.shop.screen.checkout.payment.PaymentFragment
import ua.com.eldera.shop.screen.checkout.premium_recommendation.PremiumRecommendationFragment
import ua.com.eldera.shop.screen.checkout.recipient.RecipientFragment
import ua.com.eldera.shop.screen.dialogs.checkout.BonusesDialog
import ua.com.eldera.shop.screen.dialogs.checkout.CertificateDialog
import ua.com.eldera.shop.screen.dialogs.checkout.ConfirmPhoneDialog
import ua.com.eldera.shop.screen.dialogs.checkout.CouponDialog
import ua.com.eldera.shop.screen.dialogs.checkout.DeliveryContactEmailDialog
import ua.com.eldera.shop.screen.dialogs.checkout.DeliveryContactPhoneDialog
import ua.com.eldera.shop.screen.infopage.InfoPageFragment
import ua.com.eldera.shop.screen.orders.OrdersFragment
import ua.com.eldera.shop.ui.onlinepayment.OnlinePaymentActivity
import ua.com.eldera.shop.ui.thankyou.ThankYouActivity
import ua.com.eldera.shop.ui.verifyphone.VerifyPhoneFragment
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.util.ext.contextColor
import ua.com.eldera.shop.utils.exts.formatAmount
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.fromHtml
import ua.com.eldera.shop.utils.exts.isOnline
import ua.com.eldera.shop.utils.exts.navigateSafe
import ua.com.eldera.shop.utils.exts.popBackStackSafe
import ua.com.eldera.shop.util.ext.showAlert
import ua.com.eldera.shop.utils.exts.showFeedbackToast
import ua.com.eldera.shop.utils.exts.view.tint

/**
 * Passes the layout, the destination id and a screen-name string to the base fragment, which owns
 * the view model event plumbing that calls handleEvent and refreshData.
 */
class CheckoutFragment : BaseViewModelFragment(
    R.layout.fragment_checkout,
    R.id.CheckoutFragment,
    "Checkout"
) {
    /**
     * hiltNavGraphViewModels ties this instance to the graph_checkout back stack entry, so other
     * destinations in that graph that request the same type share its state.
     */
    override val viewModel: CheckoutViewModel by hiltNavGraphViewModels(R.id.graph_checkout)

    /**
     * Starts false and is never reassigned in this class, so isNavigationVisible always returns
     * false.
     */
    private var showBackButton: Boolean = false
    /**
     * Starts false and is never reassigned in this class, so isToolbarVisible always returns
     * false.
     */
    private var showToolbar = false

    override fun isNavigationVisible(): Boolean = showBackButton

    override fun isToolbarVisible(): Boolean = showToolbar

    /**
     * Field-injected by Hilt; must not be read before injection completes, which happens before
     * onViewCreated, where initGooglePay first uses it.
     */
    @Inject
    protected lateinit var paymentsHelper: PaymentsHelper
    /**
     * Stays null when the device was offline at view creation; the ShowGPayCardChooser branch then
     * does nothing because of the safe calls.
     */
    private var paymentsClient: PaymentsClient? = null

    // Reports to the view model whether Google Pay can be used on this device
    private fun initGooglePay() {
        // Returning here skips creating the payments client, so no readiness result is ever sent
        // to the view model for this view.
        if (!fragmentContext.isOnline) return

        val request = paymentsHelper.createIsReadyToPayRequest()
        paymentsClient = paymentsHelper.createPaymentsClient(requireActivity())
        // The completion listener passes true only if the task succeeded and its result is exactly
        // true; a failed task or a null result passes false.
        paymentsClient?.isReadyToPay(request)
            ?.addOnCompleteListener { viewModel.setLoading(it.isSuccessful && it.result == true) }
    }

    /**
     * Each result key below must match the key the opened screen or dialog uses when it sets its
     * result; a mismatch would silently drop that result.
     */
    private fun registerFragmentResultListeners() {
        // Missing string entries become empty strings, while the locality address is passed on as
        // null when absent.
        setFragmentResultListener("contact_data_fragment") { _, bundle ->
            viewModel.onContactDataResult(
                bundle.getParcelable<LocalityAddress>("result_locality_address"),
                bundle.getString("result_last_name") ?: "",
                bundle.getString("result_first_name") ?: "",
                bundle.getString("result_phone") ?: "",
            )
        }
        setFragmentResultListener("delivery_contact_phone_dialog") { _, bundle ->
            viewModel.onDeliveryContactPhoneResult(bundle.getString("result_phone") ?: "")
        }
        setFragmentResultListener("delivery_contact_email_dialog") { _, bundle ->
            viewModel.onDeliveryContactEmailResult(bundle.getString("result_email") ?: "")
        }
        // The recipient result is forwarded only when the parcelable is present; otherwise the
        // result is ignored.
        setFragmentResultListener("RecipientFragment") { _, bundle ->
            bundle.getParcelable<DeliveryRecipient>("result_recipient")?.let {
                viewModel.onRecipientResult(it)
            }
        }
        // Keys in this bundle use upper-case names, unlike the other listeners, so they must stay
        // in step with the certificate dialog's own constants.
        setFragmentResultListener("CertificateDialog") { _, bundle ->
            viewModel.onCertificateResult(
                bundle.getString("RESULT_ORDER_KEY") ?: "",
                bundle.getString("RESULT_CERTIFICATE") ?: "",
                bundle.getString("RESULT_NEW_CERTIFICATE") ?: "",
            )
        }
        setFragmentResultListener("CouponDialog") { _, bundle ->
            viewModel.onCouponResult(
                bundle.getString("coupon") ?: "",
                bundle.getString("new_coupon") ?: ""
            )
        }
        // Bundle.getInt returns 0 for a missing key, so an absent entry is reported as zero
        // bonuses of that kind.
        setFragmentResultListener("BonusesDialog") { _, bundle ->
            viewModel.onBonusesResult(
                bundle.getInt("result_money"),
                bundle.getInt("result_instant"),
            )
        }
        // Only a non-null phone triggers the confirmation call; a missing phone is ignored.
        setFragmentResultListener("ConfirmPhoneDialog") { _, bundle ->
            bundle.getString("result_phone")?.let {
                viewModel.onPhoneConfirmed(it)
            }
        }
        (lifecycleActivity as MainActivity).setResultListener { requestCode, data ->
            when (requestCode) {
                // The first lambda argument is compared against result codes here: RESULT_OK,
                // RESULT_CANCELED, AutoResolveHelper.RESULT_ERROR, and anything else as an error
                // carrying that number.
                Activity.RESULT_OK -> {
                    // With RESULT_OK but no intent, nothing is forwarded to the view model.
                    data?.let { intent ->
                        val paymentData = PaymentData.getFromIntent(intent)
                        // The token extracted by the helper from PaymentData is what the view
                        // model receives, not the PaymentData itself.
                        viewModel.onGooglePayToken(paymentsHelper.getTokenFromPaymentData(paymentData))
                    }
                }

                Activity.RESULT_CANCELED -> {
                    viewModel.onGooglePayCanceled()
                }

                AutoResolveHelper.RESULT_ERROR -> {
                    // The status can be null, so the code and message fall back to fixed
                    // placeholder strings instead of failing.
                    val status = AutoResolveHelper.getStatusFromIntent(data)
                    viewModel.onGooglePayError(
                        status?.statusCode?.toString() ?: "no code",
                        status?.statusMessage ?: "no message"
                    )
                }

                else -> {
                    // For an unrecognised code the numeric value itself is reported as the error
                    // code, so it can be seen in whatever the view model logs or shows.
                    viewModel.onGooglePayError(requestCode.toString(), "no message")
                }
            }
        }
    }

    /**
     * Casts on every access; calling it before setupRecyclers assigns the adapter throws because
     * the adapter is still null.
     */
    private val orderItemsAdapter: CheckoutOrderItemsAdapter
        get() = ordersRecyclerView.adapter as CheckoutOrderItemsAdapter
    /**
     * Same rule as orderItemsAdapter: only valid after setupRecyclers has installed a
     * CouponsAdapter.
     */
    private val couponsAdapter: CouponsAdapter
        get() = couponsRecyclerView.adapter as CouponsAdapter

    /**
     * Every view getter below looks its view up again through requireView, so they may only be
     * used while the fragment has a view; outside that window requireView throws
     * IllegalStateException.
     */
    private val scrollView: NestedScrollView
        get() = requireView().findViewById(ViewIds.vLayout)

    private val ordersRecyclerView: RecyclerView
        get() = requireView().findViewById(ViewIds.vOrders)

    private val couponsRecyclerView: RecyclerView
        get() = requireView().findViewById(ViewIds.vCoupons)

    private val certificateButton: Button
        get() = requireView().findViewById(ViewIds.vCertificateButton)

    private val couponButton: Button
        get() = requireView().findViewById(ViewIds.vAddCoupon)

    private val couponsLayout: LinearLayout
        get() = requireView().findViewById(ViewIds.vLayoutCoupons)

    private val bonusAmountView: TextView
        get() = requireView().findViewById(ViewIds.vBonusAmount)

    private val bonusArrowView: ImageView
        get() = requireView().findViewById(ViewIds.vBonusArrow)

    private val bonusesRow: LinearLayout
        get() = requireView().findViewById(ViewIds.vLayoutBonuses)

    private val bonusLayout: LinearLayout
        get() = requireView().findViewById(ViewIds.vLayoutBonus)

    private val bonusIconView: ImageView
        get() = requireView().findViewById(ViewIds.vBonusIcon)

    private val bonusTitleText: TextView
        get() = requireView().findViewById(ViewIds.vBonusTitle)

    private val bonusInfoLayout: LinearLayout
        get() = requireView().findViewById(ViewIds.vLayoutBonusInfo)

    private val bonusInfoInstantLayout: LinearLayout
        get() = requireView().findViewById(ViewIds.vLayoutBonusInfoInstant)

    private val bonusInstantText: TextView
        get() = requireView().findViewById(ViewIds.vBonusInstant)

    private val bonusCollectedLayout: LinearLayout
        get() = requireView().findViewById(ViewIds.vLayoutBonusCollected)

    private val bonusCollectedText: TextView
        get() = requireView().findViewById(ViewIds.vBonusCollected)

    private val bonusWarningText: TextView
        get() = requireView().findViewById(ViewIds.vBonusWarningText)

    private val raiseToFloorLayout: LinearLayout
        get() = requireView().findViewById(ViewIds.vLayoutRaiseToFloor)

    private val raiseToFloorText: TextView
        get() = requireView().findViewById(ViewIds.vRaiseToFloor)

    private val certificatesDiscountLayout: LinearLayout
        get() = requireView().findViewById(ViewIds.vLayoutCertificatesDiscount)

    private val certificatesDiscountText: TextView
        get() = requireView().findViewById(ViewIds.vCertificatesDiscount)

    private val costText: TextView
        get() = requireView().findViewById(ViewIds.vCost)

    private val costWithDiscountText: TextView
        get() = requireView().findViewById(ViewIds.vCostWithDiscount)

    private val deliveryCostText: TextView
        get() = requireView().findViewById(ViewIds.vDeliveryCost)

    private val manyOrdersWarningView: TextView
        get() = requireView().findViewById(ViewIds.vManyOrdersWarning)

    private val warningText: TextView
        get() = requireView().findViewById(ViewIds.vWarningText)

    private val sumToPayLabel: TextView
        get() = requireView().findViewById(ViewIds.vSumToPay)

    private val vacView: TextView
        get() = requireView().findViewById(ViewIds.vVac)

    private val confirmationText: TextView
        get() = requireView().findViewById(ViewIds.vConfirmation)

    /**
     * Sets the toolbar title and wires both lists and the coupon, bonus and certificate controls;
     * observeViewModel's callback depends on the adapters installed here.
     */
    private fun setupRecyclers() {
        setToolbarTitleRes(R.string.checkout_title)

        ordersRecyclerView.apply {
            // Nested scrolling is turned off because the list sits inside the outer
            // NestedScrollView, which does the scrolling for the whole page.
            isFocusable = false
            layoutManager = LinearLayoutManager(lifecycleActivity)
            isNestedScrollingEnabled = false
            // Almost every callback is forwarded to the view model unchanged; the exceptions open
            // screens or alerts directly from here.
            adapter = CheckoutOrderItemsAdapter(object : CheckoutOrderItemsAdapter.PurchasesListener {
                override fun onDeliveryClick(orderKey: String) {
                    viewModel.onDeliveryClick(orderKey)
                }

                override fun onContactDataClick() {
                    viewModel.onContactDataClick()
                }

                override fun onOrderContactClick(orderKey: String) {
                    viewModel.onOrderContactClick(orderKey)
                }

                override fun onCertificateCodeEntered(orderKey: String, certificate: String, code: String) {
                    viewModel.onCertificateCodeEntered(orderKey, certificate, code)
                }

                override fun onRecipientClick(orderKey: String) {
                    viewModel.onRecipientClick(orderKey)
                }

                override fun onAgreementMoreClick(url: String) {
                    // Opens a web screen with a fixed title string and the URL supplied by the
                    // adapter for that agreement.
                    WebActivity.startWithContent(fragmentContext, getString(R.string.checkout_agreement_more), url = url)
                }

                override fun onPaymentClick(orderKey: String) {
                    viewModel.onPaymentClick(orderKey)
                }

                override fun onDeliveryTimeClick(orderKey: String) {
                    // Choosing a delivery time only tells the view model which order is being
                    // edited; the date and time pickers are opened later through the
                    // ShowDeliveryDatesDialog event.
                    viewModel.setOrderKey(orderKey)
                }

                override fun onCertificateClick(orderKey: String, certificate: String) {
                    viewModel.onCertificateClick(orderKey, certificate)
                }

                override fun onCommentChanged(orderKey: String, comment: String) {
                    viewModel.onCommentChanged(orderKey, comment)
                }

                override fun onPurchaseClick(orderKey: String, orderPosition: Int, itemPosition: Int) {
                    viewModel.onPurchaseClick(orderKey, orderPosition, itemPosition)
                }

                override fun onFulfillmentInfoClick() {
                    val title = getString(R.string.offer_fulfillment_title)
                    // Builds two bulleted points separated by a blank line; each withBullet is
                    // closed by its own endSpan before the next text is added.
                    val message = SpannableBuilder()
                        .newLine()
                        .withBullet(fragmentContext)
                        .append(getString(R.string.offer_fulfillment_description_point_1))
                        .endSpan()
                        .newLine()
                        .newLine()
                        .withBullet(fragmentContext)
                        .append(getString(R.string.offer_fulfillment_description_point_2))
                        .endSpan()
                        .build()

                    fragmentContext.showAlert(title = title, message = message)
                }

                override fun onOrderSelectionChanged(orderKey: String, isSelected: Boolean) {
                    viewModel.onOrderSelectionChanged(orderKey, isSelected)
                }

                // isPositive tells the view model whether to raise or lower the quantity of the
                // order at that position.
                override fun onOrderQuantityChanged(orderPosition: Int, isPositive: Boolean) {
                    viewModel.onOrderQuantityChanged(orderPosition, isPositive)
                }

                override fun onDutyInfoClick() {
                    // Opens the info page by the fixed page name "duty" rather than going through
                    // the view model.
                    findNavController().navigateSafe(InfoPageFragment.toInfoPageDirections("duty"))
                }

                override fun onPremiumClick() {
                    viewModel.onPremiumClick()
                }

                override fun onPremiumInfoClick() {
                    viewModel.onPremiumInfoClick()
                }
            })
        }

        couponsRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = CouponsAdapter(object : CouponsAdapter.CouponsListener {
                override fun onCouponClick(coupon: String) {
                    viewModel.onCouponClick(coupon)
                }
            })
            isNestedScrollingEnabled = false
        }

        couponButton.apply {
            setOnClickListener {
                // An empty coupon string is passed so the view model can tell adding a new coupon
                // apart from tapping an existing one in the list.
                viewModel.onCouponClick("")
            }
        }

        bonusesRow.setOnClickListener {
            viewModel.onBonusesClick()
        }

        certificateButton.apply {
            setOnClickListener {
                viewModel.onCertificateButtonClick()
            }
        }
    }

    /**
     * Both observers use viewLifecycleOwner, so they stop when the view is destroyed and are
     * re-attached for each new view.
     */
    private fun observeViewModel() {
        viewModel.getCheckoutData().observe(viewLifecycleOwner) {
            // With no items the whole scrollable content is hidden.
            scrollView.isGone = it.items.isEmpty()
            orderItemsAdapter.setOrders(it.items)

            // The warning is shown only when the checkout holds two or more orders.
            manyOrdersWarningView.isVisible = it.items.size > 1

            // A null coupons2 hides the coupon block; an empty but non-null list still shows it.
            couponsLayout.isVisible = it.coupons2 != null
            if (it.coupons2 != null) {
                couponsAdapter.setCoupons(it.coupons2)
                // The add-coupon button is only updated while the coupon block is visible, so it
                // keeps its previous visibility when coupons2 is null.
                couponButton.isVisible = it.isShowAddCoupon
            }

            bindBonuses(it.bonusesTotal, it.bonusesSelected)
            bindTotalCost(it.totalCost2, it.totalAmount)

            // Visibility is driven by an empty check rather than null, so an empty string hides
            // the warning.
            warningText.isVisible = it.warningText2.isNotEmpty()
            warningText.text = it.warningText2

            bindAgreements(it.agreements2)

            // Handled by the base fragment; it runs after all fields are bound, so an error state
            // is shown on top of the updated content.
            showErrorType(it.errorType)
        }
        // On created orders the checkout entry is popped first and then the thank-you activity is
        // started with those orders.
        viewModel.getCreatedOrders().observe(viewLifecycleOwner) { orders ->
            findNavController().popBackStackSafe()

            fragmentContext.apply {
                ThankYouActivity.start(this, orders)
            }
        }
    }

    /**
     * Fills the cost summary; totalAmount is shown separately from the discounted cost carried in
     * the TotalCost object.
     */
    private fun bindTotalCost(cost: CheckoutCalculateResult.TotalCost, totalAmount: Int) {
        costWithDiscountText.text = cost.costWithDiscount.formatPrice()

        // Three delivery cases: null shows the lower-cased "by tariffs" text, 0 shows the "free"
        // text, and any other value is formatted as a price, for example 60 becomes the formatted
        // price of 60.
        if (cost.deliveryCostWithDiscount == null) {
            deliveryCostText.text = getString(R.string.delivery_by_tariffs).lowercase()
        } else if (cost.deliveryCostWithDiscount == 0) {
            deliveryCostText.text = getString(R.string.checkout_free)
        } else {
            deliveryCostText.text = cost.deliveryCostWithDiscount.formatPrice()
        }

        // The raise-to-floor row is shown for any non-null value, including 0, which then reads as
        // free.
        raiseToFloorLayout.isVisible = cost.raiseToFloorCostWithDiscount != null
        if (cost.raiseToFloorCostWithDiscount == 0) {
            raiseToFloorText.text = getString(R.string.checkout_free)
        } else {
            raiseToFloorText.text = cost.raiseToFloorCostWithDiscount.formatPrice()
        }

        certificatesDiscountLayout.isVisible = cost.certificatesDiscount > 0
        // The discount is negated before formatting, so a discount of 150 is displayed as minus
        // 150; the text is set even when the row is hidden because the discount is 0.
        certificatesDiscountText.text = (-cost.certificatesDiscount).formatPrice()

        // The sum label is reset to the same string and the extra view hidden on every bind,
        // whatever the data holds.
        sumToPayLabel.setText(R.string.checkout_sum_to_pay)
        vacView.isVisible = false

        costText.text = totalAmount.formatPrice()
    }

    /**
     * total is what the customer can spend and selected is what is already applied; the branches
     * below pick between a disabled row, an offer to use bonuses and a summary of the applied
     * amount.
     */
    private fun bindBonuses(total: CheckoutCalculateResult.Bonuses, selected: CheckoutCalculateResult.Bonuses) {
        // The block disappears only when there are no bonuses of either kind and no message; for
        // example money 0, instant 0 and a non-empty message keeps the block visible, with only
        // the warning text meaningful.
        bonusLayout.isGone = total.money == 0 && total.instant == 0 && total.message.isEmpty()

        // No spendable bonuses: the row is disabled and its title and arrow are greyed, but the
        // block may still be visible for the message.
        if (total.money == 0 && total.instant == 0) {
            bonusIconView.isGone = true
            bonusesRow.isEnabled = false
            bonusTitleText.setTextColor(fragmentContext.contextColor(R.color.black_20))

            bonusArrowView.tint(R.color.black_20)
        } else {
            bonusesRow.isEnabled = true
            bonusTitleText.setTextColor(fragmentContext.contextColor(R.color.rozetka_black))

            bonusArrowView.tint(R.color.rozetka_black)

            // Nothing applied yet: the title invites using bonuses and the info rows show the
            // available instant and collected amounts, each row hidden when its amount is 0.
            if (selected.money == 0 && selected.instant == 0) {
                bonusIconView.isGone = true
                bonusTitleText.setText(R.string.checkout_use_bonus)
                bonusAmountView.isGone = true
                bonusInfoLayout.isVisible = true

                if (total.instant > 0) {
                    bonusInfoInstantLayout.isVisible = true
                    bonusInstantText.text = total.instant.toString()
                } else {
                    bonusInfoInstantLayout.isGone = true
                }

                if (total.money > 0) {
                    bonusCollectedLayout.isVisible = true
                    bonusCollectedText.text = total.money.toString()
                } else {
                    bonusCollectedLayout.isGone = true
                }
            } else {
                // Something applied: the icon and title prefer the instant variant whenever any
                // instant amount is selected, even if collected bonuses are selected too.
                bonusIconView.isVisible = true
                bonusIconView.setImageResource(
                    if (selected.instant > 0) {
                        R.drawable.ic_bonus_instant
                    } else {
                        R.drawable.ic_bonus_collected
                    }
                )
                bonusTitleText.setText(
                    if (selected.instant > 0) {
                        R.string.checkout_bonus_flash
                    } else {
                        R.string.checkout_bonus
                    }
                )
                bonusAmountView.isVisible = true
                // Both kinds are summed and negated, so selected money 30 and instant 20 appears
                // as minus 50.
                bonusAmountView.text = (-(selected.money + selected.instant)).formatAmount()
                bonusInfoLayout.isGone = true
            }
        }

        // The warning is controlled by the total's message alone and applies in every branch
        // above.
        bonusWarningText.isGone = total.message.isEmpty()
        bonusWarningText.text = total.message
    }

    /**
     * Builds the confirmation text: a fixed first part, a line break, then each agreement title as
     * a link separated by commas.
     */
    private fun bindAgreements(agreements: List<CheckoutCalculateResult.Agreement>) {
        confirmationText.run {
            text = SpannableBuilder()
                .append(getString(R.string.checkout_confirmation_part_1))
                .newLine()
                .apply {
                    // A comma goes before every agreement except the first, so titles A and B
                    // render as " A, B" after the line break.
                    agreements.forEachIndexed { index, agreement ->
                        if (index > 0) append(",")
                        // Each link navigates to the info page named by that agreement's pageName
                        // and forces the underline when drawn.
                        val agreementSpan = object : ClickableSpan() {
                            override fun onClick(textView: View) {
                                findNavController().navigateSafe(InfoPageFragment.toInfoPageDirections(agreement.pageName))
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.isUnderlineText = true
                            }
                        }
                        // Three spans are opened around the title, colour, click and underline,
                        // and the three endSpan calls close them in turn.
                        space()
                            .withSpan(ForegroundColorSpan(ContextCompat.getColor(fragmentContext, R.color.rozetka_green)))
                            .withSpan(agreementSpan)
                            .withSpan(UnderlineSpan())
                            .append(agreement.title)
                            .endSpan()
                            .endSpan()
                            .endSpan()
                    }
                }
                .build()
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, so
            // the links would not respond.
            movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight removes the coloured background the link would otherwise
            // show while pressed.
            highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * Shown when the entered email already belongs to an account; the user either signs in with it
     * or changes the payment email for that order.
     */
    private fun showEmailExistsDialog(orderKey: String, email: String) {
        // The message is a bold headline, two line breaks, then the HTML-formatted text with the
        // email substituted in.
        MaterialAlertDialogBuilder(fragmentContext)
            .setMessage(SpannableBuilder()
                .withSpan(StyleSpan(android.graphics.Typeface.BOLD))
                .append(getString(R.string.common_error_email_exist))
                .endSpan()
                .newLine()
                .newLine()
                .appendFormatted(getString(R.string.contact_data_user_exist_message, email).fromHtml())
                .build())
            .setNegativeButton(R.string.contact_data_enter_to_account) { _, _ ->
                viewModel.setEmail2(email)
            }
            .setPositiveButton(R.string.checkout_change_email) { _, _ ->
                viewModel.clearPaymentEmail(orderKey, email)
            }
            .create()
            .show()
    }

    /**
     * First step of a two-step picker: the chosen date's index selects its intervals, which open
     * the time picker.
     */
    private fun showDeliveryDatePicker(orderKey: String, dates: List<CheckoutCalculateResult.Order.Delivery.Service.DeliveryTime>) {
        // Items are listed in the same order as dates, so the tapped index maps straight back into
        // the list.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.delivery_choose_date)
            .setItems(dates.map { it.title }.toTypedArray()) { _, index ->
                showDeliveryTimePicker(orderKey, dates[index].intervals)
            }
            .show()
    }

    private fun showDeliveryTimePicker(orderKey: String, intervals: List<CheckoutCalculateResult.Order.Delivery.Service.DeliveryTime.Interval>) {
        // The chosen interval's deliveryWindowKey, not its title, is what the view model stores
        // for the order.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.delivery_choose_time)
            .setItems(intervals.map { it.title }.toTypedArray()) { _, index ->
                viewModel.setDeliveryTime(orderKey, intervals[index].deliveryWindowKey)
            }
            .show()
    }

    /**
     * siteUserTitle is substituted into an HTML message; the neutral button has no listener and
     * just closes the dialog.
     */
    private fun showOrderDuplicationDialog(siteUserTitle: String) {
        MaterialAlertDialogBuilder(fragmentContext)
            .setTitle(R.string.checkout_order_duplication_title)
            .setMessage(getString(R.string.checkout_order_duplication_message, siteUserTitle).fromHtml())
            .setPositiveButton(R.string.cart_pay_button_text) { _, _ ->
                viewModel.showPremiumOffer()
            }
            .setNegativeButton(R.string.orders_title) { _, _ ->
                viewModel.showEmptyEvent()
            }
            .setNeutralButton(R.string.common_close, null)
            .create()
            .show()
    }

    /**
     * Only the positive button acts; cancel closes the dialog with no call to the view model.
     */
    private fun showAuthRequiredDialog() {
        MaterialAlertDialogBuilder(fragmentContext)
            .setMessage(R.string.checkout_need_auth)
            .setPositiveButton(R.string.no_auth_authorization) { _, _ ->
                viewModel.signIn()
            }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    /**
     * Maps each view model event to navigation, a dialog, a scroll or a toast; navigateSafe and
     * popBackStackSafe come from shared extensions.
     */
    override fun handleEvent(event: BaseViewModel.Event) {
        // A new event type that has no branch here is ignored by this when, since no else branch
        // exists.
        when (event) {
            is CheckoutViewModel.ShowEmptyCart -> {
                findNavController().navigateSafe(PaymentFragment.toPaymentDirections())
            }

            is CheckoutViewModel.ShowContactDataFragment -> {
                findNavController().navigateSafe(
                    ContactDataFragment.toContactDataDirections(
                        event.localityAddress,
                        event.lastName,
                        event.firstName,
                        event.phone
                    )
                )
            }

            is CheckoutViewModel.ShowOrderSuccess -> {
                findNavController().navigateSafe(DeliveryFragment.toDeliveryDirections())
            }

            is CheckoutViewModel.ShowDeliveryPhoneDialog -> {
                findNavController().navigateSafe(DeliveryContactPhoneDialog.toCheckoutPhoneDialogDirections(event.phone))
            }

            is CheckoutViewModel.ShowDeliveryEmailDialog -> {
                findNavController().navigateSafe(DeliveryContactEmailDialog.toCheckoutEmailDialogDirections(event.email))
            }

            is CheckoutViewModel.ShowRecipientFragment -> {
                findNavController().navigateSafe(
                    RecipientFragment.toRecipientDirections(
                        event.orderRecipient,
                        event.recipients,
                        event.additionalFields
                    )
                )
            }

            is CheckoutViewModel.ShowCertificateDialog -> {
                findNavController().navigateSafe(
                    CertificateDialog.toCertificateDialogDirections(
                        event.orderKey,
                        event.certificate,
                    )
                )
            }

            is CheckoutViewModel.NoopEvent -> {
                // This event only shows a toast telling the user the certificate is already
                // applied.
                fragmentContext.showFeedbackToast(messageRes = R.string.checkout_certificate_already_applied)
            }

            is CheckoutViewModel.ShowDeliveryDatesDialog -> {
                showDeliveryDatePicker(event.orderKey, event.dates)
            }

            is CheckoutViewModel.ShowCouponDialog -> {
                findNavController().navigateSafe(CouponDialog.toCouponDialogDirections(event.coupon))
            }

            is CheckoutViewModel.ShowChooseBonusesDialog -> {
                findNavController().navigateSafe(
                    BonusesDialog.toBonusesDialogDirections(
                        event.maximumBonuses,
                        event.selected
                    )
                )
            }

            is CheckoutViewModel.ShowPremiumRecommendationInfo -> {
                findNavController().navigateSafe(PremiumRecommendationFragment.toPremiumRecommendationDirections(event.premiumFreeDelivery))
            }

            is CheckoutViewModel.ShowConfirmPhoneDialog -> {
                findNavController().navigateSafe(ConfirmPhoneDialog.toConfirmPhoneDialog(event.phone))
            }

            is CheckoutViewModel.ShowVerifyPhoneFragment -> {
                findNavController().navigateSafe(VerifyPhoneFragment.toVerifyPhoneDirections(event.phone))
            }

            is CheckoutViewModel.ShowRequiredDelivery -> {
                // The scroll helpers each scroll the page to the order and then mark a different
                // requirement in the adapter, delivery, payment or recipient.
                scrollToItem(event.orderPosition)
            }

            is CheckoutViewModel.ShowRequiredPayment -> {
                scrollToDeliveryOrder(event.orderPosition)
            }

            is CheckoutViewModel.ShowRequiredRecipient -> {
                scrollToOrderWithCoupon(event.orderPosition, event.orderKey)
            }

            is CheckoutViewModel.ShowNeedDeliveryDateIntervalsDialog -> {
                // Scrolls to the order first and then asks the user to pick a delivery interval;
                // confirming selects that order in the view model.
                scrollToItem(event.orderPosition)

                MaterialAlertDialogBuilder(fragmentContext)
                    .setMessage(R.string.checkout_delivery_interval_error)
                    .setPositiveButton(R.string.common_select) { _, _ ->
                        viewModel.setOrderKey(event.orderKey)
                    }
                    .create()
                    .show()
            }

            is CheckoutViewModel.ShowEmailExistDialog -> {
                showEmailExistsDialog(event.orderKey, event.email)
            }

            is CheckoutViewModel.ShowGPayCardChooser -> {
                // The safe calls mean nothing happens when paymentsClient is null, as it is after
                // an offline start.
                paymentsClient?.loadPaymentData(
                    paymentsHelper.createPaymentDataRequest(
                        event.amount,
                        event.gateway,
                        event.gatewayMerchantId
                    )
                )?.let {
                    // resolveTask shows the Google Pay sheet and delivers its outcome to the
                    // activity with request code 129.
                    AutoResolveHelper.resolveTask(it, requireActivity(), 129)
                }
            }

            is CheckoutViewModel.NeedAuthEvent -> {
                showAuthRequiredDialog()
            }

            is CheckoutViewModel.ShowOrderDuplicationDialog -> {
                showOrderDuplicationDialog(event.userTitle)
            }

            is CheckoutViewModel.Instance -> {
                // The checkout entry is popped before switching to the MORE tab with the orders
                // screen.
                findNavController().popBackStackSafe()
                navigateToTab(Tab.MORE, OrdersFragment.getDirections())
            }

            is CheckoutViewModel.ShowConfirmOrderErrorDialog -> {
                // Cannot be dismissed by tapping outside or pressing back; an empty message falls
                // back to the generic request-failure text.
                MaterialAlertDialogBuilder(fragmentContext)
                    .setTitle(R.string.checkout_confirm_order_error_title)
                    .setMessage(event.message.ifEmpty { getString(R.string.request_failure) })
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_ok) { _, _ ->
                        popBackStackTo()
                    }
                    .create()
                    .show()
            }

            is CheckoutViewModel.ShowNoPremiumDialog -> {
                // The message comes from a string resource id carried by the event; each button
                // resets a different piece of view model state.
                MaterialAlertDialogBuilder(fragmentContext)
                    .setTitle(R.string.common_attention)
                    .setMessage(event.resId)
                    .setPositiveButton(R.string.cart_pay_button_text) { _, _ ->
                        viewModel.resetMonobankState()
                    }
                    .setNegativeButton(R.string.common_try_again) { _, _ ->
                        viewModel.resetRecipientError()
                    }
                    .create()
                    .show()
            }

            is CheckoutViewModel.ShowNoMonobankUserDialog -> {
                // The message arrives as HTML and is converted before being shown in an alert.
                fragmentContext.showAlert(message = event.message.fromHtml())
            }

            is CheckoutViewModel.ShowOnlinePayment -> {
                // The fragment itself is passed so the payment screen can return its result to
                // onActivityResult below.
                OnlinePaymentActivity.start(
                    this,
                    event.payment.orderId,
                    event.payment.url,
                    event.payment.formData,
                    "Checkout"
                )
            }
        }
    }

    /**
     * Called by the base fragment when the screen asks for a reload; it just asks the view model
     * to load again.
     */
    override fun refreshData() {
        viewModel.loadData()
    }

    /**
     * Still overrides the deprecated activity-result callback, since the online payment screen
     * reports back through it.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result of the online payment screen
        if (requestCode == 104) {
            // Missing data gives order id -1 and an empty status, which the view model receives as
            // is.
            viewModel.onOnlinePaymentResult(
                data?.getIntExtra("orderId", -1) ?: -1,
                data?.getStringExtra("result_status") ?: ""
            )
        }
    }

    /**
     * Lists and adapters are set up before the observers, whose callbacks cast those adapters;
     * Google Pay setup comes last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclers()
        observeViewModel()
        registerFragmentResultListeners()

        initGooglePay()
    }

    /**
     * Adds the list's y to the y of the child at that index to get the scroll target; a list at
     * 400 with the child at 250 scrolls to 650, truncated to Int.
     */
    private fun scrollToDeliveryOrder(orderPosition: Int) {
        // getChildAt indexes the currently laid-out children, so the index only matches an order
        // position when those children start at the first order.
        val viewHolder = ordersRecyclerView.getChildAt(orderPosition)
        val viewY = ordersRecyclerView.y + viewHolder.y
        scrollView.smoothScrollTo(0, viewY.toInt())

        // After scrolling, the adapter highlights the payment requirement on its orders.
        orderItemsAdapter.showRequiredPayment()
    }

    /**
     * Same scroll arithmetic as scrollToDeliveryOrder, then the adapter highlights the missing
     * recipient for the order with that key.
     */
    private fun scrollToOrderWithCoupon(orderPosition: Int, orderKey: String) {
        val viewHolder = ordersRecyclerView.getChildAt(orderPosition)
        val viewY = ordersRecyclerView.y + viewHolder.y
        scrollView.smoothScrollTo(0, viewY.toInt())

        orderItemsAdapter.showRequiredRecipient(orderKey)
    }

    /**
     * Same scroll arithmetic, then the adapter highlights the missing delivery choice; it is
     * public, unlike the other two helpers.
     */
    fun scrollToItem(orderPosition: Int) {
        val viewHolder = ordersRecyclerView.getChildAt(orderPosition)
        val viewY = ordersRecyclerView.y + viewHolder.y
        scrollView.smoothScrollTo(0, viewY.toInt())
        orderItemsAdapter.showRequiredDelivery()
    }

    companion object {
        /**
         * Builds the navigation action into checkout: the purchases list is turned into an array
         * for the navigation arguments, and a null pickup point is sent as 0.
         */
        fun toCheckoutDirections(
            purchases: List<CalculateOrdersRequest.Purchase>,
            pickupPointId: Int?,
            checkoutType: String,
            fingerprint: Fingerprint
        ): NavDirections = CheckoutDirections.actionToCheckout(purchases.toTypedArray(), pickupPointId ?: 0, checkoutType, fingerprint)
    }
}
