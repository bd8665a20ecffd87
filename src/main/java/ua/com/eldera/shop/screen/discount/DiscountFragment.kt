/*
 * Shows a promotion screen with two lists fed from DiscountViewModel's UI state: a grid of offers
 * and content rows, and a side drawer of sections. Clicks from the item adapter and from the
 * drawer go to the view model. The view model answers with events, which onUnhandledEvent turns
 * into navigation. The fragment also listens for a "NEW_WISHLIST_FRAGMENT" result and sends the
 * new wishlist's id back to the view model. It keeps ExoPlayerManager in step with the lifecycle:
 * start and stop, resume and pause, and release on destroy.
 */
package ua.com.eldera.shop.screen.discount

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.ExoPlayerManager
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.discounts.DiscountsFragment
import ua.com.eldera.shop.screen.discountsection.DiscountSectionFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.exts.columnCount
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.safeNavigate
import ua.com.eldera.shop.utils.exts.setResultListener
import ua.com.eldera.shop.utils.exts.view.hideAnimated

@AndroidEntryPoint
class DiscountFragment : BaseTabFragment(R.layout.fragment_discount, R.id.DiscountFragment, ANALYTICS_NAME) {

    /**
     * The injected adapter lives as long as the fragment, not the view, so onDestroyView detaches
     * it from the list.
     */
    @Inject protected lateinit var discountItemsAdapter: DiscountItemsAdapter
    @Inject protected lateinit var exoPlayerManager: ExoPlayerManager

    override val viewModel by viewModels<DiscountViewModel>()

    /**
     * This cast only works after initViews has set the sections adapter.
     */
    private val sectionsAdapter get() = sectionsList.adapter as DiscountSectionsAdapter

    /**
     * Each view is looked up on every access through requireView, so these getters throw outside
     * the view's lifetime.
     */
    private val itemsList get() = requireView().findViewById<RecyclerView>(R.id.vList)
    private val sectionsList get() = requireView().findViewById<RecyclerView>(R.id.vSectionsList)
    private val vSections get() = requireView().findViewById<AppBarLayout>(R.id.vSections)

    private val drawerLayout get() = requireView().findViewById<DrawerLayout>(R.id.vDrawerLayout)
    private val closeButton get() = requireView().findViewById<Button>(R.id.vClose)

