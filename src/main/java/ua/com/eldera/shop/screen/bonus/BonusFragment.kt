/*
 * Shows the loyalty-program screen. The fragment turns each BonusUiState from its view model into
 * view changes, and turns view-model events into navigation. Clicks on the info card, the action
 * button and the info-menu rows go to the view model, which answers by pushing new state or an
 * event. Only the history button navigates directly. Views are looked up again on every access, so
 * they can only be used while the fragment's view exists.
 */
package ua.com.eldera.shop.screen.bonus

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.InfoMenu
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.bonus.BonusViewModel.BonusUiState
import ua.com.eldera.shop.screen.bonus.BonusViewModel.BonusUiState.ProgramLoyaltyState
import ua.com.eldera.shop.screen.bonus.activation.BonusActivationFragment
import ua.com.eldera.shop.screen.bonus.activation.BonusActivationSuccessFragment
import ua.com.eldera.shop.screen.bonus.history.BonusHistoryFragment
import ua.com.eldera.shop.screen.infopage.InfoPageFragment
import ua.com.eldera.shop.screen.information.InformationAdapter
import ua.com.eldera.shop.ui.widget.BonusInfoView
import ua.com.eldera.shop.utils.exts.navigateSafe

class BonusFragment : BaseViewModelFragment<BonusViewModel>(
    R.layout.fragment_bonus,
    R.id.bonus,
    "ProgramLoyalty"
) {

    /**
     * The viewModels delegate scopes the view model to this fragment, so its LiveData survives the
     * view being recreated.
     */
    override val viewModel by viewModels<BonusViewModel>()

    /**
     * Casts the adapter that setupViews installs; reading this before setupViews fails because the
     * adapter is still null.
     */
    private val informationAdapter: InformationAdapter
        get() = recyclerView.adapter as InformationAdapter

    /**
     * Each view getter calls requireView, which throws when the fragment has no view, so these are
     * usable only between onViewCreated and view destruction.
     */
    private val bonusInfoView: BonusInfoView
        get() = requireView().findViewById(ViewIds.vBonusInfo)
    private val historyButton: Button
        get() = requireView().findViewById(ViewIds.vHistory)
    private val balanceText: TextView
        get() = requireView().findViewById(ViewIds.vBalance)
    private val recyclerView: RecyclerView
        get() = requireView().findViewById(ViewIds.vList)
    private val actionButton: Button
        get() = requireView().findViewById(ViewIds.vAction)

    companion object {
        fun getDirections(): NavDirections = BonusFragmentDirections.actionSelfToBonus()
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so
        // bindState and handleEvent never run their requireView lookups without a view.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { bindState(it) }
        viewModel.eventsLiveData.observe(viewLifecycleOwner) { handleEvent(it) }
    }

    private fun bindState(state: BonusUiState) {
        historyButton.isVisible = state.showHistoryButton

        // Exactly one of the three loyalty states picks what the info card shows: a bare title,
        // any bonus of a program not yet activated, or the full activated program.
        when (val stateType = state.programLoyaltyState) {
            is ProgramLoyaltyState.NoProgram -> bonusInfoView.showTitle()
            is ProgramLoyaltyState.NotActivated -> bonusInfoView.showBonusIfAny(stateType.programLoyalty)
            is ProgramLoyaltyState.Activated -> bonusInfoView.showProgramLoyalty(stateType.programLoyalty)
        }

        balanceText.text = state.infoMenuTitle

        // Items, loading and error are all reapplied on each emission, so every state must carry
        // the whole screen rather than a partial change.
        informationAdapter.setItems(state.items)
        showLoading(state.loadingType)
        showError(state.errorType)
    }

    private fun handleEvent(event: BaseViewModel.Event) {
        // Events of any other type match no branch and are ignored.
        when (event) {
            is BonusViewModel.ShowHistoryEvent -> navigateToAgreement()
            is BonusViewModel.PhonesVerificationNeeded -> navigateToActivation()
            is BonusViewModel.ConfirmSuccess -> navigateToActivationSuccess()
        }
    }

    private fun setupViews() {
        toolbar?.setTitle(R.string.menu_program_loyalty)
        bonusInfoView.listener = object : BonusInfoView.Listener {
            override fun onActionClick() = viewModel.onActionClick()

            override fun onRulesClick() = viewModel.onRulesClick()
        }
        historyButton.setOnClickListener { onHistoryClick(it) }

        // Focus and nested scrolling are turned off on the list, so an enclosing scroll parent
        // keeps control of scrolling.
        recyclerView.apply {
            isFocusable = false
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = InformationAdapter(object : InformationAdapter.InfoMenuClickListener {
                override fun onInfoMenuItemClick(infoMenuItem: InfoMenu.InfoMenuItem) {
                    viewModel.onInfoMenuItemClick(infoMenuItem)
                }
            })
        }

        // Both this button and the info card's action call viewModel.onActionClick, so they lead
        // to the same result.
        actionButton.setOnClickListener { onActionClick(it) }
    }

    private fun onHistoryClick(view: View) =
        findNavController().navigateSafe(BonusHistoryFragment.getDirections())

    private fun onActionClick(view: View) = viewModel.onActionClick()

    private fun navigateToActivationSuccess() =
        findNavController().navigateSafe(BonusActivationSuccessFragment.getDirections())

    private fun navigateToActivation() =
        findNavController().navigateSafe(BonusActivationFragment.getDirections())

    /**
     * Reached through ShowHistoryEvent, and opens the info page for the fixed key
     * pl_bonus_agreement.
     */
    private fun navigateToAgreement() =
        findNavController().navigateSafe(InfoPageFragment.getDirections("pl_bonus_agreement"))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run before observeViewModel, because LiveData can deliver a stored state
        // at once, and bindState needs the adapter and listeners already in place.
        setupViews()
        observeViewModel()
    }
}
