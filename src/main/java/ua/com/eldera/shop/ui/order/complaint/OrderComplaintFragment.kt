/*
 * Lets the user file a complaint about an order. Each field's edits and the checked reason go to
 * OrderComplaintViewModel as they happen, and the send button asks it to validate. The view model
 * answers in two ways: liveState draws the reason buttons and the order number, while one-off
 * events prefill the contacts, mark errors or report the send result. Its state is also stored
 * whenever the fragment saves its own.
 */
package ua.com.eldera.shop.ui.order.complaint

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.setupRadioButton
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.getColor
import ua.com.eldera.shop.util.ext.showAlert

/**
 * Order complaint screen: a reason, a comment and the contacts, sent through OrderComplaintViewModel.
 */
class OrderComplaintFragment : HiltOrderComplaintFragment(R.layout.order_complaint, R.id.order_complaint, "OrderComplaint") {
    /**
     * Scoped to the fragment, so the values pushed into it survive a view rebuild.
     */
    override val viewModel: OrderComplaintViewModel by viewModels()

    /**
     * Each view is found anew on every access, so these getters work only while the view exists.
     */
    private val reasonGroup get() = requireView().findViewById<RadioGroup>(R.id.order_complaint_reasons)
    private val reasonLabel get() = requireView().findViewById<TextView>(R.id.order_complaint_reasons_title)
    private val commentInput get() = requireView().findViewById<TextInputEditText>(R.id.order_complaint_comment)
    private val commentLayout get() = requireView().findViewById<TextInputLayout>(R.id.order_complaint_comment_layout)
    private val nameInput get() = requireView().findViewById<TextInputEditText>(R.id.order_complaint_name)
    private val nameLayout get() = requireView().findViewById<TextInputLayout>(R.id.order_complaint_name_layout)
    private val phoneInput get() = requireView().findViewById<TextInputEditText>(R.id.order_complaint_phone)
    private val phoneLayout get() = requireView().findViewById<TextInputLayout>(R.id.order_complaint_phone_layout)
    private val emailInput get() = requireView().findViewById<TextInputEditText>(R.id.order_complaint_email)
    private val emailLayout get() = requireView().findViewById<TextInputLayout>(R.id.order_complaint_email_layout)
    private val orderInput get() = requireView().findViewById<TextInputEditText>(R.id.order_complaint_amount)
    private val sendButton get() = requireView().findViewById<Button>(R.id.order_complaint_send)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners go first, so a reason checked by the first state reaches the view model.
        setupViews()
        viewModel.liveState.observe(viewLifecycleOwner, ::renderState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Asks the view model to store its state each time the fragment saves; what is kept is up
        // to its saveState.
        viewModel.saveState()
    }

    private fun setupViews() {
        setTitle(R.string.order_leave_complaint)
        // Picking a reason also removes the red that ShowCheckedReasonError gave the label.
        reasonGroup.setOnCheckedChangeListener { _, checkedId ->
            reasonLabel.setTextColor(getColor(getRequiredContext(), R.color.rozetka_black))
            viewModel.setCheckedReasonId(checkedId)
        }
        commentInput.addTextChangedListener(TextInputErrorWatcher(commentLayout))
        // The whole current text goes to the view model on every change, so at send time it holds
        // exactly what is on screen.
        commentInput.doOnTextChanged { text, _, _, _ -> viewModel.setComment(text.toString()) }
        nameInput.addTextChangedListener(TextInputErrorWatcher(nameLayout))
        nameInput.doOnTextChanged { text, _, _, _ -> viewModel.setName(text.toString()) }
        // The mask goes first, so the error watcher and the view model see the formatted phone.
        phoneInput.addTextChangedListener(PhoneMaskWatcher(phoneInput))
        phoneInput.addTextChangedListener(TextInputErrorWatcher(phoneLayout))
        phoneInput.doOnTextChanged { text, _, _, _ -> viewModel.setPhone(text.toString()) }
        emailInput.addTextChangedListener(TextInputErrorWatcher(emailLayout))
        emailInput.doOnTextChanged { text, _, _, _ -> viewModel.setEmail(text.toString()) }
        // Debounced against quick repeat taps. Validation answers only through the error or result
        // events handled below.
        sendButton.setOnDebouncedClickListener {
            hideKeyboard(sendButton)
            viewModel.validate()
        }
    }

    private fun renderState(state: OrderComplaintViewModel.UiState) {
        // The buttons are added once; later states keep the user's check.
        if (reasonGroup.childCount == 0) {
            state.complaintReasons.forEach { reason ->
                reasonGroup.addView(MaterialRadioButton(getRequiredContext()).setupRadioButton(reason.id, reason.name).apply {
                    // Only the button whose id equals checkedReasonId starts checked; if none
                    // matches, no reason is selected.
                    isChecked = reason.id == state.checkedReasonId
                })
            }
        }
        // Refilled on every state, with the order id written as plain digits.
        orderInput.setText(state.orderId.toString())
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        // Prefilled text fires the field watchers just as typing does, so the view model gets the
        // value back, the phone after masking. The success dialog can only be left through OK,
        // which closes the screen.
        when (event) {
            is ShowName -> nameInput.setText(event.name)
            is PhoneTextEvent -> phoneInput.setText(event.phone)
            is EmailTextEvent -> emailInput.setText(event.email)
            is ShowCheckedReasonError -> reasonLabel.setTextColor(getColor(getRequiredContext(), R.color.red))
            is ShowCommentError -> commentLayout.setErrorRes(event.errorRes)
            is ShowNameError -> nameLayout.setErrorRes(event.errorRes)
            is ShowPhoneError -> phoneLayout.setErrorRes(event.errorRes)
            is ShowEmailError -> emailLayout.setErrorRes(event.errorRes)
            is ShowComplainSendSuccess -> MaterialAlertDialogBuilder(getRequiredContext())
                .setTitle(R.string.offer_complaint_success_title)
                .setMessage(R.string.order_complaint_success_message)
                .setPositiveButton(R.string.common_ok) { _, _ -> close() }
                .setCancelable(false)
                .create()
                .show()
            is ShowComplainSendFailure -> getRequiredContext().showAlert(R.string.offer_complaint_failure_title, R.string.offer_complaint_failure_message)
        }
    }
}
