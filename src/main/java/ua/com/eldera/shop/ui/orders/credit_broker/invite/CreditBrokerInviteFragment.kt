/*
 * Shows the credit broker invitation screen. Its fill button asks the view model to open the form,
 * and the resulting OpenFormEvent comes back through onEvent, which navigates to the form step
 * only when navigateIfAvailable allows it. The companion builds directions into this screen that
 * carry the order and form ids in a bundle.
 */
package ua.com.eldera.shop.ui.orders.credit_broker.invite

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import viewbinding.viewBinding
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentCreditBrokerInviteBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.navigateIfAvailable

class CreditBrokerInviteFragment : CreditBrokerInviteFragmentBase(
	R.layout.fragment_credit_broker_invite,
	R.id.screen_credit_broker_invite,
	"credit_broker_invite",
) {
	override val viewModel: CreditBrokerInviteViewModel by viewModels()
	private val binding by viewBinding(FragmentCreditBrokerInviteBinding::bind)
	/**
	 * Nothing here sets this to true, so isBottomBarShown always reports false for this screen.
	 */
	private var bottomNavShown = false

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		setTitle(R.string.title_kredit)
		setupToolbarNavigation()

		with(binding) {
			bFill.setOnDebouncedClickListener { viewModel.openForm() }
		}
	}

	override fun isBottomBarShown(): Boolean = bottomNavShown

	override fun onEvent(event: BaseViewModel.Event) {
		// The base class sees every event first; the when below reacts only to OpenFormEvent and
		// lets any other event fall through untouched.
		super.onEvent(event)
		when (event) {
			is CreditBrokerInviteViewModel.OpenFormEvent -> navigateIfAvailable(
				findNavController(),
				CreditBrokerInviteFragmentDirections.actionToCreditBrokerFormStep(),
			)
		}
	}

	companion object {
		fun directions(orderId: Int, formId: Int): NavDirections {
			// The keys must match the destination's argument names; for example, directions(12, 3)
			// puts orderId=12 and formId=3 into the bundle.
			val bundle = bundleOf("orderId" to orderId, "formId" to formId)
			return NavigationDirectionsWrapper(R.id.action_credit_broker_invite, bundle)
		}
	}
}
