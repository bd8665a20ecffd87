/*
 * Shows a seller's offers in a grid list driven by a SellerViewModel shared with the host
 * activity. On view creation it first wires clicks, item decorations, a GridLayoutManager, the
 * adapter and scroll listeners, and only then observes the view model's offersState, title and
 * viewMode, because the observers rely on that adapter and layout manager. Adapter callbacks and
 * toolbar clicks are forwarded to the view model, which answers through those observed values. A
 * display-type change either sets the column count directly or fades the list out, rebuilds the
 * grid and fades it back in while the type icon spins.
 */
package ua.com.eldera.shop.screen.offer.seller

import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.view.CounterView
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.SellerAskDecoration
import ua.com.eldera.shop.utils.exts.drawableRes
import ua.com.eldera.shop.utils.exts.safeContext
import ua.com.eldera.shop.utils.exts.spanCount
import ua.com.eldera.shop.utils.exts.view.hideAnimated
import ua.com.eldera.shop.utils.exts.view.onDebouncedClick

class SellerOffersFragment : BaseFragment(R.layout.fragment_seller_offers, "SellerOffers") {

    /**
     * Scoped to the activity, so this fragment shares one SellerViewModel instance with anything
     * else in the same activity that asks for it.
     */
    private val viewModel by activityViewModels<SellerViewModel>()
    /**
     * These casts hold only after initViews has assigned the adapter and layout manager; before
     * that the cast fails.
     */
    private val itemsAdapter get() = recyclerView.adapter as SellerItemsAdapter
    private val gridLayoutManager get() = recyclerView.layoutManager as GridLayoutManager

    /**
     * Each getter runs findViewById on every access, and requireView throws when the fragment has
     * no view, so these are usable only while the view exists.
     */
    private val buttonUp get() = requireView().findViewById<FloatingActionButton>(ViewIds.vButtonUp)
    private val counter get() = requireView().findViewById<CounterView>(ViewIds.vCounter)
    private val filterCount get() = requireView().findViewById<TextView>(ViewIds.vTextFilter)
    private val displayIcon get() = requireView().findViewById<ImageView>(ViewIds.vImageDisplayType)
    private val displayTypeLayout get() = requireView().findViewById<FrameLayout>(ViewIds.vLayoutDisplayType)
    private val flFilter get() = requireView().findViewById<LinearLayout>(ViewIds.vLayoutFilter)
    private val llSort get() = requireView().findViewById<LinearLayout>(ViewIds.vLayoutSort)
    private val recyclerView get() = requireView().findViewById<RecyclerView>(ViewIds.vList)
    private val toolbarTitle get() = requireView().findViewById<TextView>(ViewIds.vTextTitle)

    /**
     * Shows or hides the adapter's loader item instead of a full-screen indicator.
     */
    override fun showListLoading(show: Boolean) {
        itemsAdapter.setLoaderVisible(show)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner so updates stop when the view is destroyed and resume for a
        // recreated view.
        viewModel.offersState.observe(viewLifecycleOwner) { handleState(it) }
        viewModel.title.observe(viewLifecycleOwner, ::showTitle)
        viewModel.viewMode.observe(viewLifecycleOwner, ::handleDisplayType)
    }

    private fun handleState(state: SellerViewModel.OffersState) {
        when (state) {
            is SellerViewModel.OffersState.Success -> {
                // The filter label depends only on whether a discount is applied, not on the
                // total.
                itemsAdapter.setItems(state.items)
                counter.setTotal(state.total)
                filterCount.text = getString(
                    if (state.discountApplied) R.string.discount_filter_applied else R.string.common_filter_no
                )
            }
            is SellerViewModel.OffersState.Loading -> showLoading(state.loadingType)
            is SellerViewModel.OffersState.Error -> showError(state.errorType)
        }
    }

    private fun showTitle(title: String) {
        toolbarTitle.text = title
    }

    private fun handleDisplayType(viewMode: SellerViewModel.ViewMode) {
        changeDisplayType(viewMode.displayType, viewMode.animate)
    }

