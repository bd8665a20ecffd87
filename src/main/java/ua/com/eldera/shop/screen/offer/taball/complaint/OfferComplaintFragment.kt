/*
 * A form for filing a complaint about an offer: it shows the offer and its seller, builds one
 * radio button per complaint reason, and keeps the text fields and the view model's request in
 * step in both directions. Each edit goes to the view model through a text watcher, and each new
 * state comes back through bindState, which rewrites a field only when its text differs. Tapping
 * send disables the button; a validation, failure or login event enables it again. A login request
 * opens the auth activity, and the order number can be filled from a picker screen's fragment
 * result.
 */
package ua.com.eldera.shop.screen.offer.taball.complaint

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.offer.taball.complaint.OfferComplaintViewModel.ComplaintFailed
import ua.com.eldera.shop.screen.offer.taball.complaint.OfferComplaintViewModel.ComplaintSent
import ua.com.eldera.shop.screen.offer.taball.complaint.OfferComplaintViewModel.DetailsError
import ua.com.eldera.shop.screen.offer.taball.complaint.OfferComplaintViewModel.EmailError
import ua.com.eldera.shop.screen.offer.taball.complaint.OfferComplaintViewModel.LoginRequired
import ua.com.eldera.shop.screen.offer.taball.complaint.OfferComplaintViewModel.NameError
import ua.com.eldera.shop.screen.offer.taball.complaint.OfferComplaintViewModel.PhoneError
import ua.com.eldera.shop.screen.offer.taball.complaint.OfferComplaintViewModel.ReasonError
import ua.com.eldera.shop.screen.offer.taball.complaint.OfferComplaintViewModel.UiState
import app.ui.listeners.PhoneMaskWatcher
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.widget.RatingView
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.getColorRes
import ua.com.eldera.shop.utils.exts.offerTitle
import ua.com.eldera.shop.utils.exts.safeNavigate
import ua.com.eldera.shop.utils.exts.showErrorDialog
import ua.com.eldera.shop.utils.exts.view.createRadioButton
import ua.com.eldera.shop.utils.exts.view.disable
import app.ui.ext.loadUrl
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.showInputError

