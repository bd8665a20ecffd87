/*
 * Shows the premium subscription screen as a single RecyclerView list whose loading state, error
 * and rows come from the view model's UiState. Adapter callbacks either navigate straight away or
 * hand the action to the view model. One-off view-model events arrive through onUnhandledEvent.
 * That method launches login, opens history details, reverts the auto-renewal switch, or replaces
 * this screen with the premium message screen. setupList must run before observeViewModel, because
 * bindState reads the adapter that setupList installs.
 */
package ua.com.eldera.shop.screen.premiumhistory

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.PremiumBenefit
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigate

class PremiumHistoryFragment :
    BaseViewModelFragment<PremiumHistoryViewModel>(
        R.layout.fragment_premium_history,
        R.id.PremiumHistoryFragment,
        "PremiumHistory",
    ) {

    override val viewModel: PremiumHistoryViewModel by viewModels()

    /**
     * Registered during property initialisation because AndroidX requires result launchers to be
     * registered before the fragment is started.
     */
    private val authLauncher = registerForActivityResult(AuthActivity.AuthContract()) {
        onAuthResult(it)
    }

    /**
     * A null result from the auth contract leads to close(); a non-null Unit leaves the screen
     * open.
     */
    private fun onAuthResult(result: Unit?) {
        if (result == null) {
            close()
        }
    }

    /**
     * Looked up and cast on every access, so this is only valid after setupList has set the
     * adapter.
     */
    private val itemsAdapter get() = recyclerView.adapter as PremiumHistoryItemsAdapter

    /**
     * Looks the view up on each access; requires the fragment's view to exist.
     */
    private val recyclerView: RecyclerView
        get() = view?.findViewById<RecyclerView>(ViewIds.premium_history_rv_items) as RecyclerView

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner ties the observer to the current view, so a re-created
        // view does not stack observers.
        viewModel.uiState.observe(viewLifecycleOwner, this::bindState)
    }

    private fun bindState(state: PremiumHistoryViewModel.UiState) {
        showLoading(state.loadingType)
        showError(state.errorType)
        itemsAdapter.submitList(state.items)
    }

    private fun setupList() {
        setToolbarTitleRes(R.string.common_premium_subscription)
        recyclerView.adapter = PremiumHistoryItemsAdapter(
            listener = object : PremiumHistoryItemsAdapter.Listener {
                override fun onPremiumInfoClick() {
                    navigate(
                        findNavController(),
                        PremiumHistoryFragmentDirections.actionToPremiumPlusMessageFragment(),
                    )
                }

                override fun onSubscribeClick() {
                    viewModel.openSubscriptionOptions()
                }

                override fun onBenefitClick(benefit: PremiumBenefit) {
                    navigate(
                        findNavController(),
                        PremiumHistoryFragmentDirections.actionToPremiumBenefitFragment(benefit.title),
                    )
                }

                override fun onHistoryItemClick(item: PremiumHistoryItem.History) {
                    viewModel.openDetails(item)
                }

                override fun onAutoRenewalChanged(autoRenew: Boolean) {
                    viewModel.onAutoRenewalCheckedChange(autoRenew)
                }
            },
        )
        recyclerView.layoutManager = LinearLayoutManager(fragmentContext())
    }

    /**
     * The base handler runs first; the checks below handle only the events of this screen.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        if (event is PremiumHistoryViewModel.LoginRequired) {
            authLauncher.launch(AuthActivity.AuthContract.AuthInput())
        } else if (event is PremiumHistoryViewModel.OpenPremiumHistoryDetails) {
            navigate(
                findNavController(),
                PremiumHistoryFragmentDirections.actionToPremiumHistoryDetailsFragment(event.premiumHistory),
            )
        } else if (event is PremiumHistoryViewModel.AutoRenewalChecked) {
            showMessageRes(R.string.premium_history_auto_renewal_error)
            // Locates the auto-renewal row and sends a payload with the opposite of event.checked.
            // For example, an event with checked = true redraws that row with false.
            val position = itemsAdapter.currentList.indexOfFirst { it is PremiumHistoryItem.AutoRenewal }
            itemsAdapter.notifyItemChanged(
                position,
                PremiumHistoryItemsAdapter.RenewalPayload(!event.checked),
            )
        } else if (event is BaseViewModel.Finish) {
            val navController = findNavController()
            // popUpTo the current destination, inclusive, removes this screen from the back stack.
            // If there is no current destination, navOptions is null and navigation does no
            // popping.
            val navOptions = navController.currentDestination?.let { currentDestination ->
                NavOptions.Builder()
                    .setPopUpTo(currentDestination.id, true)
                    .build()
            }
            navigate(
                navController,
                PremiumHistoryFragmentDirections.actionToPremiumPlusMessageFragment(),
                navOptions,
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        observeViewModel()
    }

    companion object {
        /**
         * Wraps the global action id so other screens can navigate here.
         */
        fun actionToPremiumHistory() = NavigationDirectionsWrapper(R.id.action_global_PremiumHistoryFragment)
    }
}
