/*
 * Shows a promo page as a grid of mixed items plus a side drawer of sections, both filled from one
 * state object emitted by DiscountViewModel. onViewCreated first builds both lists, then observes
 * state, then registers result listeners. The observer reaches the adapters through casts that
 * only work once setupViews has attached them. Header items carry video URLs handled by the
 * injected PlayerCache: play info is saved on pause, the header at the first visible position
 * becomes the active player on resume, and players for headers among the first two items are
 * released when the view is destroyed. One-shot events from the view model lead to navigation or
 * to copying a promo code.
 */
package ua.com.eldera.shop.ui.discount

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import app.ui.views.ListDividerDecoration
import app.ui.ext.getRequiredContext
import app.ui.ext.hideInvisible
import app.ui.ext.scrollToTopFast
import app.ui.ext.setOnDebouncedClickListener
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentDiscountBinding
import ua.com.eldera.shop.manager.PlayerCache
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.discount_section.DiscountSectionFragment
import ua.com.eldera.shop.ui.discounts.DiscountsFragment
import ua.com.eldera.shop.ui.notifications.NotificationCenterViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.getSpanCount
import viewbinding.viewBinding

@AndroidEntryPoint
class DiscountFragment : DiscountHiltFragment(R.layout.fragment_discount, R.id.screen_discount, "promo_page") {
    /**
     * Injected by Hilt and also handed to the items adapter, so the list cells and this fragment's
     * lifecycle hooks act on the same cache of players.
     */
    @Inject
    lateinit var exoPlayerManager: PlayerCache

    override val viewModel: DiscountViewModel by viewModels()
    private val binding by viewBinding(FragmentDiscountBinding::bind)

    private val isFeatureEnabled: Boolean = false

    /**
     * Both getters cast on every access instead of keeping a reference, so they always read the
     * adapter attached to the current binding; they throw if used before setupViews has set the
     * adapters.
     */
    private val itemsAdapter: DiscountItemsAdapter get() = binding.rvList.adapter as DiscountItemsAdapter
    private val sectionsAdapter: DiscountFiltersAdapter get() = binding.secondList.adapter as DiscountFiltersAdapter

    override fun onDestroyView() {
        // Only the first two items are checked for headers; a null video URL is passed on as an
        // empty string. This runs before super.onDestroyView so the binding and its adapter can
        // still be reached.
        itemsAdapter.currentList.take(2)
            .filterIsInstance<DiscountHeaderItem>()
            .forEach {
                exoPlayerManager.removePlayInfo(it.videoUrl.orEmpty())
                exoPlayerManager.releasePlayer(it.videoUrl.orEmpty())
            }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with restoreVisiblePromo in onResume, which picks the active player again after
        // the pause.
        exoPlayerManager.savePlayInfos()
    }

    override fun onResume() {
        super.onResume()
        restoreVisiblePromo()
    }