class OfferComplaintFragment : BaseViewModelFragment<OfferComplaintViewModel>(
    R.layout.fragment_offer_complaint, R.id.offerComplaintFragment, "OfferComplaint"
) {
    /**
     * Scoped to this fragment, so the request survives view recreation as long as the fragment
     * instance lives.
     */
    override val viewModel: OfferComplaintViewModel by viewModels()
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created; registering it later, for example on a click, would throw.
     */
    private val authLauncher: ActivityResultLauncher<AuthActivity.AuthContract.AuthInput> =
        registerForActivityResult(AuthActivity.AuthContract(), ::onAuthResult)

    /**
     * Each of these getters looks the view up again through requireView on every access. None
     * holds a stale view after recreation, but all throw when there is no view.
     */
    private val detailsInput: TextInputEditText get() = requireView().findViewById(ViewIds.vDetails)
    private val detailsLayout: TextInputLayout get() = requireView().findViewById(ViewIds.vDetailsTextInput)
    private val emailInput: TextInputEditText get() = requireView().findViewById(ViewIds.vEmail)
    private val emailLayout: TextInputLayout get() = requireView().findViewById(ViewIds.vEmailTextInput)
    private val reasonsContainer: ConstraintLayout get() = requireView().findViewById(ViewIds.vLayout)
    private val nameInput: TextInputEditText get() = requireView().findViewById(ViewIds.vName)
    private val nameLayout: TextInputLayout get() = requireView().findViewById(ViewIds.vNameTextInput)
    private val offerImage: LoadableImageView get() = requireView().findViewById(ViewIds.vOfferImage)
    private val priceView: PriceView get() = requireView().findViewById(ViewIds.vOfferPrice)
    private val ratingView: RatingView get() = requireView().findViewById(ViewIds.vOfferRating)
    private val titleView: TextView get() = requireView().findViewById(ViewIds.vOfferTitle)
    private val orderNumberInput: TextInputEditText get() = requireView().findViewById(ViewIds.vOrderNumber)
    private val orderNumberLayout: TextInputLayout get() = requireView().findViewById(ViewIds.vOrderNumberTextInput)
    private val phoneInput: TextInputEditText get() = requireView().findViewById(ViewIds.vPhone)
    private val phoneLayout: TextInputLayout get() = requireView().findViewById(ViewIds.vPhoneTextInput)
    private val pickOrderNumberButton: Button get() = requireView().findViewById(ViewIds.vPickOrderNumber)
    private val reasonsGroup: RadioGroup get() = requireView().findViewById(ViewIds.vReasons)
    private val reasonsLabel: TextView get() = requireView().findViewById(ViewIds.vReasonsTitle)
    private val sellerLogo: ImageView get() = requireView().findViewById(ViewIds.vSellerLogo)
    private val sellerName: TextView get() = requireView().findViewById(ViewIds.vSellerName)
    private val sendButton: Button get() = requireView().findViewById(ViewIds.vSend)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result listener is tied to the fragment's lifecycle rather than the view's. Results
        // are delivered only while the fragment is started, when the view exists.
        initResults()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The view model is asked to save the current request each time the fragment saves its
        // instance state.
        viewModel.saveRequest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Listeners are attached before the first state is bound.
        observeState()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // These seven events each end a send attempt without success, so the button disabled at
        // tap time is enabled again. ComplaintSent is left out because its dialog closes the
        // screen.
        if (event is ReasonError || event is DetailsError || event is NameError || event is PhoneError ||
            event is EmailError || event is ComplaintFailed || event is LoginRequired
        ) {
            sendButton.isEnabled = true
        }
        // OpenContent is handed to the base class's open. Event types not listed here are ignored.
        when (event) {
            is BaseViewModel.OpenContent -> open(event)
            is LoginRequired -> authLauncher.launch(AuthActivity.AuthContract.AuthInput())
            is ReasonError -> reasonsLabel.setTextColor(fragmentContext.getColorRes(R.color.red))
            is DetailsError -> detailsLayout.showInputError(R.string.required_field)
            is NameError -> nameLayout.showInputError(event.messageRes)
            is PhoneError -> phoneLayout.showInputError(event.messageRes)
            is EmailError -> emailLayout.showInputError(event.messageRes)
            is ComplaintSent -> MaterialAlertDialogBuilder(fragmentContext)
                .setTitle(R.string.offer_complaint_success_title)
                .setMessage(R.string.offer_complaint_success_message)
                .setPositiveButton(R.string.common_ok) { _, _ ->
                    close()
                }
                .setCancelable(false).create().show()
            is ComplaintFailed -> fragmentContext.showErrorDialog(
                R.string.offer_complaint_failure_title,
                R.string.offer_complaint_failure_message
            )
        }
    }

    private fun initResults() {
        // The request key and the RESULT_ORDER_ID bundle key must match what the picker screen
        // sends. A missing id reads as -1 and is dropped. Setting the text fires the order-number
        // watcher, so the value also reaches the view model through setOrderNumber.
        setFragmentResultListener("PICK_ORDER_NUMBER_FRAGMENT") { _, result ->
            result.getInt("RESULT_ORDER_ID", -1)
                .takeIf { it != -1 }
                ?.let { orderNumberInput.setText("$it") }
        }
    }

    /**
     * Observing with viewLifecycleOwner stops delivery once the view is destroyed, so bindState
     * never runs without a view.
     */
    private fun observeState() = viewModel.state.asLiveData().observe(viewLifecycleOwner, ::bindState)

    private fun bindState(state: UiState) {
        showLoading(state.loadingType)
        // A send that ended with an error message, or was dropped, lets the user try again.
        if (state.loadingType == BaseViewModel.LoadingType.NONE) sendButton.isEnabled = true
        showError(state.errorType)

        val reasons = state.reasons
        val request = state.request
        // The whole reasons block is hidden while the list is empty.
        reasonsContainer.isVisible = reasons.isNotEmpty()
        // Buttons are built only while the group has none, so later states do not add duplicates.
        // A first state with no reasons adds nothing, and the build is tried again on the next
        // state.
        if (reasonsGroup.childCount == 0) {
            reasonsGroup.removeAllViews()
            reasons.forEach { reason ->
                val spacing = resources.getDimensionPixelOffset(R.dimen.dp_16)
                reasonsGroup.addView(
                    MaterialRadioButton(fragmentContext).createRadioButton(
                        reason.id,
                        reason.name,
                        {
                            marginStart = resources.getDimensionPixelOffset(R.dimen.dp_8)
                            marginEnd = spacing
                        }
                    ) {
                        val paddingVertical = resources.getDimensionPixelOffset(R.dimen.dp_12)
                        setPadding(spacing, paddingVertical, spacing, paddingVertical)
                        // Pre-checks the reason already stored in the request, for example after
                        // the view is recreated.
                        isChecked = reason.id == request.reasonId
                    }
                )
            }
        }

        val offer = state.offer
        // Offer and seller views are refreshed on every state. A null seller gives a null title
        // and a null logo URL.
        offerImage.load(offer.image)
        titleView.text = offerTitle(offer)
        ratingView.setRatingData(offer.rating, offer.commentsCount)
        priceView.setOffer(offer)
        sellerName.text = offer.seller?.title
        sellerLogo.loadUrl(offer.seller?.logo)

        val details = request.comment
        // Comparing first matters: setText fires this field's watchers, which send the value back
        // to the view model. Skipping equal text keeps typing from resetting the field and the
        // cursor. After an outside change, the cursor goes to the end.
        if (detailsInput.text.toString() != details) {
            detailsInput.setText(details)
            detailsInput.setSelection(details.length)
        }
        val name = request.userName
        if (nameInput.text.toString() != name) {
            nameInput.setText(name)
            nameInput.setSelection(name.length)
        }
        // A null phone becomes an empty string before formatting. The comparison uses the
        // formatted text.
        val phone = (request.userPhone ?: "").formatPhone()
        if (phoneInput.text.toString() != phone) {
            phoneInput.setText(phone)
            phoneInput.setSelection(phone.length)
        }
        val email = request.userEmail
        if (emailInput.text.toString() != email) {
            emailInput.setText(email)
            emailInput.setSelection(email.length)
        }
        // A null order id shows as an empty field; an id of 123 shows as "123".
        val orderNumber = request.orderId?.toString() ?: ""
        if (orderNumberInput.text.toString() != orderNumber) {
            orderNumberInput.setText(orderNumber)
            orderNumberInput.setSelection(orderNumber.length)
        }
    }

    private fun initViews() {
        setToolbarTitleRes(R.string.offer_complaint)

        // Any selection clears the red label left by ReasonError and stores the checked button's
        // id as the reason.
        reasonsGroup.setOnCheckedChangeListener { _, reasonId ->
            reasonsLabel.setTextColor(fragmentContext.getColorRes(R.color.rozetka_black))
            viewModel.setReasonId(reasonId)
        }

        // Every field gets an error watcher followed by a watcher that forwards each change to the
        // view model. That second watcher is how typed text and programmatic setText calls both
        // reach the request.
        detailsInput.addTextChangedListener(TextInputErrorWatcher(detailsLayout))
        detailsInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                viewModel.setDetails("$s")

            override fun afterTextChanged(s: Editable?) = Unit
        })

        nameInput.addTextChangedListener(TextInputErrorWatcher(nameLayout))
        nameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                viewModel.setName("$s")

            override fun afterTextChanged(s: Editable?) = Unit
        })

        // The phone field's mask watcher is added first, so it sees each change before the error
        // and forwarding watchers.
        phoneInput.addTextChangedListener(PhoneMaskWatcher(phoneInput))
        phoneInput.addTextChangedListener(TextInputErrorWatcher(phoneLayout))
        phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                viewModel.setPhone("$s")

            override fun afterTextChanged(s: Editable?) = Unit
        })

        emailInput.addTextChangedListener(TextInputErrorWatcher(emailLayout))
        emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                viewModel.setEmail("$s")

            override fun afterTextChanged(s: Editable?) = Unit
        })

        orderNumberInput.addTextChangedListener(TextInputErrorWatcher(orderNumberLayout))
        orderNumberInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                viewModel.setOrderNumber("$s")

            override fun afterTextChanged(s: Editable?) = Unit
        })

        pickOrderNumberButton.setDebouncedClickListener {
            // Opens the order picker. Its choice comes back through the listener set up in
            // initResults.
            findNavController().safeNavigate(ComplaintNavDirections.toPickOrderNumber())
        }
        sendButton.setDebouncedClickListener {
            // The button is disabled at once, so a second tap cannot send the complaint twice
            // while the request is in flight. It is enabled again when validation or sending fails.
            sendButton.disable()
            // The outcome comes back as events handled in onUnhandledEvent and as loading state
            // handled in bindState.
            viewModel.sendComplaint()
        }
    }

    /**
     * A null auth result closes the complaint screen. A non-null one leaves the form open, so the
     * user can tap send again.
     */
    private fun onAuthResult(result: Unit?) = when (result) {
        null -> close()
        else -> Unit
    }
}
