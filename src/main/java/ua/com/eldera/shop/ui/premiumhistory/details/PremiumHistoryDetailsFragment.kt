/*
 * Shows one premium history entry as a scrolling list. The title comes from the navigation
 * arguments, the rows come from the view model's LiveData, and taps on rows open the premium
 * choice screen or a benefit screen.
 */
package ua.com.eldera.shop.ui.premiumhistory.details

import ua.com.eldera.shop.R
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import ua.com.eldera.shop.databinding.FragmentPremiumHistoryDetailsBinding
import viewbinding.viewBinding
import ua.com.eldera.shop.ui.premiumhistory.PremiumHistoryFragmentDirections
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.ui.premium.PremiumFragment
import ua.com.eldera.shop.utils.exts.requireAppContext

class PremiumHistoryDetailsFragment :
    PremiumHistoryBaseFragment(R.layout.fragment_premium_history_details, R.id.screen_premium_history_details, "premium_history_details") {

    override val viewModel: PremiumHistoryDetailsViewModel by viewModels()
    private val binding by viewBinding(FragmentPremiumHistoryDetailsBinding::bind)

    /**
     * Casts whatever adapter the RecyclerView holds, so it is valid only after initViews has
     * installed one; reading it earlier fails the cast.
     */
    private val itemsAdapter: PremiumHistoryDetailsItemsAdapter
        get() = binding.recyclerView.adapter as PremiumHistoryDetailsItemsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViews must run before initData, because the observer writes rows through
        // itemsAdapter.
        initViews()
        initData()
    }

    private fun initViews() {
        val args: PremiumHistoryDetailsArgs by navArgs()
        setTitle(args.premiumHistory.title)

        binding.recyclerView.adapter = PremiumHistoryDetailsItemsAdapter(object : PremiumHistoryDetailsItemsAdapter.ItemsListener {
            override fun onChooseYourPremiumClick() {
                navigateTo(PremiumFragment.createDirections())
            }

            override fun onBenefitClick(item: PremiumHistoryDetailsItem.BenefitItem) {
                // Only the benefit's title is passed to the benefit screen.
                navigateTo(PremiumHistoryFragmentDirections.actionBenefit(item.benefit.title))
            }
        })

        binding.recyclerView.layoutManager = LinearLayoutManager(requireAppContext())
    }

    private fun initData() {
        // Using viewLifecycleOwner stops updates once the view is destroyed, so the binding is not
        // touched afterwards.
        viewModel.items().observe(viewLifecycleOwner) { items ->
            itemsAdapter.items = items
        }
    }
}
