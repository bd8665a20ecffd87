/*
 * Drives the checkout screen. It renders CheckoutViewModel's state into the order, message and
 * coupon lists, the bonuses, the totals and the consent checkboxes, and it turns the view model's
 * one-off events into navigation, dialogs and scrolling. Input goes back to the view model by
 * three paths: view listeners, fragment results keyed by request-key strings from the screens and
 * dialogs it opens, and the Google Pay activity result delivered through MainActivity.
 * onViewCreated wires these in a fixed order: adapters and listeners first, then the LiveData
 * observers, then the result listeners, then the Google Pay readiness check. The adapter getters
 * cast whatever the RecyclerViews hold, so any rendering must run after setupViews.
 */
package ua.com.eldera.shop.ui.checkout

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.utils.exts.safeContext
import app.ui.ext.setOnDebouncedClickListener
import java.util.Locale
import javax.inject.Inject
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.databinding.FragmentCheckoutBinding
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.checkout.checkout_profile_web.CheckoutProfileRidWebFragment
import ua.com.eldera.shop.ui.checkout.contact_data.ContactDataFragment
import ua.com.eldera.shop.ui.checkout.delivery.DeliveryFragment
import ua.com.eldera.shop.ui.checkout.payment.PaymentFragment
import ua.com.eldera.shop.ui.checkout.recipient.RecipientFragment
import ua.com.eldera.shop.ui.checkout.search_offer.SearchOfferFragment
import ua.com.eldera.shop.ui.choose_city.ChooseCityFragment
import ua.com.eldera.shop.ui.dialogs.auth.NeedCodeDialog
import ua.com.eldera.shop.ui.dialogs.checkout.BonusBottomSheetDialog
import ua.com.eldera.shop.ui.dialogs.checkout.BonusMastercardBottomSheetDialog
import ua.com.eldera.shop.ui.dialogs.checkout.CertificateDialog
import ua.com.eldera.shop.ui.dialogs.checkout.ConfirmPhoneDialog
import ua.com.eldera.shop.ui.dialogs.checkout.CouponDialog
import ua.com.eldera.shop.ui.dialogs.checkout.DeliveryContactEmailDialog
import ua.com.eldera.shop.ui.dialogs.checkout.DeliveryContactPhoneDialog
import ua.com.eldera.shop.ui.infopage.InfoPageFragment
import ua.com.eldera.shop.ui.orders.OrdersFragment
import ua.com.eldera.shop.ui.thankyou.ThankYouFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper
import ua.com.eldera.shop.ui.verify_phone.VerifyPhoneFragment
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.isGmsAvailable
import ua.com.eldera.shop.util.ext.navigateUpIfPossible
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.showAlert
import ua.com.eldera.shop.util.ext.showDialog
import ua.com.eldera.shop.utils.exts.showInfoDialog
import viewbinding.viewBinding

/**
 * Hilt injects paymentsHelper into this fragment before onViewCreated runs. The base class
 * receives the layout and menu resources and supplies toolbar, setTitle, showMessage, openLink and
 * the event dispatch that ends in onUnhandledEvent.
 */
