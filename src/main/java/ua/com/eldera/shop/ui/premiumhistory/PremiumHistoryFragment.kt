/*
 * Drives the premium history screen as a single list. The view model's UI state is pushed into
 * PremiumHistoryItemsAdapter, and the adapter's listener either forwards user actions to the view
 * model or navigates directly. The view model replies with events, handled in handleEvent: open a
 * record's details, undo a failed auto-renewal change, or go home. onViewCreated must call
 * setupList before observeData, because itemsAdapter reads the adapter that setupList installs.
 */
package ua.com.eldera.shop.ui.premiumhistory

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import navigation.NavGraphDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentListNewBinding
import ua.com.eldera.shop.model.dto.PremiumBenefit
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.premium.PremiumFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.safeContext
import ua.com.eldera.shop.utils.exts.navigateSafe
import viewbinding.viewBinding

class PremiumHistoryFragment : PremiumBaseFragment(R.layout.fragment_list_new, R.id.btnBar, "premium_history") {
    override val viewModel: PremiumHistoryViewModel by viewModels()

    private val binding by viewBinding(FragmentListNewBinding::bind)

    /**
     * The getter casts on every access, so it only works while the view exists and after setupList
     * has set this adapter on the list.
     */
    private val itemsAdapter get() = binding.list.adapter as PremiumHistoryItemsAdapter

    /**
     * Tied to viewLifecycleOwner, so updates stop when the view is destroyed; each new state
     * replaces the whole adapter list with its items.
     */
    private fun observeData() = viewModel.uiStateLiveData.observe(viewLifecycleOwner) {
        itemsAdapter.submitList(it.items)
    }

    private fun setupList() {
        setTitle(R.string.auth_premium_history)
        binding.list.adapter = PremiumHistoryItemsAdapter(object : PremiumHistoryItemsAdapter.Listener {
            override fun onAutoRenewalChanged(checked: Boolean) { viewModel.onAutoRenewalCheckedChange(checked) }
            override fun onHistoryClick(item: PremiumHistoryItem.History) = viewModel.onRecordClick(item)
            override fun onBenefitClick(benefit: PremiumBenefit) =
                findNavController().navigateSafe(PremiumHistoryFragmentDirections.actionBenefit(benefit.title))

            override fun onLinkClick() = viewModel.onOfficialRulesClick()
            override fun onChooseClick() = findNavController().navigateSafe(PremiumFragment.createDirections())
        })
        binding.list.layoutManager = LinearLayoutManager(safeContext())
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        super.handleEvent(event)
        when {
            event is PremiumHistoryViewModel.OpenPremiumHistoryDetails ->
                findNavController().navigateSafe(PremiumHistoryFragmentDirections.actionDetails(event.premiumHistory))

            event is PremiumHistoryViewModel.AutoRenewalChecked -> {
                showMessage(R.string.msg_auto_renewal_error)
                // Puts the auto-renewal switch back to its previous state
                val currentItem = itemsAdapter.currentList.indexOfFirst { it is PremiumHistoryItem.AutoRenewal }
                // The payload carries the opposite of the requested value: if the user switched
                // renewal on (checked = true) and the change failed, the row is rebound with
                // false.
                itemsAdapter.notifyItemChanged(
                    currentItem,
                    PremiumHistoryItemsAdapter.AutoRenewalPayload(!event.checked))
            }

            event is BaseViewModel.NavigateHome -> {
                val navController = findNavController()
                val nowDestination = navController.currentDestination
                // Popping the current destination inclusively keeps this screen off the back stack
                // under home; with no current destination, options stay null and nothing is
                // popped.
                val options = nowDestination?.id?.let { NavOptions.Builder().setPopUpTo(it, true).build() }
                navController.navigateSafe(NavGraphDirections.actionHome(), options)
            }
        }
    }

    companion object {
        fun directions() = NavigationDirectionsWrapper(R.id.nav_premium_history)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        observeData()
    }
}
