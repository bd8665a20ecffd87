/*
 * Shows a paged list of premium discounts driven by PremiumDiscountsViewModel. onViewCreated first
 * builds the RecyclerView and its adapter and only then starts observing state, so every UiState
 * can be pushed into a ready adapter. Each state sets the loading and error views, the toolbar
 * title and the list items. Adapter clicks either open a web page for a discount's details or go
 * to the view model for a promocode, and scrolling asks the view model for more items. The three
 * events handled in onUnhandledEvent become dialogs.
 */
package ua.com.eldera.shop.screen.premium.discounts

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.showDialogWithMessage
import ua.com.eldera.shop.utils.exts.showDialogWithMessageRes

class PremiumDiscountsFragment : BaseViewModelFragment<PremiumDiscountsViewModel>(
    fragmentLayoutResId = R.layout.fragment_premium_discounts,
    fragmentId = R.id.PremiumDiscountsFragment,
    analyticsName = "PremiumDiscounts"
) {

    override val viewModel: PremiumDiscountsViewModel by viewModels()

    private lateinit var premiumDiscountsItemsAdapter: PremiumDiscountsItemsAdapter

    //region Views
    private val recyclerView get() = requireView().findViewById<RecyclerView>(ViewIds.rvDiscounts)
    //endregion

    private fun observeState() = with(viewModel) {
        // Observing with viewLifecycleOwner ties the subscription to the view, so a recreated view
        // gets a fresh observer and no updates reach a destroyed one.
        state.observe(viewLifecycleOwner) { state -> renderState(state) }
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // The base handling runs first; the when below only adds dialogs for this screen's own
        // event types and ignores the rest.
        super.onUnhandledEvent(event)
        // The two resource-based dialogs share this title. EmailPrompt builds strings itself
        // because its message must be formatted with the email.
        val titleRes = R.string.premium_discount_get_promocode
        when (event) {
            is PremiumDiscountsViewModel.EmailPrompt -> fragmentContext.showDialogWithMessage(
                title = getString(R.string.premium_discount_get_promocode),
                message = getString(R.string.premium_discount_promocode_sent_email, event.email),
                buttonText = getString(R.string.common_close)
            )
            is PremiumDiscountsViewModel.EmailMissing -> fragmentContext.showDialogWithMessageRes(
                titleRes = titleRes,
                messageRes = R.string.premium_discount_promocode_sent_phone,
                buttonTextRes = R.string.common_close
            )
            is PremiumDiscountsViewModel.PremiumUnavailable -> fragmentContext.showDialogWithMessageRes(
                titleRes = titleRes,
                messageRes = R.string.premium_discount_get_premium_message,
                buttonTextRes = R.string.common_close
            )
        }
    }

    //region List
    private fun initList() = with(recyclerView) {
        premiumDiscountsItemsAdapter = PremiumDiscountsItemsAdapter(object : PremiumDiscountsItemsAdapter.Listener {
            // The discount's title and description are passed straight to WebActivity, so the
            // details page shows the description text.
            override fun onDiscountInfoClick(item: ListItem.DiscountItem) = item.discount.run {
                WebActivity.start(fragmentContext, title, description)
            }

            override fun onDiscountClick(item: ListItem.DiscountItem) = viewModel.onDiscountClick(item)
        })
        layoutManager = LinearLayoutManager(fragmentContext)
        // The RecyclerView gets the wrapper returned by withLoading, not
        // premiumDiscountsItemsAdapter itself, while items are still submitted to the inner
        // adapter.
        adapter = premiumDiscountsItemsAdapter.withLoading()
        addOnScrollListener(object : ScrollListener() {
            override fun onScrolled(dx: Int, dy: Int) {
                // Every scroll callback calls onLoadMore with no check of position or load in
                // progress, so onLoadMore alone decides when a load is needed.
                viewModel.onLoadMore()
            }
        })
    }
    //endregion

    private fun renderState(state: PremiumDiscountsViewModel.UiState) {
        showLoading(state.loadingType)
        showError(state.errorType)
        setToolbarTitle(state.title)

        // Items are replaced only through submitList, so the list always mirrors the latest state.
        premiumDiscountsItemsAdapter.submitList(state.items)
    }

    //region Fragment lifecycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initList must run before observeState because renderState uses the lateinit adapter. If
        // LiveData delivered a state first, it would throw UninitializedPropertyAccessException.
        initList()
        observeState()
    }
    //endregion
}
