/*
 * Shows the step that actually sends the credit broker form. The send button starts the request in
 * the view model, and a NavigateBack event from it closes the flow. The back-to-orders button
 * first asks for confirmation in a dialog, then leaves through the same navigateBack path. Both
 * ways out therefore end the flow the same way: by popping past the invite screen, or by finishing
 * the activity.
 */
package ua.com.eldera.shop.screen.orders.credit_broker.success

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.ui.util.ext.dialogContext
import ua.com.eldera.shop.utils.exts.view.onDebounceClick

class CreditBrokerSuccessFragment :
    BaseViewModelFragment<CreditBrokerSuccessViewModel>(
        layout = R.layout.fragment_credit_broker_success,
        analyticsScreenId = R.id.CreditBrokerSuccessFragment,
        eventTag = "CreditBrokerSuccess"
    ) {

    override val viewModel by viewModels<CreditBrokerSuccessViewModel>()

    /**
     * Like sendButton below, this is resolved through requireView() on each access, so it is only
     * usable while the view exists.
     */
    private val backToOrdersButton: Button
        get() = requireView().findViewById(ViewIds.vBackToOrders)

    private val sendButton: Button
        get() = requireView().findViewById(ViewIds.vSend)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Only NavigateBack is handled here, and other events that reach this point are ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        when (event) {
            is CreditBrokerSuccessViewModel.NavigateBack -> navigateBack()
        }
    }

    private fun navigateBack() {
        // Pops up to and including CreditBrokerInviteFragment, which removes both credit broker
        // screens at once. popBackStack returns false if that destination is not on the back
        // stack.
        val isBackNavigated = findNavController().popBackStack(R.id.CreditBrokerInviteFragment, true)
        if (isBackNavigated.not()) {
            // With nothing to pop back to, the whole activity is closed instead.
            requireActivity().finish()
        }
    }

    private fun initViews() {
        setToolbarTitleRes(R.string.credit_broker_credit_form)

        sendButton.onDebounceClick { viewModel.onSendClick() }
        backToOrdersButton.onDebounceClick {
            // The negative button has a null listener, so it only dismisses the dialog; only the
            // positive button leaves the screen.
            MaterialAlertDialogBuilder(dialogContext())
                .setTitle(R.string.credit_broker_credit_form)
                .setMessage(R.string.credit_broker_are_you_sure_to_exit)
                .setPositiveButton(R.string.credit_broker_exit) { _, _ -> navigateBack() }
                .setNegativeButton(R.string.credit_broker_cancel_only_ua, null)
                .create()
                .show()
        }
    }
}