    private fun initViews() {
        llSort.onDebouncedClick { viewModel.openSort() }
        flFilter.onDebouncedClick { viewModel.openFilters() }
        displayTypeLayout.onDebouncedClick { viewModel.toggleDisplayType() }
        recyclerView.run {
            setHasFixedSize(true)
            // Each decoration is limited to item view types by ordinal: dividers go only on OFFER
            // rows and the seller-ask styling only on SELLER_ASK rows.
            addItemDecoration(ListDividerDecoration(context, listOf(ViewType.OFFER.ordinal)))
            addItemDecoration(SellerAskDecoration(context, listOf(ViewType.SELLER_ASK.ordinal)))
            // The grid starts with a single column; changeDisplayType sets the real column count
            // later.
            val spanSize = 1
            layoutManager = GridLayoutManager(safeContext(), spanSize).apply {
                // "Ask the seller" items take the whole row
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // With spanCount 2, a SELLER_ASK row gets 2 spans and fills the row, while an
                    // offer gets 1. The adapter is read null-safely, so before it is set every
                    // position gets 1.
                    override fun getSpanSize(position: Int) =
                        if (this@run.adapter?.getItemViewType(position) == ViewType.SELLER_ASK.ordinal) {
                            this@apply.spanCount
                        } else {
                            spanSize
                        }
                }
            }
            // Mapping of callbacks: an amount tap goes to onOfferTap, an indexed tap goes to
            // onOfferAmountChange with its position dropped, and a plain offer tap adds the offer
            // to the cart.
            val listener = object : SellerItemsAdapter.Listener {
                override fun onOfferAmountTap(position: Int, offer: Offer, amount: Int) =
                    viewModel.onOfferTap(position, offer, amount)

                override fun onIndexedOfferTap(position: Int, amount: Int, offer: Offer) {
                    viewModel.onOfferAmountChange(offer, amount)
                }

                override fun onOfferTap(position: Int, offer: Offer) =
                    viewModel.addToCart(offer)

                override fun onAskClick() = viewModel.onAskClick()
            }
            adapter = SellerItemsAdapter(listener)
            // Every scroll is reported to the view model.
            addOnScrollListener(object : ScrollListener() {
                override fun onScrolled(dx: Int, dy: Int) = viewModel.onListScrolled()
            })
            // Keeps the counter in step with the last item that is visible on screen.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    counter.setLastVisible(gridLayoutManager.findLastVisibleItemPosition())
                }
            })
        }
        counter.setOffset(1)
        // Hides the button before the smooth scroll to the top starts.
        buttonUp.onDebouncedClick {
            buttonUp.hideAnimated()
            recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * Replaces the lookup set in initViews: here both SELLER_ASK and LOADER rows take the full
     * width. With spanCount 3 a loader gets 3 spans and an offer gets 1.
     */
    private fun updateSpanCount(spanCount: Int) {
        gridLayoutManager.spanCount = spanCount
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) =
                if (itemsAdapter.getItemViewType(position) == ViewType.SELLER_ASK.ordinal || itemsAdapter.getItemViewType(
                        position
                    ) == ViewType.LOADER.ordinal
                ) {
                    spanCount
                } else {
                    1
                }
        }
    }

    /**
     * The icon and the adapter's display type change at once. Without animation only the column
     * count is changed, so the lookup from initViews stays in use.
     */
    private fun changeDisplayType(displayType: Int, animated: Boolean) {
        displayIcon.setImageResource(displayType.drawableRes())
        itemsAdapter.setDisplayType(displayType)
        if (animated) {
            // Saved before the fade so the same item can be scrolled back into view after the grid
            // is rebuilt.
            val firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition()
            val alphaAnimation = AlphaAnimation(1f, 0f).apply {
                interpolator = DecelerateInterpolator()
                duration = 400
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) = Unit

                    // Runs while the list is fully transparent, so the rebuild stays hidden. The
                    // full switch takes 400 ms out and 400 ms back in.
                    override fun onAnimationEnd(animation: Animation?) {
                        updateSpanCount(safeContext().spanCount(displayType))
                        gridLayoutManager.spanCount = safeContext().spanCount(displayType)
                        itemsAdapter.notifyDataSetChanged()
                        // Setting the same adapter again makes the RecyclerView drop its current
                        // item views and bind fresh ones for the new display type.
                        recyclerView.adapter = itemsAdapter
                        gridLayoutManager.requestLayout()
                        gridLayoutManager.scrollToPosition(firstVisibleItem)

                        val alphaAnim = AlphaAnimation(0f, 1f).apply {
                            interpolator = AccelerateInterpolator()
                            duration = 400
                        }
                        recyclerView.startAnimation(alphaAnim)
                    }

                    override fun onAnimationRepeat(animation: Animation?) = Unit
                })
            }
            recyclerView.startAnimation(alphaAnimation)

            // Spins the icon two full turns around its centre in 300 ms, at the same time as the
            // list fade.
            val rotateAnimation = RotateAnimation(
                0f,
                720f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            ).apply {
                interpolator = AccelerateInterpolator()
                duration = 300
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) = Unit

                    override fun onAnimationEnd(animation: Animation?) = Unit

                    override fun onAnimationRepeat(animation: Animation?) {
                        displayIcon.setImageResource(displayType.drawableRes())
                        val rotateAnimInner = RotateAnimation(
                            0f,
                            720f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f
                        ).apply {
                            interpolator = DecelerateInterpolator()
                            duration = 300
                        }
                        displayIcon.startAnimation(rotateAnimInner)
                    }
                })
            }
            displayIcon.startAnimation(rotateAnimation)
        } else {
            gridLayoutManager.spanCount = safeContext().spanCount(displayType)
        }
    }

    /**
     * Forwards the fat menu opening to the view model.
     */
    override fun openFatMenu() = viewModel.onFatMenuOpened()

}
