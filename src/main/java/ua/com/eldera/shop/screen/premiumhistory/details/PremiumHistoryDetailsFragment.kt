/*
 * Shows the details of one premium history entry as a list. The toolbar title comes from the
 * navigation argument, and the rows come from the view model's items LiveData. Row taps from the
 * adapter become navigation either to the choose-premium screen or to a benefit screen. The
 * adapter is created once per view, and every later items list is handed to it.
 */
package ua.com.eldera.shop.screen.premiumhistory.details

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.utils.exts.safeContext

@AndroidEntryPoint
class PremiumHistoryDetailsFragment : BaseViewModelFragment<PremiumHistoryDetailsViewModel>(
    R.layout.fragment_premium_history_details,
    R.id.PremiumHistoryDetailsFragment,
    "PremiumHistoryDetails"
) {

    override val viewModel: PremiumHistoryDetailsViewModel by viewModels()

    /**
     * Looked up on each access, so it only works while the fragment's view exists; a null view
     * makes the cast throw.
     */
    private val recyclerView get() = view?.findViewById<RecyclerView>(ViewIds.cpaBenefitsList) as RecyclerView

    private val itemsAdapter get() = recyclerView.adapter as PremiumHistoryDetailsItemsAdapter

    private val args by navArgs<PremiumHistoryDetailsArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before observeItems so the adapter already exists when the first list is delivered,
        // because itemsAdapter casts the adapter and would fail on null.
        setupViews()

        observeItems()
    }

    private fun observeItems() {
        viewModel.items.observe(viewLifecycleOwner, ::onItemsChanged)
    }

    private fun onItemsChanged(items: List<PremiumHistoryDetailsItem>) {
        itemsAdapter.items = items
    }

    private fun setupViews() {
        setToolbarTitle(args.premiumHistory.title)

        recyclerView.adapter = PremiumHistoryDetailsItemsAdapter(
            listener = object : PremiumHistoryDetailsItemsAdapter.Listener {
                override fun onChooseYourPremiumClick() {
                    findNavController().navigateTo(PremiumHistoryDetailsFragmentDirections.toChooseYourPremium())
                }

                override fun onBenefitClick(item: PremiumHistoryDetailsItem.Benefit) {
                    findNavController().navigateTo(PremiumHistoryDetailsFragmentDirections.toBenefit(title = item.benefit.title))
                }
            }
        )
        recyclerView.layoutManager = LinearLayoutManager(safeContext())
    }
}
