/*
 * Shows the offer's "all" tab as a vertical list and plays the video of the first visible photos
 * block. It also reports to the parent's OfferViewModel whether the in-list bottom bar row is out
 * of view. Data flows from tabAllLiveData through handleOfferState into the adapter, which also
 * records where the BottomBar item sits. Scroll events then use that index, or the attached bar
 * view, to call setBottomBarShown. Scroll and attach listeners exist only between onResume and
 * onPause, and every video player in the list is released in onDestroyView.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentOfferTabAllBinding
import app.ui.ext.requiredContext
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.OfferTab
import ua.com.eldera.shop.manager.PlayerCache
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.OfferViewModel
import ua.com.eldera.shop.ui.premium.infopage.PremiumInfoPageFragment
import ua.com.eldera.shop.util.ext.getScreenHeight
import viewbinding.viewBinding

@AndroidEntryPoint
class TabAllFragment : TabAllFragmentBase(R.layout.fragment_offer_tab_all, "") {

    private val binding by viewBinding(FragmentOfferTabAllBinding::bind)
    /**
     * Scoped to the parent fragment, so this tab shares one OfferViewModel with its parent;
     * requireParentFragment throws if the fragment is not nested.
     */
    private val viewModel: OfferViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Casts on every access, so it only works after setupRecyclerView has set the adapter and
     * while the view binding is alive.
     */
    private val itemsAdapter: TabAllItemsAdapter get() = binding.recyclerView.adapter as TabAllItemsAdapter

    @Inject
    lateinit var exoPlayerManager: PlayerCache

    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Reused buffer for getLocationOnScreen so scrolling allocates nothing; index 1 receives the
     * screen y coordinate.
     */
    private val location = IntArray(2)
    /**
     * Stays -1 while the current list holds no BottomBar item, which makes the scroll listener
     * return early.
     */
    private var bottomBarPosition = -1
    /**
     * Non-null only while the bar's row is attached to the window, as tracked by
     * childAttachListener.
     */
    private var bottomBarView: View? = null
    private var screenHeight: Int = 0

    private fun setupRecyclerView() {
        // Kept in a field because scrollListener queries it directly; it is created here, before
        // onResume attaches that listener.
        linearLayoutManager = LinearLayoutManager(requiredContext)
        binding.recyclerView.apply {
            layoutManager = linearLayoutManager
            // Each list action is forwarded to a view-model call, a navigation or openLink; the
            // adapter also receives the player cache so its rows can play video.
            adapter = TabAllItemsAdapter(exoPlayerManager, object : TabAllItemsAdapter.Listener {
                override fun onAllCommentsClick() = viewModel.showReviews()
                override fun onAskSellerClick() = viewModel.onAskSellerClick()
                override fun onBonusClick() = viewModel.sendEvent(OfferViewModel.ShowBonus)
                override fun onKitScrolled(position: Int) = Unit
                override fun onChooseLocalityClick() = viewModel.onChooseLocality()
                override fun onContactUsClick() = viewModel.onContactUsClick()
                override fun onMediaClick(mediaItem: MediaItem) = viewModel.showMedia(mediaItem)
                override fun onCreditClick() = viewModel.onCreditClick()
                override fun onPhotoSelected(position: Int) = viewModel.onPhotoSelected(position)
                override fun onDutyInfoClick() = viewModel.sendEvent(BaseViewModel.ShowInfoPageByName("duty"))
                override fun onLinkClick(link: String) = openLink(link)
                override fun onEditFitSizeClick() = viewModel.onEditFitSize()
                override fun onExpertClick() = viewModel.onExpertClick()
                override fun onInternalLinkClick(link: String) = openLink(link)
                override fun onFeedbackClick() = viewModel.onFeedbackClick()
                override fun onFulfillmentClick() = viewModel.sendEvent(BaseViewModel.ShowInfoPageByName("fulfillment"))
                override fun onOfferIdClick() = viewModel.onOfferIdClick()
                override fun onOtherSellersClick() = viewModel.onOtherSellersClick()
                override fun onPaymentAndWarrantyClick() = viewModel.onPaymentInfoClick()
                override fun onPremiumClick() = navigate(PremiumInfoPageFragment.getDirections())
                override fun onProducerClick() = viewModel.showProducer()
                override fun onPromotionClick() = viewModel.showPromotion()
                override fun onRatingClick() = viewModel.showReviews()
                override fun onSectionClick() = viewModel.onSectionClick("")
                override fun onShareClick() = viewModel.onShareClicked()
                override fun onSizeChartClick() = viewModel.setSizeGuideShown(true)
                override fun onMarkdownClick(original: Boolean) = viewModel.onMarkdownClick(original)
                override fun onStartFitSizeClick() = viewModel.onStartFitSize()
                override fun onVideoClick() = viewModel.setSelectedTab(OfferTab.TAB_VIDEOS)
                override fun onAdvertisingInfoClick() = Unit
                override fun onAdditionalPriceClick() = viewModel.onAdditionalPriceClick()
                override fun onPhotoClick(position: Int) = viewModel.showMediaAt(position)
                override fun onDescriptionExpanded(cropped: Boolean) = viewModel.onCropChanged(cropped)
                override fun onItemEvent(event: ItemsListAdapter.ListEvent) = viewModel.onAdapterAction(event)
            })
        }
    }

    /**
     * Reacts only to rows carrying the two adapter tags; any other attached or detached view is
     * ignored.
     */
    private val childAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            when (view.tag) {
                // A zero-block row appearing can change which item is first visible, so video
                // selection is re-evaluated.
                TabAllItemsAdapter.TAG_ZERO_BLOCK_VIEW -> playVisibleVideo()
                TabAllItemsAdapter.TAG_OFFER_BOTTOM_BAR_VIEW -> bottomBarView = view
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            when (view.tag) {
                // When the zero-block row leaves the window, the playback state is saved.
                TabAllItemsAdapter.TAG_ZERO_BLOCK_VIEW -> exoPlayerManager.savePlayInfos()
                TabAllItemsAdapter.TAG_OFFER_BOTTOM_BAR_VIEW -> bottomBarView = null
            }
        }
    }

    /**
     * Only the first visible item matters. If it is a PhotosBlock, its media at the block's
     * current position decides the outcome: a VideoPlayer becomes the active player, and anything
     * else (including an out-of-range position, where getOrNull gives null) saves play info.
     * NO_POSITION (-1) or a non-photos item does nothing.
     */
    private fun playVisibleVideo() {
        val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()

        itemsAdapter.currentList.getOrNull(firstVisible)?.let { firstVisibleItem ->
            if (firstVisibleItem is TabAllItem.PhotosBlock) {
                val mediaItem = firstVisibleItem.media.getOrNull(firstVisibleItem.position)
                if (mediaItem is MediaItem.VideoPlayer) {
                    exoPlayerManager.setActivePlayer(mediaItem.video.href)
                } else {
                    exoPlayerManager.savePlayInfos()
                }
            }
        }
    }

    private fun observeData() {
        with(viewModel) {
            // Observing with viewLifecycleOwner stops updates when the view is destroyed, so
            // itemsAdapter and binding are never touched without a view.
            tabAllLiveData.observe(viewLifecycleOwner, ::handleOfferState)
            tabAllScrollLiveData.observe(viewLifecycleOwner, ::scrollToPosition)
        }
    }

    private fun handleOfferState(state: OfferViewModel.TabAllUiState) {
        showErrorState(state.errorType)
        // indexOfFirst gives -1 when no BottomBar exists, turning the visibility check off until a
        // list with one arrives.
        bottomBarPosition = state.items.indexOfFirst { it is TabAllItem.BottomBar }
        itemsAdapter.submitList(state.items)
    }

    private fun scrollToPosition(position: Int) {
        binding.recyclerView.smoothScrollToPosition(position)
    }

    override fun onRetry() {
        // Retrying reruns the view model's activation load.
        viewModel.onActivated()
    }

    override fun onDestroyView() {
        // Releases the player of every video in all photos blocks of the displayed list, before
        // super.onDestroyView, while the binding is still usable.
        itemsAdapter.currentList.let { items ->
            items.filterIsInstance<TabAllItem.PhotosBlock>().flatMap { it.media }
                .filterIsInstance<MediaItem.VideoPlayer>()
                .forEach {
                    exoPlayerManager.releasePlayer(it.video.href)
                }
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Playback is saved and both listeners are removed, so no scroll or attach callbacks run
        // while paused; onResume adds them back once per resume.
        exoPlayerManager.savePlayInfos()
        binding.recyclerView.removeOnScrollListener(scrollListener)
        binding.recyclerView.removeOnChildAttachStateChangeListener(childAttachListener)
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume because the scroll listener compares screen coordinates
        // against it.
        screenHeight = requiredContext.getScreenHeight(true)
        binding.recyclerView.addOnScrollListener(scrollListener)
        binding.recyclerView.addOnChildAttachStateChangeListener(childAttachListener)
        // Attach events that happened while paused were not observed, so the visible video is
        // chosen again here.
        playVisibleVideo()
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (bottomBarPosition < 0) {
                return
            }

            // Without the bottom bar view attached, compare adapter positions; otherwise its place on screen
            val bottomBarShown = when (val barView = bottomBarView) {
                null -> {
                    var lastVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                    if (lastVisible == RecyclerView.NO_POSITION) {
                        lastVisible = linearLayoutManager.findLastVisibleItemPosition()
                    }
                    // True while the bar's row is below the viewport. For example, with
                    // bottomBarPosition 5 and lastVisible 3, the result is true.
                    lastVisible < bottomBarPosition
                }
                else -> {
                    // Uses the bar view's real screen position instead of adapter positions.
                    barView.getLocationOnScreen(location)
                    val viewTop = location[1]

                    // For example, with screenHeight 2000 and a bar height 150, bottomMargin is
                    // 1850; a top at 1900 gives true and a top at 1800 gives false.
                    val bottomMargin = screenHeight - (bottomBarView?.height ?: 0)
                    viewTop > bottomMargin
                }
            }
            // Sent on every scroll callback, whether or not the value changed.
            viewModel.setBottomBarShown(bottomBarShown)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before observeData, because handleOfferState goes through itemsAdapter, which
        // needs the adapter set here.
        setupRecyclerView()
        observeData()
    }
}
