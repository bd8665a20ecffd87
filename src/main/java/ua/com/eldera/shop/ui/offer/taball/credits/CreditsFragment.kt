/*
 * Shows a list of credit options with an optional warning, then returns the user's choice to the
 * previous screen as a fragment result. The view model's uiState feeds renderState, which fills
 * the warning and hands items to the CreditsAdapter. Adapter events go back to the view model
 * through onAdapterAction. A SetResult event comes back through onUnhandledEvent and is published
 * with the payment id and down payment.
 */
package ua.com.eldera.shop.ui.offer.taball.credits

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.viewBinding
import app.ui.views.FilteredSpaceDecoration
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.databinding.FragmentCreditsBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class CreditsFragment : CreditsFragmentBase(R.layout.fragment_credits, R.id.toolbarOffer, "credits") {

    companion object CreditsNavigation {

        fun createDirections(credits: List<DeliveryPaymentInfoResult.Credit>, warning: String, offerId: Int): NavDirections {
            // These bundle keys are the only link to whatever reads the arguments, so renaming one
            // here silently breaks that reader.
            val bundle = bundleOf("ARG_CREDITS" to credits, "ARG_WARNING" to warning, "offerId" to offerId)
            return NavigationDirectionsWrapper(R.id.action_offer_to_credit_fragment, bundle)
        }

    }

    private val toolbarVisible = false

    /**
     * toolbarVisible is a constant false, so the bottom bar is never shown on this screen despite
     * the field's name.
     */
    override fun isBottomBarShown(): Boolean = toolbarVisible

    override val viewModel: CreditsViewModel by viewModels()
    private val binding by viewBinding(FragmentCreditsBinding::bind)

    private fun observeViewModel() = with(viewModel) {
        // Observing with viewLifecycleOwner ties updates to the view, so renderState never touches
        // a binding after the view is destroyed.
        uiState.observe(viewLifecycleOwner) {
            renderState(it)
        }
    }

    private fun renderState(uiState: CreditsViewModel.UiState) = with(binding) {
        tvWarning.text = uiState.warning
        // An empty warning sets tvWarning to GONE, so it takes no layout space; any non-empty text
        // shows it.
        tvWarning.isGone = uiState.warning.isEmpty()
        (recyclerView.adapter as CreditsAdapter).submitList(uiState.items)
    }

    private fun setupRecyclerView() {
        setToolbarTitle(R.string.credits_page_title)
        val listener = object : ItemsListAdapter.ItemListener {
            override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                // Forwards every adapter event unchanged, so the view model alone decides
                // expansion and selection.
                viewModel.onAdapterAction(action)
            }
        }
        binding.recyclerView.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            addItemDecoration(FilteredSpaceDecoration(context))
            layoutManager = LinearLayoutManager(context)
            adapter = CreditsAdapter(listener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before observeViewModel, because renderState casts the RecyclerView adapter to
        // CreditsAdapter, which exists only once this method has set it.
        setupRecyclerView()
        observeViewModel()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // Any other unhandled event type is ignored here.
        if (event is CreditsViewModel.SetResult) {
            // The receiver must listen under "CREDITS_FRAGMENT" and read these exact keys.
            setFragmentResult(
                "CREDITS_FRAGMENT",
                bundleOf(
                    "paymentId" to event.paymentId,
                    "RESULT_DOWN_PAYMENT" to event.downPayment
                )
            )
        }
    }
}