    /**
     * If the first visible item is a header, its video becomes active. For example, if position 0
     * is visible and holds a header, that header's URL is set active; if it holds an offer,
     * nothing is changed.
     */
    private fun restoreVisiblePromo() {
        with(binding.rvList.layoutManager as GridLayoutManager) {
            // NO_POSITION (-1, when nothing is laid out) fails this check, so only a header at a
            // laid-out index becomes the active player here.
            findFirstVisibleItemPosition()
                .takeIf { it >= 0 && it < itemsAdapter.itemCount }
                ?.let { itemsAdapter.currentList[it] }
                ?.takeIf { it is DiscountHeaderItem }
                ?.let { item ->
                    exoPlayerManager.setActivePlayer((item as DiscountHeaderItem).videoUrl.orEmpty())
                }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        registerResultListeners()
    }

    private fun registerResultListeners() {
        // Bundle.getInt returns 0 for a missing key, so an absent wishlist or offer id reaches the
        // view model as 0.
        setFragmentResultListener("new_wishlist_fragment") { _, bundle ->
            val wishListId = bundle.getInt("result_wishlist_id")
            val offerId = bundle.getInt("result_offer_id")

            viewModel.onWishlistChosen(wishListId, offerId)
        }
        setFragmentResultListener("CONFIRM_DIALOG") { _, bundle ->
            val popupId = bundle.getInt("RESULT_POPUP_ID", -1)
            val buttonText = bundle.getString("RESULT_BUTTON_TEXT")

            viewModel.onConfirmPopupResult(popupId, buttonText)
        }
    }

    private fun observeViewModel() {
        // Each state emission replaces both lists. With no sections, the sections button is hidden
        // and the drawer is locked closed, so it cannot be swiped open either.
        viewModel.liveState.observe(viewLifecycleOwner) { state ->
            setTitle(state.title)
            itemsAdapter.submitList(state.items)
            sectionsAdapter.updateItems(state.sections)
            binding.llSections.visibility = if (state.sections.isNotEmpty()) View.VISIBLE else View.GONE
            binding.drawer.setDrawerLockMode(
                if (state.sections.isEmpty()) DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                else DrawerLayout.LOCK_MODE_UNLOCKED
            )
        }
    }

    private fun setupViews() = with(binding) {
        llSections.setOnClickListener { drawer.openDrawer(GravityCompat.END) }

        rvList.apply {
            setHasFixedSize(true)

            // The column count comes from the view model's gridSpan, resolved against the current
            // context by getSpanCount.
            val spanCount = getSpanCount(getRequiredContext(), viewModel.gridSpan)
            val spanLayoutManager = GridLayoutManager(context, spanCount)
            // These view types (layout ids) take the whole row
            spanLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // With a span count of 2, an item_video_player row returns 2 and fills the row,
                // while any other cell returns 1, giving two cells per row. If no adapter is
                // attached, the view type is null, which is not in the list, so the result is 1.
                override fun getSpanSize(position: Int): Int {
                    val viewType = adapter?.getItemViewType(position)
                    return if (viewType in listOf(
                            R.layout.item_loading,
                            R.layout.item_video_player,
                            R.layout.item_web_view,
                            R.layout.item_discount_plate,
                            R.layout.item_offers_carousel,
                            R.layout.item_promo_background,
                            R.layout.item_button,
                        )
                    ) {
                        spanLayoutManager.spanCount
                    } else {
                        1
                    }
                }
            }
            layoutManager = spanLayoutManager

            // The decoration is given these layout ids as the view types it applies to.
            addItemDecoration(
                ListDividerDecoration(
                    context = context,
                    items = listOf(
                        R.layout.item_discount_divider_1,
                        R.layout.item_discount_divider_2,
                        R.layout.item_discount_divider_3,
                        R.layout.item_button
                    )
                )
            )
            // Every offer callback is forwarded to a view model method; the adapter itself makes
            // no state changes here.
            adapter = DiscountItemsAdapter(exoPlayerManager, object : OfferItemsListAdapter.OfferListener {
                override fun onOfferClicked(offer: Offer) {
                    viewModel.onCartClick(offer)
                }

                override fun onBuyClicked(offer: Offer) {
                    viewModel.onComparisonClick(offer)
                }

                override fun onItemEvent(event: ItemsListAdapter.ListEvent) {
                    viewModel.onAdapterAction(event)
                }

                override fun onQuantityChanged(offer: Offer, newQuantity: Int) {
                    viewModel.onOfferClick(offer)
                }

                override fun onOfferMoved(offer: Offer, fromPosition: Int) {
                    viewModel.onWishlistChosen(fromPosition, offer.id)
                }
            })
        }

        secondList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // The view model is told about the chosen section before the drawer closes.
            adapter = DiscountFiltersAdapter(object : DiscountFiltersAdapter.OnSectionClickListener {
                override fun onSectionClick(sectionId: String) {
                    viewModel.onSectionClick(sectionId)
                    drawer.closeDrawer(GravityCompat.END)
                }
            })
        }

        bCloseSections.setOnDebouncedClickListener {
            drawer.closeDrawer(GravityCompat.END)
        }

        // The button is hidden before the fast scroll starts.
        fabUp.setOnDebouncedClickListener {
            fabUp.hideInvisible()
            rvList.scrollToTopFast()
        }
    }

    /**
     * The base class handles shared events first. Event types not matched below are ignored here.
     */
    override fun handleEvent(event: BaseViewModel.Event) {
        super.handleEvent(event)
        when (event) {
            is DiscountViewModel.PromoRemoved -> navigate(DiscountsFragment.getDirections())
            is DiscountViewModel.ShowDiscountSection -> {
                with(event) {
                    navigate(
                        DiscountSectionFragment.createDirections(
                            promoName,
                            promoImage,
                            sectionId,
                            sectionTitle
                        )
                    )
                }
            }
            is NotificationCenterViewModel.ShowCodeCopied -> {
                // The clip is labelled "promo_code". The callback's argument goes unused; in the
                // callback the code is applied and a confirmation message is shown.
                getRequiredContext().copyToClipboard(
                    "promo_code", event.code
                ) { dismiss ->
                    viewModel.applyPromoCode(event.code)
                    showMessage(R.string.discount_section_message)
                }
            }
        }
    }

    companion object {

        /**
         * Builds directions to this screen. promoInfo and utmTags default to null and are still
         * put into the bundle under their keys as null values.
         */
        fun promoDirections(
            promoName: String,
            promoInfo: PromoInfo? = null,
            utmTags: UtmTags? = null
        ): NavDirections {
            return NavigationDirectionsWrapper(
                R.id.discountFragment, bundleOf(
                    "promo_name" to promoName,
                    "promoInfo" to promoInfo,
                    "ARG_UTM_TAGS" to utmTags
                )
            )
        }
    }
}
