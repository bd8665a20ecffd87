/*
 * Shows a complaint form for one order and keeps its field values in OrderComplaintViewModel.
 * onViewCreated first wires listeners in initViews, then observeState binds each state emission.
 * Every edit is pushed to the view model as the full field text, and the send button asks it to
 * submit. Results come back as one-off events in onUnhandledEvent, which show dialogs, mark fields
 * with errors or prefill inputs.
 */
package ua.com.eldera.shop.screen.orders.complaint

import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.os.bundleOf
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.PhoneMaskWatcher
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.utils.exts.showErrorDialog
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.init
import ua.com.eldera.shop.utils.exts.view.onDebouncedClick
import ua.com.eldera.shop.utils.exts.view.setErrorText

class OrderComplaintFragment : BaseViewModelFragment<OrderComplaintViewModel>(
    R.layout.order_complaint,
    R.id.order_complaint,
    "OrderComplaint"
) {
    companion object {
        /**
         * Puts the order id in the argument bundle under the "order_id" key for the global
         * complaint action.
         */
        fun toComplaintDirections(orderId: Int): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_global_order_complaint,
                bundleOf("order_id" to orderId)
            )
    }

    override val viewModel: OrderComplaintViewModel by viewModels()

    /**
     * Each getter looks the view up again on every access, and the non-null cast throws if the
     * fragment has no view, so they are only usable while the view exists.
     */
    private val reasonGroup: RadioGroup
        get() = view?.findViewById<RadioGroup>(ViewIds.order_complaint_reasons) as RadioGroup
    private val reasonLabel: TextView
        get() = view?.findViewById<TextView>(ViewIds.order_complaint_reasons_title) as TextView
    private val commentInput: TextInputEditText
        get() = view?.findViewById<TextInputEditText>(ViewIds.order_complaint_comment) as TextInputEditText
    private val commentLayout: TextInputLayout
        get() = view?.findViewById<TextInputLayout>(ViewIds.order_complaint_comment_layout) as TextInputLayout
    private val nameInput: TextInputEditText
        get() = view?.findViewById<TextInputEditText>(ViewIds.order_complaint_name) as TextInputEditText
    private val nameLayout: TextInputLayout
        get() = view?.findViewById<TextInputLayout>(ViewIds.order_complaint_name_layout) as TextInputLayout
    private val phoneInput: TextInputEditText
        get() = view?.findViewById<TextInputEditText>(ViewIds.order_complaint_phone) as TextInputEditText
    private val phoneLayout: TextInputLayout
        get() = view?.findViewById<TextInputLayout>(ViewIds.order_complaint_phone_layout) as TextInputLayout
    private val emailInput: TextInputEditText
        get() = view?.findViewById<TextInputEditText>(ViewIds.order_complaint_email) as TextInputEditText
    private val emailLayout: TextInputLayout
        get() = view?.findViewById<TextInputLayout>(ViewIds.order_complaint_email_layout) as TextInputLayout
    private val amountInput: TextInputEditText
        get() = view?.findViewById<TextInputEditText>(ViewIds.order_complaint_amount) as TextInputEditText
    private val sendButton: Button
        get() = view?.findViewById<Button>(ViewIds.order_complaint_send) as Button

    private fun observeState() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            bindState(state)
        }
    }

    /**
     * Radio buttons are built only while the group is empty, so repeated emissions add no
     * duplicates. The reason list and the checked reason from later states are not applied to
     * buttons that already exist. If the first state has no reasons, a later state can still fill
     * the group.
     */
    private fun bindState(state: OrderComplaintViewModel.OrderComplaintUiState) {
        if (reasonGroup.childCount == 0) {
            state.complaintReasons.forEach { reason ->
                reasonGroup.addView(
                    MaterialRadioButton(fragmentContext).init(reason.id, reason.name) {
                        (resources.getDimensionPixelOffset(R.dimen.dp_12)).let {
                            // Horizontal padding uses the 16dp dimension and vertical padding the
                            // 12dp one.
                            setPadding((resources.getDimensionPixelOffset(R.dimen.dp_16)), it, (resources.getDimensionPixelOffset(R.dimen.dp_16)), it)
                        }
                        isChecked = reason.id == state.checkedReasonId
                    }
                )
            }
        }

        // Runs on every emission, so any text typed into the amount field is replaced by the order
        // id each time state changes.
        amountInput.setText(state.orderId.toString())

        showLoading(state.loadingType)
        showError(state.errorType)
    }

    /**
     * Each text field gets its watchers before the forwarding callback. For the phone field the
     * mask watcher is added first, so it sees each change before the error watcher and the view
     * model.
     */
    private fun initViews() {
        setToolbarTitleRes(R.string.order_leave_complaint)
        // The info menu is only added when a toolbar exists.
        toolbar?.let { tb ->
            tb.inflateMenu(R.menu.order_complaint)
            tb.setOnMenuItemClickListener(::onMenuItemClick)
        }

        reasonGroup.setOnCheckedChangeListener(::onReasonChecked)

        commentInput.addTextChangedListener(TextInputErrorWatcher(commentLayout))
        commentInput.doOnTextChanged { text, _, _, _ ->
            viewModel.setComment(text.toString())
        }

        nameInput.addTextChangedListener(TextInputErrorWatcher(nameLayout))
        nameInput.doOnTextChanged { text, _, _, _ ->
            viewModel.setName(text.toString())
        }

        phoneInput.addTextChangedListener(PhoneMaskWatcher(phoneInput))
        phoneInput.addTextChangedListener(TextInputErrorWatcher(phoneLayout))
        phoneInput.doOnTextChanged { text, _, _, _ -> viewModel.setPhone(text.toString()) }

        emailInput.addTextChangedListener(TextInputErrorWatcher(emailLayout))
        emailInput.doOnTextChanged { text, _, _, _ ->
            viewModel.setEmail(text.toString())
        }

        // The debounced click hides the keyboard before submitting. Validation failures come back
        // as the error events handled below.
        sendButton.onDebouncedClick {
            hideKeyboard(it)
            viewModel.submitComplaint()
        }
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_info -> {
                openWebPage("https://help.shop.example/hc/uk/sections/360009727312-%D0%9C%D0%B0%D1%80%D0%BA%D0%B5%D1%82%D0%BF%D0%BB%D0%B5%D0%B9%D1%81")
                true
            }
            else -> false
        }
    }

    /**
     * The checked view id is sent as the reason id. The label colour is reset here because
     * ReasonRequiredEvent may have turned it red.
     */
    private fun onReasonChecked(group: RadioGroup, @IdRes checkedId: Int) {
        reasonLabel.setTextColor(fragmentContext.getColorCompat(R.color.rozetka_black))
        viewModel.setCheckedReasonId(checkedId)
    }

    /**
     * The success dialog cannot be cancelled, so this button is the only way back, and it pops the
     * back stack.
     */
    private fun onSuccessConfirmed(dialog: DialogInterface, which: Int) {
        popBackStackTo()
    }

    /**
     * The base handling runs first. Events not listed here are ignored in this fragment.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)

        // Field events call setText, which fires the doOnTextChanged callbacks, so prefilled
        // values also reach the view model's setters.
        when (event) {
            is ComplaintSentEvent -> MaterialAlertDialogBuilder(fragmentContext)
                .setTitle(R.string.offer_complaint_success_title)
                .setMessage(R.string.order_complaint_success_message)
                .setPositiveButton(R.string.common_ok, ::onSuccessConfirmed)
                .setCancelable(false)
                .create()
                .show()

            is ComplaintFailedEvent -> fragmentContext.showErrorDialog(R.string.offer_complaint_failure_title, R.string.offer_complaint_failure_message)

            is ReasonRequiredEvent -> reasonLabel.setTextColor(fragmentContext.getColorCompat(R.color.red))
            is CommentErrorEvent -> commentLayout.setErrorText(event.message)
            is NameErrorEvent -> nameLayout.setErrorText(event.message)
            is PhoneErrorEvent -> phoneLayout.setErrorText(event.message)
            is EmailErrorEvent -> emailLayout.setErrorText(event.message)

            is NameField -> nameInput.setText(event.text)
            is EmailField -> emailInput.setText(event.text)
            is PhoneField -> phoneInput.setText(event.text)
        }
    }

    override fun isNavigationVisible(): Boolean = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after the superclass has saved, and asks the view model to keep its own form state.
        viewModel.saveState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners must exist before binding. A pre-checked button added to the RadioGroup in
        // bindState makes the group report the checked id, which reaches onReasonChecked and so
        // the view model.
        initViews()
        observeState()
    }
}
