/*
 * Shows the user's promotions in a grid, driven by the view model's UI state LiveData, with an
 * empty-state view and a position counter. onViewCreated sets up the RecyclerView, its adapter and
 * its listeners before it starts observing state. Tapping a promotion opens its detail screen.
 * Scrolling updates the counter and asks the view model to load more.
 */
package ua.com.eldera.shop.ui.personal_info.promotions

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import viewbinding.viewBinding
import ua.com.eldera.shop.databinding.FragmentUserPromotionsBinding as UserPromotionsBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.promotion.PromotionFragment
import ua.com.eldera.shop.ui.promotions.PromotionsFragment
import ua.com.eldera.shop.ui.promotions.PromotionsItemsAdapter
import ua.com.eldera.shop.ui.recipients.ViewModelFragment as PersonalInfoBaseFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getGridColumnCount
import ua.com.eldera.shop.listeners.ScrollListener

class UserPromotionsFragment : PersonalInfoBaseFragment<UserPromotionsViewModel>(
    R.layout.fragment_user_promotions,
    R.id.UserPromotionsFragment,
    "UserPromotions"
) {
    override val viewModel by viewModels<UserPromotionsViewModel>()

    private val binding by viewBinding(UserPromotionsBinding::bind)
    override val isBackEnabled = false

    /**
     * This is re-evaluated on each access and casts the current adapter. It only works after
     * initViews has assigned a PromotionsItemsAdapter.
     */
    private val promotionsAdapter get() = (binding.recyclerView.adapter as PromotionsItemsAdapter)

    private fun initData() {
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) {
            promotionsAdapter.submitList(it.items)
            binding.vEmpty.isVisible = it.showEmpty
            // The counter appears only when there are at least two items. For example, a total of
            // 1 hides it and a total of 2 shows it.
            binding.vCounter.isVisible = it.total > 1
            binding.vCounter.setTotal(it.total)
        }
    }

    private fun initViews() {
        setTitle(R.string.personal_info_promotions_title)
        binding.recyclerView.run {
            layoutManager = GridLayoutManager(requireContext(), requireContext().getGridColumnCount())
            setHasFixedSize(true)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            val promotionListener = object : PromotionsItemsAdapter.OnPromotionClickListener {
                override fun onPromotionClick(promotion: Promotion) {
                    navigate(PromotionFragment.createDirections(promotionName = promotion.name, promotionTitle = promotion.title, promotionImage = promotion.bigImage))
                }
            }
            adapter = PromotionsItemsAdapter(promotionListener)

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // GridLayoutManager is a subclass of LinearLayoutManager, so this cast
                    // succeeds. The non-null assertion relies on the layout manager assigned when
                    // the view is set up.
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    val lastVisible = layoutManager!!.findLastVisibleItemPosition()
                    binding.vCounter.setLastVisible(lastVisible)
                }
            })

            addOnScrollListener(object : ScrollListener() {
                override fun onScrolled(dx: Int, dy: Int) {
                    // This runs on every scroll event. Whether a new page is actually fetched is
                    // left to the view model.
                    viewModel.loadMoreIfNeeded()
                }
            })
        }
        // When the user has no promotions, the empty view leads to the general promotions list.
        binding.vEmpty.setOnClick { navigate(PromotionsFragment.toDirections()) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Observing starts after initViews, because the observer's first update reads the adapter
        // assigned there.
        initData()
    }

    companion object Navigation {
        /**
         * A new wrapper is built on each access, pairing the global action for this screen with an
         * empty argument bundle.
         */
        val navigation: NavigationDirectionsWrapper
            get() = NavigationDirectionsWrapper(R.id.action_global_UserPromotionsFragment, bundleOf())
    }
}
