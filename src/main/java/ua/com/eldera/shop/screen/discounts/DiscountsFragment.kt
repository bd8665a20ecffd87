/*
 * Shows promotions as a grid list fed by DiscountsViewModel.discounts, asks the view model for the
 * next page as the user scrolls, and opens a promo's detail screen on tap. setupViews must run
 * before observeList: applyList reaches the adapter through a cast of recyclerView.adapter, which
 * fails until setupViews has installed a DiscountsAdapter. The list, the up button and the adapter
 * are all looked up on every access, so they are usable only while the fragment has a view.
 */
package ua.com.eldera.shop.screen.discounts

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.discount.DiscountFragment
import ua.com.eldera.shop.screen.promotions.PromotionsFragment
import ua.com.eldera.shop.utils.exts.gridSpanCount
import ua.com.eldera.shop.utils.exts.safeContext
import ua.com.eldera.shop.utils.exts.safeNavigate
import ua.com.eldera.shop.ui.util.ext.animateHide

class DiscountsFragment : BaseViewModelFragment<DiscountsViewModel>(
    R.layout.fragment_discounts,
    R.id.DiscountsFragment,
    "Promos"
) {

    override val viewModel: DiscountsViewModel by viewModels()

    /**
     * Throws if the adapter was never set or is of another type, which is why the adapter is set
     * before the list is observed.
     */
    private val discountsAdapter: DiscountsAdapter get() = recyclerView.adapter as DiscountsAdapter

    /**
     * The non-null assertion throws when the fragment has no view or the layout lacks this id.
     */
    private val buttonUp: FloatingActionButton
        get() = view?.findViewById<FloatingActionButton>(ViewIds.vButtonUp)!!

    private val recyclerView: RecyclerView
        get() = view?.findViewById<RecyclerView>(ViewIds.vList)!!

    private fun observeList() = viewModel.discounts.observe(viewLifecycleOwner) { applyList(it) }

    private fun applyList(list: List<DiscountItem>) {
        discountsAdapter.updateItems(list)
    }

    private fun setupViews() = with(recyclerView) {
        setToolbarTitleRes(R.string.menu_discount)

        setHasFixedSize(true)
        layoutManager = GridLayoutManager(safeContext(), safeContext().gridSpanCount())
        // The click listener navigates with the promo's name and the full PromoInfo passed to
        // DiscountFragment.directions.
        adapter = DiscountsAdapter(object : DiscountsAdapter.ClickListener {
            override fun onPromoClick(promoInfo: PromoInfo) {
                // Promos without a name cannot be opened
                promoInfo.name?.also { findNavController().safeNavigate(DiscountFragment.directions(it, promoInfo)) }
            }
        })
        addOnScrollListener(object : ScrollListener() {
            // Every load-more callback is forwarded; DiscountsViewModel.loadMore decides whether
            // another page exists.
            override fun onLoadMore(dx: Int, dy: Int) = viewModel.loadMore()
        })

        buttonUp.setOnClickListener { onButtonUpClick(it) }
    }

    private fun onButtonUpClick(view: View) {
        // The button is hidden before scrolling starts, so it disappears at once rather than after
        // reaching the top.
        buttonUp.animateHide()
        recyclerView.smoothScrollToPosition(0)
    }

    override fun showListLoading(isLoading: Boolean) = discountsAdapter.setLoaderVisible(isLoading)

    override fun openFatMenu() {
        // Navigates through MainActivity so the promotions screen opens under the MORE tab instead
        // of on this fragment's back stack.
        MainActivity.navigate(safeContext(), Tab.MORE, PromotionsFragment.directions())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeList()
    }

    companion object {
        fun directions(): NavDirections = DiscountsFragmentDirections.toDiscounts()
    }
}