    private val vButtonUp get() = requireView().findViewById<FloatingActionButton>(R.id.vButtonUp)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up before observing, so the sections adapter exists when onStateChanged
        // casts it.
        initViews()
        observeViewModel()
        initResults()
    }

    private fun observeViewModel() {
        viewModel.uiLiveData.observe(viewLifecycleOwner) { onStateChanged(it) }
    }

    private fun onStateChanged(state: DiscountViewModel.UiState) {
        setToolbarTitle(state.title)
        discountItemsAdapter.submitList(state.items)
        sectionsAdapter.setSections(state.sections)
        // An empty section list hides the sections bar and locks the drawer closed, so it cannot
        // be swiped open; any sections unlock it.
        vSections.isVisible = state.sections.isNotEmpty()
        drawerLayout.setDrawerLockMode(
            if (state.sections.isEmpty()) DrawerLayout.LOCK_MODE_LOCKED_CLOSED
            else DrawerLayout.LOCK_MODE_UNLOCKED
        )

        showLoading(state.loadingType)
        showError(state.errorType)
    }

    private fun initResults() {
        // If the bundle has no wishlist, the listener returns early; otherwise only the wishlist's
        // id is passed on.
        setResultListener(fragment = this, resultKey = "NEW_WISHLIST_FRAGMENT") { _, bundle ->
            with(bundle.getParcelable<Wishlist>("RESULT_NEW_WISHLIST")) {
                val itemId = this?.id ?: return@setResultListener
                viewModel.onWishClickByPosition(itemId)
            }
        }
    }

    private fun initViews() {
        vSections.setOnClickListener { onOpenDrawerClick() }
        discountItemsAdapter.setListener(object : DiscountItemsAdapter.ItemActionListener {
            override fun onSectionClick(sectionId: String, location: String) =
                viewModel.onSectionClick(sectionId, location)

            override fun onPromoCodeClick(promoCode: String?) {
                // Analytics and the toast only run when a code exists and the clipboard copy
                // reports success.
                if (promoCode != null && copyToClipboard(fragmentContext, "promo_code", promoCode)) {
                    viewModel.onPromoCodeClick(promoCode)
                    showMessageRes(R.string.discount_promo_code_click_toast)
                }
            }

            override fun onOfferClick(position: Int, offer: Offer, offerLocation: Int) =
                viewModel.onOfferClick(position, offer, offerLocation)

            override fun onWishClick(position: Int, offerLocation: Int, offer: Offer) =
                viewModel.onWishClick(position, offerLocation, offer)

            override fun onCartClick(position: Int, offer: Offer) = viewModel.onCartClick(position, offer)
        })

        itemsList.run {
            setHasFixedSize(true)
            val spanCount = fragmentContext.columnCount()
            // The lookup gets the RecyclerView itself, so it reads view types from whatever
            // adapter is set below, including the loading rows.
            layoutManager = GridLayoutManager(context, spanCount).apply { spanSizeLookup = DiscountSpanSizeLookup(this@run, spanCount) }
            // Dividers are drawn only between rows of the three offer layouts.
            addItemDecoration(
                ListDividerDecoration(
                    context,
                    items = listOf(
                        R.layout.item_offer_discount_gallery,
                        R.layout.item_offer_discount_list,
                        R.layout.item_offer_discount_big_one
                    )
                )
            )
            // onDestroyView expects this result to be a ConcatAdapter.
            adapter = discountItemsAdapter.concatWithLoading()
        }

        sectionsList.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = DiscountSectionsAdapter(object : DiscountSectionsAdapter.SectionListener {
                override fun onSectionClick(sectionId: String) {
                    viewModel.openSection(sectionId)
                    // The drawer opens and closes on the END side, matching onOpenDrawerClick.
                    drawerLayout.closeDrawer(Gravity.END)
                }
            })
        }

        closeButton.setOnClickListener { onCloseDrawerClick() }
        vButtonUp.setOnClickListener { onButtonUpClick() }
    }

    private fun onOpenDrawerClick() {
        analyticsManager.trackEvent("PromoMain", "openCategoryGroup")
        drawerLayout.openDrawer(Gravity.END)
    }

    private fun onCloseDrawerClick() {
        drawerLayout.closeDrawer(Gravity.END)
    }

    private fun onButtonUpClick() {
        // The button is hidden first, so it does not stay on screen during the smooth scroll to
        // the first item.
        vButtonUp.hideAnimated()
        itemsList.smoothScrollToPosition(0)
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        // Code180Event switches to the MORE tab, OpenSectionEvent navigates within the current
        // graph, and ShowCode switches to the WISHLISTS tab with the code.
        if (event is Code180Event) navigateToTab(Tab.MORE, DiscountsFragment.directions())
        else if (event is OpenSectionEvent) {
            findNavController().safeNavigate(DiscountSectionFragment.getDirections(
                sectionId = event.sectionId,
                title = event.title,
                location = event.location,
                promoName = event.promoName
            ))
        }
        else if (event is BaseViewModel.ShowCode) navigateToTab(Tab.WISHLISTS, WishlistFragment.actionToWishlist(event.code))
    }

    override fun onDestroyView() {
        // The list is detached from its adapter before the injected adapter is removed from the
        // wrapper, so the fragment-scoped adapter keeps no link to the destroyed view. All of this
        // runs before super, while requireView still works.
        val concatAdapter = itemsList.adapter as? ConcatAdapter
        itemsList.adapter = null
        concatAdapter?.removeAdapter(discountItemsAdapter)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only when the fragment itself is destroyed, not when its view is.
        exoPlayerManager.release()
    }

    override fun onPause() {
        super.onPause()
        exoPlayerManager.pause()
    }

    override fun onResume() {
        super.onResume()
        exoPlayerManager.resume()
    }

    override fun onStart() {
        super.onStart()
        exoPlayerManager.start()
        // Playback resumes once the player reports it is ready; onResume also resumes it for when
        // the player is already prepared.
        exoPlayerManager.doOnPlayerReady { exoPlayerManager.resume() }
    }

    override fun onStop() {
        // The player is stopped before super.onStop.
        exoPlayerManager.stop()
        super.onStop()
    }

    companion object {
        private const val ANALYTICS_NAME = "PromoMain"
        /**
         * Null info or tags are still stored under their keys, as null values.
         */
        fun buildDirections(
            promoName: String, info: PromoInfo? = null, tags: UtmTags? = null
        ): NavDirections = NavigationDirectionsWrapper(
            actionId = R.id.action_global_discount,
            args = bundleOf("promo_name" to promoName, "promoInfo" to info, "utmTags" to tags)
        )
    }
}
