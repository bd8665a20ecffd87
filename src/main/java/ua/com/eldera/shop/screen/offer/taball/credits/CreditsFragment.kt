/*
 * Screen that lists credit offers and returns the chosen payment plan to the previous screen. The
 * view model's state drives the warning text and the adapter rows. Header clicks go back to the
 * view model to toggle the expanded titles. A plan choice is sent as a fragment result under
 * "credits_fragment", and then the screen navigates back.
 */
package ua.com.eldera.shop.screen.offer.taball.credits

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration

class CreditsFragment : ComplaintReasonsAdapter(R.layout.fragment_credits, R.id.creditsFragment, "Credits") {

    private val viewModelLazy: Lazy<CreditsViewModel> = viewModels()
    override val viewModel: CreditsViewModel
        get() = viewModelLazy.value

    /**
     * Looked up again on each access through requireView, so it may only be used while the view
     * exists.
     */
    private val recyclerView get() = requireView().findViewById<RecyclerView>(ViewIds.vList)
    private val warningView get() = requireView().findViewById<TextView>(ViewIds.vWarning)

    private fun observeViewModel() {
        viewModel.state.observe(viewLifecycleOwner) {
            applyState(it)
        }
    }

    /**
     * Casts the list's adapter to CreditsAdapter, so setupList must run before the first state
     * arrives; onViewCreated keeps that order.
     */
    private fun applyState(uiState: CreditsViewModel.UiState) {
        warningView.text = uiState.warning
        warningView.isGone = uiState.warning.isEmpty()
        (recyclerView.adapter as CreditsAdapter).setCredits(uiState.credits, uiState.expandedCreditsTitles)
    }

    private fun setupList() {
        setTitle(R.string.offer_credit)
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        with(recyclerView) {
            addItemDecoration(SimpleDividerItemDecoration(context))
            layoutManager = LinearLayoutManager(context)
            adapter = CreditsAdapter(object : CreditsAdapter.Listener {
                override fun onCreditClick(title: String) {
                    viewModel.toggleExpanded(title)
                }

                override fun onPaymentSelected(payment: DeliveryPaymentInfoResult.Credit.Child) {
                    // Result string is payments over months; for example, 3 payments over 4 months
                    // gives "3/4".
                    val paymentDetails = "${payment.payments}/${payment.months}"
                    setFragmentResult("credits_fragment", bundleOf("paymentId" to payment.id, "paymentDetails" to paymentDetails))
                    navigateBack()
                }
            })
        }
    }

    /**
     * The list and its adapter are set up before observing, since LiveData delivers the current
     * state as soon as observation starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        observeViewModel()
    }

    companion object
}
