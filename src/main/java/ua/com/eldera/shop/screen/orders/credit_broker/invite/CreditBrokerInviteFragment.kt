/*
 * Shows the screen that invites the user to fill in the credit broker form. A tap on the fill
 * button only calls the view model. Navigation to the success screen happens later, when the view
 * model's NavigateToSuccess event comes back through onUnhandledEvent. The companion builds a
 * global navigation action that carries orderId and formId as bundle arguments, which the view
 * models read back by the same keys.
 */
package ua.com.eldera.shop.screen.orders.credit_broker.invite

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.safeNavigate
import ua.com.eldera.shop.utils.exts.view.onDebounceClick

class CreditBrokerInviteFragment :
    BaseViewModelFragment<CreditBrokerInviteViewModel>(
        layout = R.layout.fragment_credit_broker_invite,
        analyticsScreenId = R.id.CreditBrokerInviteFragment,
        eventTag = "CreditBrokerInvite"
    ) {

    companion object {
        /**
         * The bundle keys "orderId" and "formId" must stay identical to the keys both view models
         * read from SavedStateHandle.
         */
        fun actionGlobalCreditBrokerInvite(orderId: Int, formId: Int): NavDirections =
            NavigationDirectionsWrapper(R.id.action_global_CreditBrokerInviteFragment, bundleOf("orderId" to orderId, "formId" to formId))
    }

    override val viewModel by viewModels<CreditBrokerInviteViewModel>()

    /**
     * Looked up through requireView() on every access, so it only works between onViewCreated and
     * view destruction; at other times it throws.
     */
    private val fillButton: Button
        get() = requireView().findViewById(ViewIds.vFill)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarTitleRes(R.string.credit_broker_credit_form)
        setupToolbarNavigation()
        // The click only reaches the view model, which tracks analytics before emitting the event
        // that drives navigation.
        fillButton.onDebounceClick { viewModel.onSubmitClick() }
    }

    /**
     * The when has no else branch, so any event other than NavigateToSuccess that reaches here is
     * ignored after super handles it.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        when (event) {
            is CreditBrokerInviteViewModel.NavigateToSuccess ->
                findNavController().safeNavigate(CreditBrokerInviteDirections.actionToCreditBrokerSuccess())
        }
    }
}