@AndroidEntryPoint
class CheckoutFragment : CheckoutFragmentBase(
    R.layout.fragment_checkout,
    R.menu.menu_checkout,
    ""
) {
    companion object {
        /**
         * Builds the arguments for the global checkout action. The key strings are the contract
         * with whatever reads these arguments. The purchases list is stored as an array. Omitted
         * optional values are stored as null entries under their keys rather than being left out
         * of the bundle.
         */
        fun createDirections(
            purchases: List<CalculateOrdersRequest.Purchase>,
            checkoutType: String,
            fingerprint: Fingerprint,
            paymentId: Int? = null,
            downPayment: Double? = null,
            order: Order? = null,
            partialPurchase: Boolean = false
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_checkout,
            bundleOf(
                "purchases" to purchases.toTypedArray(),
                "checkoutType" to checkoutType,
                "fingerprint" to fingerprint,
                "paymentId" to paymentId,
                "downPayment" to downPayment,
                "ARG_ORDER" to order,
                "partialPurchase" to partialPurchase
            )
        )
    }

    /**
     * The view model is scoped to the navigation graph entry R.id.graphCheckout, so
     * destinations that use the same scope share this instance and its state while that entry
     * stays on the back stack.
     */
    override val viewModel: CheckoutViewModel by hiltNavGraphViewModels(R.id.graphCheckout)
    /**
     * The binding is bound from the fragment's view. Everything that reads it, including the two
     * adapter getters, is usable only while that view exists.
     */
    private val binding: FragmentCheckoutBinding by viewBinding(FragmentCheckoutBinding::bind)

    /**
     * Builds the Google Pay readiness and payment-data requests and the payments client, and pulls
     * the payment token out of a completed PaymentData.
     */
    @Inject
    lateinit var paymentsHelper: PaymentsHelper
    /**
     * Assigned in setupGooglePay on each view creation, using the hosting activity.
     * onUnhandledEvent reads it when the view model asks for the Google Pay card chooser.
     */
    private var paymentClient: PaymentsClient? = null
    /**
     * A val set to false, so it never changes. It is read only by isBackAllowed.
     */
    private val backAllowed = false

    /**
     * Casts on every access. It throws if the RecyclerView holds no CheckoutOrdersAdapter, for
     * example before setupViews has installed one.
     */
    private val orderItemsAdapter: CheckoutOrdersAdapter
        get() = binding.rvCheckoutOrders.adapter as CheckoutOrdersAdapter

    /**
     * Same cast rule as orderItemsAdapter, here for the coupons list.
     */
    private val couponsAdapter: CouponsAdapter
        get() = binding.rvCoupons.adapter as CouponsAdapter

    // listeners

    private val offersCheckedListener = { buttonView: CompoundButton, isChecked: Boolean ->
        onOrderOfferCheckChanged(buttonView, isChecked)
    }

    /**
     * Each checkbox listener is kept in a field so renderCheckoutState can detach it, set
     * isChecked from state and reattach the same instance. That way a programmatic change does not
     * call back into the view model or reset a red highlight.
     */
    private val ageCheckedListener = { buttonView: CompoundButton, isChecked: Boolean ->
        onAgeCheckChanged(buttonView, isChecked)
    }

    /**
     * Follows the same detach and reattach pattern as the age and offer listeners, applied to the
     * electronic receipt checkbox.
     */
    private val receiptCheckedListener = { buttonView: CompoundButton, isChecked: Boolean ->
        onElectronicReceiptCheckChanged(buttonView, isChecked)
    }

    /**
     * Unlike the other three, this listener is attached once in setupViews and is not detached
     * while rendering. When the rendered isAcceptTermsPL differs from the checkbox's current
     * state, onTermsCheckChanged runs, repaints the tint and reports the value through
     * setAcceptTerms.
     */
    private val termsCheckedListener = { buttonView: CompoundButton, isChecked: Boolean ->
        onTermsCheckChanged(buttonView, isChecked)
    }

    // observables
    private fun observeViewModel() {
        // checkout state
        viewModel.getCheckoutState().observe(viewLifecycleOwner) { state ->
            renderCheckoutState(state)
        }

        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again on the next onViewCreated. A LiveData that still holds a value
        // delivers it to the new observer at that point.
        viewModel.getThankYouLiveData().observe(viewLifecycleOwner) { data ->
            onThankYouNavigate(data)
        }
    }

    /**
     * This is fed by the thank-you LiveData rather than by onViewEvent.
     */
    private fun onThankYouNavigate(data: CheckoutViewModel.OrdersWithTitle) {
        // Passes the orders, title and message from the emitted value straight into the thank-you
        // screen's directions.
        navigate(ThankYouFragment.createDirections(data.orders, data.title, data.message))
    }

    // fragment result listeners

    /** Result from Delivery Contact Phone Dialog. */
    private fun onPhoneResult(requestKey: String, bundle: Bundle) {
        // A missing phone entry becomes an empty string, so setPhone always receives a non-null
        // value.
        viewModel.setPhone(bundle.getString("result_phone").orEmpty())
    }

    private fun onEmailResult(requestKey: String, bundle: Bundle) {
        // A missing email entry becomes an empty string before it reaches setEmail.
        viewModel.setEmail(bundle.getString("result_email").orEmpty())
    }

    /** Result from Recipient Fragment. */
    private fun onRecipientSelected(requestKey: String, bundle: Bundle) {
        // From API 33 the typed getParcelable overload is used, and older releases use the
        // deprecated untyped one. If no recipient is found, the result is null and setRecipient is
        // not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable("RESULT_RECIPIENT", DeliveryRecipient::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelable<DeliveryRecipient>("RESULT_RECIPIENT")
        }?.let(viewModel::setRecipient)
    }

    /**
     * Each missing key becomes an empty string. The three values are passed by position in the
     * order: order key, certificate, new certificate.
     */
    private fun onCertificateResult(requestKey: String, bundle: Bundle) {
        viewModel.applyCertificate(
            bundle.getString("RESULT_ORDER_KEY") ?: "",
            bundle.getString("RESULT_CERTIFICATE") ?: "",
            bundle.getString("RESULT_NEW_CERTIFICATE") ?: ""
        )
    }

    /**
     * Both values default to an empty string when absent. The old coupon comes first, then the new
     * one.
     */
    private fun onCouponResult(requestKey: String, bundle: Bundle) {
        viewModel.updateCoupon(
            bundle.getString("RESULT_COUPON") ?: "",
            bundle.getString("RESULT_NEW_COUPON") ?: ""
        )
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so any absent bonus amount is applied as 0 rather
     * than skipped.
     */
    private fun onBonusResult(requestKey: String, bundle: Bundle) {
        viewModel.applyBonuses(
            bundle.getInt("RESULT_MONEY"),
            bundle.getInt("RESULT_INSTANT"),
            bundle.getInt("RESULT_GOLD")
        )
    }

    /**
     * A missing selection also arrives as 0 through getInt's default.
     */
    private fun onBonusMastercardResult(requestKey: String, bundle: Bundle) {
        viewModel.setMastercardBonus(
            bundle.getInt("RESULT_SELECTED")
        )
    }

    /**
     * The view model is called only when a phone string is present. An empty result does nothing
     * here.
     */
    private fun onConfirmPhoneResult(requestKey: String, bundle: Bundle) {
        bundle.getString("result_phone")
            ?.let(viewModel::onPhoneSelected)
    }

    /**
     * The bundle's contents are ignored. Any verify-phone result triggers a full refreshState.
     */
    private fun onVerifyPhoneResult(requestKey: String, bundle: Bundle) {
        viewModel.refreshState()
    }

    // other events

    /** Result of the Google Pay activity. */
    private fun onPaymentActivityResult(resultCode: Int, data: Intent?) {
        // Registered with MainActivity as its activity result listener. The Google Pay sheet
        // started by AutoResolveHelper.resolveTask in onUnhandledEvent reports its outcome as an
        // activity result, and only the result code and intent reach this method.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // If RESULT_OK comes with no Intent, nothing is reported to the view model.
                data?.let {
                    val paymentData = PaymentData.getFromIntent(it)
                    // The token is whatever paymentsHelper pulls from the parsed PaymentData. It
                    // is handed on unchanged to applyGooglePayToken.
                    val token = paymentsHelper.extractToken(paymentData)
                    viewModel.applyGooglePayToken(token)
                }
            }
            // A user-cancelled payment sheet is reported through onEmpty, not as an error.
            Activity.RESULT_CANCELED -> viewModel.onEmpty()
            AutoResolveHelper.RESULT_ERROR -> {
                // getStatusFromIntent can return null. The literal fallbacks keep onError's
                // arguments non-null, and a present status code is sent as its decimal string.
                val status = AutoResolveHelper.getStatusFromIntent(data)
                viewModel.onError(
                    status?.statusCode?.toString() ?: "no code",
                    status?.statusMessage ?: "no message"
                )
            }
            else -> {
                // Any other code is sent as its number with a fixed message, so onError always
                // receives two strings.
                viewModel.onError(resultCode.toString(), "no message")
            }
        }
    }

    /**
     * Confirming calls clearRaiseToFloor. Cancel only dismisses, with no view model call.
     * onUnhandledEvent shows this dialog for ShowNeedAuthDialog events.
     */
    private fun showClearCouponsDialog() {
        MaterialAlertDialogBuilder(safeContext())
            .setMessage(R.string.dialog_clear_coupons_confirmation)
            .setPositiveButton(R.string.button_yes) { _, _ -> viewModel.clearRaiseToFloor() }
            .setNegativeButton(R.string.button_cancel, null)
            .create()
            .show()
    }

    private fun showItemErrorDialog(orderPosition: Int, orderKey: String) {
        // Scrolls before showing the dialog, so the order in question is on screen behind it.
        scrollToOrderItem(orderPosition)

        // This dialog has only a positive button. Continue asks the view model for that order's
        // delivery times.
        MaterialAlertDialogBuilder(safeContext())
            .setMessage(R.string.dialog_select_all_items)
            .setPositiveButton(R.string.action_continue) { _, _ -> viewModel.showDeliveryTimes(orderKey) }
            .create()
            .show()
    }

    private fun scrollToOrderItem(itemPosition: Int) {
        // The offset is the RecyclerView's top inside the scroll content plus the child's top
        // inside the RecyclerView. For example, a list at 400 px with the child at 250 px scrolls
        // to 650. The order position is used as a child index, so it needs a laid-out child at
        // that index.
        val y = binding.rvCheckoutOrders.y + binding.rvCheckoutOrders.getChildAt(itemPosition).y
        binding.svLayout.smoothScrollTo(0, y.toInt())
        // After the scroll starts, the adapter is switched into delivery editing so the order's
        // delivery section is opened for the user.
        orderItemsAdapter.startDeliveryEditing()
    }

    private fun scrollToPaymentItem(itemPosition: Int) {
        // Uses the same offset rule as scrollToOrderItem: the list's top plus the child's top.
        val y = binding.rvCheckoutOrders.y + binding.rvCheckoutOrders.getChildAt(itemPosition).y
        binding.svLayout.smoothScrollTo(0, y.toInt())
        // Switches the adapter into payment editing. Unlike recipient editing, no order key is
        // passed.
        orderItemsAdapter.startPaymentEditing()
    }

    private fun scrollToRecipientItem(itemPosition: Int, orderKey: String) {
        // Uses the same offset rule as scrollToOrderItem.
        val y = binding.rvCheckoutOrders.y + binding.rvCheckoutOrders.getChildAt(itemPosition).y
        binding.svLayout.smoothScrollTo(0, y.toInt())
        // Recipient editing is scoped to one order through orderKey.
        orderItemsAdapter.startRecipientEditing(orderKey)
    }

    /**
     * Runs on every state emission and resets each bound view from the state, so the screen does
     * not depend on what an earlier state showed. The exceptions are user bonuses and the Poland
     * rule text, which are only rebound when their values are non-null.
     */
    private fun renderCheckoutState(state: CheckoutViewModel.CheckoutState) {
        setTitle(state.title)

        // With no order items, the whole scrollable body is hidden.
        binding.svLayout.isVisible = state.items.isNotEmpty()
        orderItemsAdapter.setItems(state.items)

        // messages
        binding.rvCheckoutMessages.isVisible = state.messageItems.isNotEmpty()
        (binding.rvCheckoutMessages.adapter as MessagesAdapter).submitList(state.messageItems)

        state.coupons.let {
            // Only null hides the coupon block. An empty list still shows it, with an empty list
            // inside.
            if (it == null) {
                binding.llCoupons.isVisible = false
            } else {
                binding.llCoupons.isVisible = true
                couponsAdapter.setCoupons(it)
                // The add-coupon icon is controlled only while the coupon block is visible.
                binding.ivAddCoupon.isVisible = state.showAddCoupon
            }
        }

        state.userBonuses?.let {
            // A null userBonuses leaves the bonus view showing whatever it was last given.
            binding.vUserBonuses.setBonuses(it)
        }

        // state.totalAmount becomes the totalCostFull shown as the final amount.
        bindOrderTotals(state.totalCost, state.totalAmount, state.offersCount)

        // The commission row exists only when the state carries a commission. Its info icon
        // appears only when that commission has info.
        binding.llCommission.isVisible = state.commission != null
        state.commission?.let {
            binding.tvCommissionTitle.text = it.title
            binding.ivCommissionInfo.isVisible = it.info != null
            binding.tvCommissionTotal.text = it.total.formatPrice()
        }
        // An empty warning string hides the limit warning.
        binding.tvLimitWarning.isVisible = state.warningText.isNotEmpty()
        binding.tvLimitWarning.text = state.warningText

        // The offer confirmation row's visibility follows isOfferPageConfirmed, while the
        // checkbox's checked state follows isOrderOfferConfirmed.
        binding.llConfirmOrderOffer.isVisible = state.isOfferPageConfirmed

        // Detaching first stops setOrderOfferConfirmed from firing on a programmatic change. It
        // also keeps the listener from turning a red highlight from HighlightAcceptTerms back to
        // black.
        binding.cbConfirmOrderOffer.setOnCheckedChangeListener(null)
        binding.cbConfirmOrderOffer.isChecked = state.isOrderOfferConfirmed
        binding.cbConfirmOrderOffer.setOnCheckedChangeListener(offersCheckedListener)

        // A null confirmAgeText hides the age checkbox. Its checked state is still restored below.
        binding.cbConfirmAge.isVisible = state.confirmAgeText != null
        binding.cbConfirmAge.text = state.confirmAgeText
        binding.cbConfirmAge.setOnCheckedChangeListener(null)
        binding.cbConfirmAge.isChecked = state.isAgeConfirmed
        binding.cbConfirmAge.setOnCheckedChangeListener(ageCheckedListener)

        binding.llElectronicReceipt.isVisible = state.receiveElectronicReceipt != null
        binding.ivElectronicReceiptInfo.isVisible = state.receiveElectronicReceipt?.info != null
        binding.cbElectronicReceipt.text = state.receiveElectronicReceipt?.title
        binding.cbElectronicReceipt.setOnCheckedChangeListener(null)
        // A null receipt flag renders as unchecked.
        binding.cbElectronicReceipt.isChecked = state.receiveElectronicReceiptConfirmed ?: false
        binding.cbElectronicReceipt.setOnCheckedChangeListener(receiptCheckedListener)

        // A null agreement hides the text and skips rebuilding its spans.
        binding.tvUserAgreements.isVisible = state.agreement != null
        state.agreement?.let(::bindAgreements)

        // The rule spans are rebuilt only for a non-null rule. A null rule keeps the old text, but
        // the next line hides its container.
        state.acceptTermsRulePL?.let(::bindPolandRule)

        binding.llPolandTerms.isVisible = (state.acceptTermsRulePL != null)
        // Runs with termsCheckedListener attached, so a real state change passes through
        // onTermsCheckChanged.
        binding.cbPolandTerms.isChecked = state.isAcceptTermsPL
    }

    /**
     * Has three buttons. Confirm calls confirmDeliveryEmail, decline calls onCancelClick, and OK
     * only dismisses. The email is inserted into an HTML string resource, which parseHtml then
     * renders.
     */
    private fun showConfirmDeliveryEmailDialog(email: String) {
        MaterialAlertDialogBuilder(safeContext())
            .setTitle(R.string.checkout_dialog_confirm_email_title)
            .setMessage(getString(R.string.checkout_dialog_confirm_email_message, email).parseHtml())
            .setPositiveButton(R.string.action_confirm) { _, _ -> viewModel.confirmDeliveryEmail() }
            .setNegativeButton(R.string.action_decline) { _, _ -> viewModel.onCancelClick() }
            .setNeutralButton(R.string.action_ok, null)
            .create()
            .show()
    }

    /// Dialogues
    private fun showConfirmLinkDialog(message: String, link: String) {
        // Not cancelable, so the user must choose. OK closes the checkout. Open reports the link
        // to the view model and then opens it, and the dialog closes in both cases.
        MaterialAlertDialogBuilder(safeContext())
            .setTitle(R.string.dialog_title_info)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.button_ok) { _, _ -> viewModel.closeCheckout() }
            .setNegativeButton(R.string.action_open) { _, _ ->
                viewModel.onLinkClick(link)
                openLink(link)
            }
            .create()
            .show()
    }

    private fun showConfirmDialog() {
        val message = getString(R.string.message_log_in_to_continue_checkout)
        // A question mark is appended to the string resource. Confirming calls
        // onConfirmCancelEditOrderClick, and cancel only dismisses.
        MaterialAlertDialogBuilder(safeContext())
            .setMessage("$message?")
            .setCancelable(false)
            .setPositiveButton(R.string.order_details_stop_editing) { _, _ -> viewModel.onConfirmCancelEditOrderClick() }
            .setNegativeButton(R.string.action_cancel, null)
            .create()
            .show()
    }

    private fun showMessageDialog(message: String) {
        // Not cancelable. An empty message is replaced by the generic try-again text.
        MaterialAlertDialogBuilder(safeContext())
            .setTitle(R.string.dialog_title_warning)
            .setMessage(message.ifEmpty { getString(R.string.message_please_try_again) })
            .setCancelable(false)
            .setPositiveButton(R.string.button_ok, null)
            .create()
            .show()
    }

    /**
     * Is the first of a two-step picker. Choosing a date opens that date's interval list.
     */
    private fun showDeliveryTimeDialog(orderKey: String, deliveryDates: List<CheckoutCalculateResult.Order.Delivery.Service.DeliveryTime>) {
        // The options keep the list's order, so the tapped index `which` points at the matching
        // DeliveryTime.
        val options = deliveryDates.map { it.title }.toTypedArray()

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.dialog_title_delivery_time)
            .setItems(options) { _, which -> showIntervalDialog(orderKey, deliveryDates[which].intervals) }
            .show()
    }

    /**
     * Is the second step of the picker. The chosen interval's deliveryWindowKey is sent with the
     * same orderKey that the date dialog received.
     */
    private fun showIntervalDialog(orderKey: String, intervals: List<CheckoutCalculateResult.Order.Delivery.Service.DeliveryTime.Interval>) {
        val options = intervals.map { it.title }.toTypedArray()

        // Picking an item closes the dialog and reports the choice. There are no buttons, so
        // dismissing sets nothing.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.dialog_title_time_interval)
            .setItems(options) { _, which -> viewModel.setDeliveryTime(orderKey, intervals[which].deliveryWindowKey) }
            .show()
    }

    private fun showOrderDuplicationDialog() {
        // Builds two bulleted paragraphs separated by a blank line, with a newline before the
        // first one. Each bullet span is popped before the following newlines.
        val message = SpannedTextBuilder()
            .appendNewline()
            .appendBulletSpan(safeContext())
            .appendString(getString(R.string.dialog_message_duplication_info_one))
            .popSpan()
            .appendNewline()
            .appendNewline()
            .appendBulletSpan(safeContext())
            .appendString(getString(R.string.dialog_message_duplication_info_two))
            .popSpan()
            .build()

        // Uses the shared showDialog helper with a localized title and the spanned message.
        safeContext().showDialog(
            title = getString(R.string.dialog_title_duplication_info),
            message = message
        )
    }

    private fun showEmailExistDialog(orderKey: String, email: String) {
        // The bold span covers only the heading string. Two newlines follow, then the HTML message
        // with the email inserted.
        val dialogMessage = SpannedTextBuilder()
            .pushSpan(StyleSpan(Typeface.BOLD))
            .appendString(getString(R.string.checkout_dialog_email_exist_title))
            .popSpan()
            .appendNewline()
            .appendNewline()
            .appendCharSequence(getString(R.string.checkout_dialog_email_exist_message, email).parseHtml())
            .build()

        // The negative button, change email, clears that order's payment email. The positive
        // button, add email, only marks the email as changed.
        MaterialAlertDialogBuilder(safeContext())
            .setMessage(dialogMessage)
            .setNegativeButton(R.string.action_change_email) { _, _ -> viewModel.clearPaymentEmail(orderKey, email) }
            .setPositiveButton(R.string.action_add_email) { _, _ -> viewModel.markEmailChanged() }
            .create()
            .show()
    }

    // renderers
    private fun bindOrderTotals(totalCost: CheckoutCalculateResult.TotalCost, totalCostFull: Double, offersCount: Int) {
        // The plural form is chosen by offersCount, and the count is also the format argument. For
        // example, 1 and 5 may pick different forms.
        val lotsLabel = resources.getQuantityString(R.plurals.inlineLotsWithQuantity, offersCount, offersCount)

        binding.tvCount.text = getString(R.string.checkout_summary_subtotal_text, lotsLabel)
        binding.tvCost.text = totalCost.costWithDiscount.formatPrice()
        // A non-zero cost is formatted. Zero fails takeIf and falls through to the free label, and
        // null falls through to the undefined-by-city text. For example, 0.0 becomes the free
        // label and 49.0 becomes its formatted price.
        binding.tvDeliveryCost.text = totalCost.deliveryCostWithDiscount?.takeIf { it != 0.0 }?.formatPrice()
            ?: if (totalCost.deliveryCostWithDiscount == null) {
                // Lowercasing with Locale.ROOT gives the same result whatever the device's locale
                // is.
                getString(R.string.undefined_by_city)
                    .lowercase(Locale.ROOT)
            } else {
                getString(R.string.checkout_free)
            }

        // The row is shown for any non-null value, zero included.
        binding.llRaiseToFloor.isVisible = totalCost.raiseToFloorCostWithDiscount != null
        // Exactly 0.0 shows the free label. Any other value is formatted as a price.
        binding.tvRaiseToFloor.text = if (totalCost.raiseToFloorCostWithDiscount == 0.0) {
            getString(R.string.checkout_free)
        } else {
            totalCost.raiseToFloorCostWithDiscount.formatPrice()
        }

        // Shown only for a discount above zero.
        binding.llCertificatesDiscount.isVisible = totalCost.certificatesDiscount > 0.0
        // The discount is negated before formatting, so a 150.0 discount is formatted from -150.0.
        binding.tvCertificatesDiscount.text = totalCost.certificatesDiscount.unaryMinus().formatPrice()
        binding.tvAmountTitle.text = getString(R.string.checkout_summary_discount_text)
        // tvVac is always hidden here.
        binding.tvVac.isVisible = false
        // The bottom amount shows totalCostFull, which comes from state.totalAmount.
        binding.tvAmount.text = totalCostFull.formatPrice()
    }

    private fun bindAgreements(agreement: CheckoutCalculateResult.Agreement) {
        // Builds the title followed by each link as a clickable, underlined, orange phrase. Each
        // link is preceded by a space, and appendComma runs before every link except the first.
        val builder = SpannedTextBuilder()
        builder.appendString(agreement.title)

        agreement.links.forEachIndexed { index, link ->
            if (index != 0) builder.appendComma()

            // A separate span is created per link, so each click reports its own link's content to
            // the view model.
            val span = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    viewModel.onContentClick(link.content)
                }
            }
            // The three pushed spans are matched by three pops after the link's title, so they end
            // there and do not carry into the next separator.
            builder.appendSpace()
                .pushSpan(ForegroundColorSpan(ContextCompat.getColor(safeContext(), R.color.orange)))
                .pushSpan(span)
                .pushSpan(UnderlineSpan())
                .appendString(link.title)
                .popSpan()
                .popSpan()
                .popSpan()
        }

        // Clicks on these spans work only because setupViews gave tvUserAgreements a
        // LinkMovementMethod.
        binding.tvUserAgreements.text = builder.build()
    }

    private fun bindPolandRule(rule: Configurations.Poland.Rule) {
        // tapping the rule text toggles the terms checkbox
        val giftSpan = object : ClickableSpan() {

            // Overriding updateDrawState without calling super drops ClickableSpan's default link
            // colour and underline, so the rule text looks like plain black text.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = safeContext().getColorCompat(R.color.text_black)
                binding.tvPolandTerms.invalidate()
            }

            override fun onClick(widget: View) {
                // Toggling the checkbox here fires termsCheckedListener, which updates the tint
                // and the view model.
                binding.cbPolandTerms.isChecked = !binding.cbPolandTerms.isChecked
            }
        }
        // The contentTitle link is handled by PolandRuleSpan, which reports the rule's content to
        // the view model.
        val poland = PolandRuleSpan(rule, this)
        val rules = SpannedTextBuilder()
            .pushSpan(giftSpan)
            .appendString(rule.text)
            .popSpan()
            .appendSpace()
            .pushSpan(ForegroundColorSpan(safeContext().getColorCompat(R.color.orange)))
            .pushSpan(UnderlineSpan())
            .pushSpan(poland)
            .appendString(rule.contentTitle ?: "")
            .popSpan()
            .popSpan()
            .popSpan()
            .build()

        with(binding) {
            // A transparent highlight stops LinkMovementMethod from painting a coloured selection
            // behind the tapped span.
            tvPolandTerms.setHighlightColor(Color.TRANSPARENT)
            tvPolandTerms.text = rules
            // Without LinkMovementMethod, the ClickableSpans would not receive clicks.
            tvPolandTerms.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /** CheckBox onCheckedChanged */

    private fun onAgeCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Any change resets the red colour that HighlightConfirmAge sets back to black before the
        // view model is updated.
        buttonView.setTextColor(safeContext().getColorCompat(R.color.black))
        viewModel.setAgeConfirmed(isChecked)
    }

    private fun onOrderOfferCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Resets the red colour that HighlightAcceptTerms sets, then records the new value.
        buttonView.setTextColor(safeContext().getColorCompat(R.color.black))
        viewModel.setOrderOfferConfirmed(isChecked)
    }

    private fun onElectronicReceiptCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Uses the same colour reset as the other checkboxes, then records the receipt preference.
        buttonView.setTextColor(safeContext().getColorCompat(R.color.black))
        viewModel.setReceiveElectronicReceipt(isChecked)
    }

    private fun onTermsCheckChanged(button: CompoundButton, isChecked: Boolean) {
        // Checked gives the orange_variant tint and unchecked gives black27. Either one replaces
        // any earlier tint.
        if (isChecked) {
            binding.cbPolandTerms.buttonTintList = requireContext().getColorStateList(R.color.orange_variant)
        } else {
            binding.cbPolandTerms.buttonTintList = requireContext().getColorStateList(R.color.black27)
        }

        viewModel.setAcceptTerms(isChecked)
    }

    /// On Create view

    /** Checks whether Google Pay can be used on this device. */
    private fun setupGooglePay() {
        // Without Google Play services, paymentClient stays null, so ShowGPayCardChooser events are
        // ignored.
        if (safeContext().isGmsAvailable()) {
            // The readiness request and the client both come from paymentsHelper. The client is
            // built with the current activity.
            val request = paymentsHelper.createIsReadyToPayRequest()
            paymentClient = paymentsHelper.createPaymentsClient(requireActivity())

            val task = paymentClient?.isReadyToPay(request)
            // The check runs asynchronously, and the answer reaches the view model only when the
            // task completes.
            task?.addOnCompleteListener { completedTask ->
                handleReadyToPayResult(completedTask)
            }
        }
    }

    /** Ready to pay result.*/
    private fun handleReadyToPayResult(completedTask: Task<Boolean>) {
        // isSuccessful is checked first because reading result on a failed task throws. A failure
        // therefore counts as not ready.
        val isReadyToPay = completedTask.isSuccessful && completedTask.result == true
        // The readiness flag is passed to the view model through setProcessing.
        viewModel.setProcessing(isReadyToPay)
    }

    private fun setupViews() {
        // The toolbar's navigation button goes through confirmCancelEdit, the same path as the
        // back key.
        toolbar?.setNavigationOnClickListener { viewModel.confirmCancelEdit() }

        with(binding.rvCheckoutMessages) {
            layoutManager = LinearLayoutManager(activity)
            // Events from the messages, orders and bonus views all go through one handler,
            // onAdapterAction.
            adapter = MessagesAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(event: ItemsListAdapter.ListEvent) {
                    viewModel.onAdapterAction(event)
                }
            })
            // With nested scrolling off, these lists scroll together with svLayout instead of on
            // their own.
            isNestedScrollingEnabled = false
        }

        with(binding.rvCheckoutOrders) {
            isFocusable = false
            layoutManager = LinearLayoutManager(activity)
            // Its items report through ItemListener events, not through direct calls on the
            // fragment.
            adapter = CheckoutOrdersAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(event: ItemsListAdapter.ListEvent) {
                    viewModel.onAdapterAction(event)
                }
            })
            isNestedScrollingEnabled = false
        }

        with(binding.rvCoupons) {
            layoutManager = LinearLayoutManager(context)
            adapter = CouponsAdapter(
                object : CouponsAdapter.CouponListener {
                    override fun onCouponClick(coupon: String) {
                        // Tapping an existing coupon opens the promo code flow with that coupon.
                        viewModel.onAddPromoCodeClick(coupon)
                    }
                }
            )
            isNestedScrollingEnabled = false
        }

        binding.ivAddCoupon.setOnClickListener { viewModel.onAddPromoCodeClick("") }
        binding.vUserBonuses.setOnClickListener(object : ItemsListAdapter.ItemListener {
            override fun onItemEvent(event: ItemsListAdapter.ListEvent) {
                viewModel.onAdapterAction(event)
            }
        })
        // This is the only place termsCheckedListener is attached. renderCheckoutState never
        // detaches it.
        binding.cbPolandTerms.setOnCheckedChangeListener(termsCheckedListener)
        binding.btnConfirmOrder.setOnClickListener { viewModel.onConfirmOrdersClick() }
        binding.ivConfirmOrderOfferInfo.setOnClickListener { viewModel.showConfirmationOffer() }
        with(binding.tvUserAgreements) {
            setHighlightColor(Color.TRANSPARENT)
            movementMethod = LinkMovementMethod.getInstance()
        }
        // A debounced click listener is used, so quick repeated taps on the commission info icon
        // are treated as one.
        binding.ivCommissionInfo.setOnDebouncedClickListener {
            viewModel.onCommissionInfoClick()
        }
        binding.ivElectronicReceiptInfo.setOnClickListener {
            viewModel.showElectronicReceipt()
        }
    }

    private fun registerFragmentResultListeners() {
        setFragmentResultListener("contact_data_fragment") { _, bundle ->
            val localityAddress: LocalityAddress? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("result_locality_address", LocalityAddress::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<LocalityAddress>("result_locality_address")
            }
            val lastName = bundle.getString("result_last_name").orEmpty()
            val firstName = bundle.getString("result_first_name").orEmpty()
            val phone = bundle.getString("result_phone").orEmpty()

            viewModel.onContactDataSubmit(localityAddress, lastName, firstName, phone)
        }

        // selected offers
        setFragmentResultListener("search_offer_fragment") { _, bundle ->
            val offersIds = bundle.getIntegerArrayList("result_offers_ids")
            // A missing ID list means no call is made.
            offersIds?.let(viewModel::addOffersToOrder)
        }

        setFragmentResultListener("delivery_contact_phone_dialog", ::onPhoneResult)
        setFragmentResultListener("delivery_contact_email_dialog", ::onEmailResult)
        setFragmentResultListener("RECIPIENT_FRAGMENT", ::onRecipientSelected)
        setFragmentResultListener("CertificateDialog", ::onCertificateResult)
        setFragmentResultListener("COUPON_DIALOG", ::onCouponResult)
        setFragmentResultListener("BONUS_DIALOG", ::onBonusResult)
        setFragmentResultListener("BONUS_MASTERCARD_DIALOG", ::onBonusMastercardResult)
        setFragmentResultListener("ConfirmPhoneDialog", ::onConfirmPhoneResult)
        setFragmentResultListener("VERIFY_PHONE_FRAGMENT", ::onVerifyPhoneResult)
        (activity as MainActivity).setActivityResultListener(::onPaymentActivityResult)
        // Only a non-null email reaches onEmailChanged.
        setFragmentResultListener("NEED_EMAIL_DIALOG") { _, bundle ->
            bundle.getString("result_email")?.let(viewModel::onEmailChanged)
        }
        setFragmentResultListener("CHOOSE_CITY_FRAGMENT") { _, bundle ->
            val location: LocalityAddress? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Uses the typed overload from API 33 and the deprecated one before that, the same
                // as the other parcelable results.
                bundle.getParcelable("RESULT_LOCALITY_ADDRESS", LocalityAddress::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<LocalityAddress>("RESULT_LOCALITY_ADDRESS")
            }

            // A result without an address is ignored.
            if (location != null) {
                viewModel.chooseCity(location)
            }
        }
        // The payment and delivery screens send the same action string, and both lead to
        // the impossible orders dialog.
        setFragmentResultListener("PAYMENT_FRAGMENT") { _, bundle ->
            if (bundle.getString("ACTION_ON_CHECKOUT") == "RESULT_SHOW_IMPOSSIBLE_ORDERS_DIALOG") {
                viewModel.onCancelClick()
            }
        }
        setFragmentResultListener("DELIVERY_FRAGMENT") { _, bundle ->
            if (bundle.getString("ACTION_ON_CHECKOUT") == "RESULT_SHOW_IMPOSSIBLE_ORDERS_DIALOG") {
                viewModel.onCancelClick()
            }
        }
        // Any missing flag reads as false.
        setFragmentResultListener("CHECKOUT_PROFILE_WEB_FRAGMENT") { _, bundle ->
            viewModel.setLoadingFlags(
                bundle.getBoolean("web_enabled"),
                bundle.getBoolean("success"),
                bundle.getBoolean("rid_token_exist")
            )
        }
        // This carries the same three flags as the web profile result but is passed to
        // loadPersonalInfo.
        setFragmentResultListener("AUTH_FRAGMENT") { _, bundle ->
            viewModel.loadPersonalInfo(
                bundle.getBoolean("web_enabled"),
                bundle.getBoolean("success"),
                bundle.getBoolean("rid_token_exist")
            )
        }
    }

    /**
     * The order matters: adapters must exist before observers render state, and the payment result
     * listener is registered before any Google Pay request can start.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        registerFragmentResultListeners()
        setupGooglePay()
    }

    override fun onRetry() {
        // A retry asks the view model to run its activation again.
        viewModel.onActivated()
    }

    override fun onBackPressed() {
        // The back key is not handled directly. The view model decides through confirmCancelEdit,
        // the same path as the toolbar's navigation button.
        viewModel.confirmCancelEdit()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // The when is a statement without an else, so any event not matched here is ignored. The
        // Google Pay branch does nothing while paymentClient is null. Otherwise it passes the
        // loadPaymentData task to AutoResolveHelper.resolveTask with the activity and a request
        // code.
        when (event) {
            is CheckoutViewModel.ShowContactDataFragment -> navigate(
                ContactDataFragment.createDirections(
                    event.localityAddress,
                    event.lastName,
                    event.firstName,
                    event.phone
                )
            )

            is CheckoutViewModel.ShowCheckoutProfileRidWebFragment -> navigate(
                CheckoutProfileRidWebFragment.buildDirections(
                    event.firstName,
                    event.lastName,
                    event.secondName
                )
            )

            is CheckoutViewModel.ShowDeliveryPhoneDialog -> navigate(DeliveryContactPhoneDialog.toDirections(event.phone))
            is CheckoutViewModel.ShowDeliveryEmailDialog -> navigate(DeliveryContactEmailDialog.toDirections(event.email))
            is CheckoutViewModel.ShowDeliveryFragment -> navigate(DeliveryFragment.directions)
            is CheckoutViewModel.ShowPaymentFragment -> navigate(PaymentFragment.getDirections())
            is CheckoutViewModel.ShowRecipientFragment -> navigate(
                RecipientFragment.createDirections(
                    event.orderRecipient,
                    event.additionalFields,
                    event.message
                )
            )

            is CheckoutViewModel.CertificateRequest -> navigate(
                CertificateDialog.toDirections(
                    event.orderKey,
                    event.certificate
                )
            )

            is CheckoutViewModel.ShowCertificateAlreadyAppliedDialog -> safeContext().showAlert(
                message = R.string.message_certificate_already_applied
            )
            is CheckoutViewModel.ShowDeliveryDatesDialog -> showDeliveryTimeDialog(event.orderKey, event.dates)
            is CheckoutViewModel.ShowCouponDialog -> navigate(CouponDialog.toDirections(event.coupon))
            is CheckoutViewModel.ShowConfirmPhoneDialog -> navigate(ConfirmPhoneDialog.toDirections(event.phone))
            is CheckoutViewModel.ShowRequiredDelivery -> scrollToOrderItem(event.orderPosition)
            is CheckoutViewModel.ShowRequiredPayment -> scrollToPaymentItem(event.orderPosition)
            is CheckoutViewModel.ShowRequiredRecipient -> scrollToRecipientItem(event.orderPosition, event.orderKey)
            is CheckoutViewModel.ShowNeedDeliveryDateIntervalsDialog -> showItemErrorDialog(
                event.orderPosition,
                event.orderKey
            )

            is CheckoutViewModel.ShowEmailExistDialog -> showEmailExistDialog(event.orderKey, event.email)
            is CheckoutViewModel.ShowNeedAuthDialog -> showClearCouponsDialog()
            is BaseViewModel.ShowGPayCardChooser -> paymentClient?.let { client ->
                AutoResolveHelper.resolveTask(
                    client.loadPaymentData(
                        paymentsHelper.createPaymentDataRequest(
                            event.amount,
                            event.gateway,
                            event.gatewayMerchantId
                        )
                    ),
                    requireActivity(),
                    129
                )
            }

            is BaseViewModel.ShowVerifyPhoneFragment -> navigate(
                VerifyPhoneFragment.createDirections(
                    event.phone,
                    event.phoneId
                )
            )

            is CheckoutViewModel.ShowHtmlMessage -> safeContext().showDialog(message = event.message.parseHtml())
            is CheckoutViewModel.ShowConfirmDeliveryEmailDialog -> showConfirmDeliveryEmailDialog(event.email)
            is BaseViewModel.ShowOrders -> {
                // Navigates up first, when that is possible, so the orders screen opens from the
                // previous destination rather than on top of the checkout.
                findNavController().navigateUpIfPossible()
                navigate(OrdersFragment.toDirections())
            }

            is CheckoutViewModel.ShowConfirmOrderErrorDialog -> showMessageDialog(event.message)
            is CheckoutViewModel.ShowSearchOfferFragment -> navigate(SearchOfferFragment.createDirections())
            is BaseViewModel.ShowChooseCity -> navigate(ChooseCityFragment.buildDirections(event.saveAsUserCity))
            is BaseViewModel.ShowInfoPageByName -> navigate(InfoPageFragment.actionInfoPage(event.pageName))
            is CheckoutViewModel.HighlightAcceptTerms -> binding.cbConfirmOrderOffer.setTextColor(
                safeContext().getColorCompat(R.color.red)
            )

            is CheckoutViewModel.HighlightConfirmAge -> binding.cbConfirmAge.setTextColor(
                safeContext().getColorCompat(R.color.red)
            )

            is AuthViewModel.ShowNeedCodeDialog -> navigate(
                NeedCodeDialog.actionNeedCode(
                    event.titleResId,
                    event.phone,
                    event.triesLeft,
                    event.nextTryAfterTime,
                )
            )
            is CheckoutViewModel.ShowNextSendCodeAfterTime -> showMessage(getString(R.string.toast_next_send_code, event.seconds))
            is CheckoutViewModel.HighlightConfirmOfferPage -> with(binding) {
                // The red tint stays until the checkbox changes, when onTermsCheckChanged
                // replaces it.
                cbPolandTerms.buttonTintList = requireContext().getColorStateList(R.color.red)
                // The checkbox tint and the rule text both turn red, marking the unaccepted terms.
                tvPolandTerms.setTextColor(ContextCompat.getColor(safeContext(), R.color.red))
            }

            is CheckoutViewModel.ShowImpossibleOrdersDialog -> showConfirmLinkDialog(event.message, event.link)
            is CheckoutViewModel.ShowConfirmCancelEditOrder -> showConfirmDialog()
            is CheckoutViewModel.ShowOrderDuplicationDialog -> showOrderDuplicationDialog()
            is CheckoutViewModel.ShowCommissionInfoDialog -> safeContext().showDialog(
                event.title,
                event.description,
                getString(R.string.action_ok)
            )

            is CheckoutViewModel.ShowElectronicReceiptInfoDialog -> safeContext().showDialog(
                event.title,
                event.description,
                getString(R.string.action_ok)
            )

            is CheckoutViewModel.ShowBonusDialog -> navigate(BonusBottomSheetDialog.toNavDirections(event.userBonuses))
            is CheckoutViewModel.ShowMastercardInfoDialog -> safeContext().showDialog(
                event.title,
                event.message.parseHtml(),
                getString(R.string.ok_understand)
            )

            is CheckoutViewModel.ShowBonusMastercardDialog -> navigate(
                BonusMastercardBottomSheetDialog.toDirections(
                    event.bonus
                )
            )
        }
    }

    /**
     * Always returns false, since backAllowed is a val initialised to false.
     */
    private fun isBackAllowed(): Boolean = this.backAllowed

    /**
     * Lives in a nested class that keeps a reference to the fragment so a click can reach its view
     * model.
     */
    private class PolandRuleSpan(
        private val rule: Configurations.Poland.Rule,
        private val fragment: CheckoutFragment
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            // A rule without content makes the click do nothing.
            val content = rule.content ?: return
            fragment.viewModel.onContentClick(content)
        }
    }
}
