package ua.com.eldera.shop.ui.offer.taball

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentOfferTabAllBinding
import extensions.requiredContext
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.PlayerCache
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.OfferViewModel
import ua.com.eldera.shop.util.ext.getScreenHeight
import viewbinding.viewBinding

@AndroidEntryPoint
class TabAllFragment : BaseScreenFragment(R.layout.fragment_offer_tab_all, "") {

    private val binding by viewBinding(FragmentOfferTabAllBinding::bind)
    /**
     * Scoped to the parent fragment, so this tab shares one OfferViewModel instance with the
     * parent and any other fragment scoped the same way.
     */
    private val viewModel: OfferViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Valid only after setupRecyclerView has set the adapter and while the view binding exists;
     * otherwise the cast or the binding access fails.
     */
    private val itemsAdapter: TabAllItemsAdapter get() = binding.recyclerView.adapter as TabAllItemsAdapter

    @Inject
    lateinit var exoPlayerManager: PlayerCache

    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Reused on every scroll callback instead of allocating a new array.
     */
    private val location = IntArray(2)
    /**
     * Stays -1 while the list has no OfferBottomBar, and the scroll listener then does nothing.
     */
    private var zeroBlockPosition = -1
    private var bottomBarView: View? = null
    private var screenHeight: Int = 0

    private fun setupRecyclerView() {
        linearLayoutManager = LinearLayoutManager(requiredContext)
        binding.recyclerView.apply {
            layoutManager = linearLayoutManager
            adapter = TabAllItemsAdapter(exoPlayerManager, object : TabAllItemsAdapter.Listener {
                override fun onShareClick() {
                    viewModel.onShareClicked()
                }

                override fun onOfferDetailsClick() {
                    viewModel.onOfferDetailsClick()
                }

                override fun onScrollPositionChanged(position: Int) {
                    viewModel.setScrollPosition(position)
                }

                override fun onCommentClick(position: Int) {
                    viewModel.scrollToComment(position)
                }

                override fun onMediaClick(item: MediaItem) {
                    viewModel.showMedia(item)
                }

                override fun onQuantityChanged(quantity: Int) {
                    viewModel.setSelectedQuantity(quantity)
                }

                override fun onProducerClick() {
                    viewModel.showProducer()
                }

                override fun onLinkClick(url: String) {
                    openLink(url)
                }

                override fun onSizeGuideShown(state: Boolean) {
                    viewModel.setSizeGuideShown(state)
                }

                override fun onPromotionClick() {
                    viewModel.showPromotion()
                }

                override fun onReviewsClick() {
                    viewModel.showReviews()
                }

                override fun onAction(action: ItemsListAdapter.ListEvent) {
                    viewModel.onAdapterAction(action)
                }

                override fun onSectionClick(content: String) {
                    viewModel.onSectionClick(content)
                }
            })
        }
    }

    private val childAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            when (view.tag) {
                "TAG_ZERO_BLOCK_VIEW" -> playVisibleVideo()
                "TAG_OFFER_BOTTOM_BAR_VIEW" -> bottomBarView = view
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            when (view.tag) {
                "TAG_ZERO_BLOCK_VIEW" -> exoPlayerManager.savePlayInfos()
                "TAG_OFFER_BOTTOM_BAR_VIEW" -> bottomBarView = null
            }
        }
    }

    private fun playVisibleVideo() {
        val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()

        // getOrNull absorbs NO_POSITION (-1) and an empty list, so nothing plays until an item is
        // laid out.
        itemsAdapter.currentList.getOrNull(firstVisible)?.let { firstVisibleItem ->
            if (firstVisibleItem is OfferBlock.PhotosBlock) {
                // An out-of-range mediaPosition yields null and falls through to saving play info.
                val mediaItem = firstVisibleItem.mediaItems.getOrNull(firstVisibleItem.mediaPosition)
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
            creditLiveData.observe(viewLifecycleOwner, ::handleOfferState)
            kitLiveData.observe(viewLifecycleOwner, ::scrollToPosition)
        }
    }

    private fun handleOfferState(state: OfferViewModel.TabAllUiState) {
        showErrorState(state.errorType)
        // Found before submitList, so the scroll listener compares against the list being shown.
        // If several bars are present, only the first counts.
        zeroBlockPosition = state.items.indexOfFirst { it is OfferBlock.OfferBottomBar }
        itemsAdapter.submitList(state.items)
    }

    private fun scrollToPosition(position: Int) {
        binding.recyclerView.smoothScrollToPosition(position)
    }

    override fun onRetry() {
        viewModel.onActivated()
    }

    override fun onDestroyView() {
        // Reads the adapter through the binding, so it must run before super.onDestroyView.
        itemsAdapter.currentList.let { items ->
            items.filterIsInstance<OfferBlock.PhotosBlock>().flatMap { it.mediaItems }
                .filterIsInstance<MediaItem.VideoPlayer>()
                .forEach {
                    exoPlayerManager.releasePlayer(it.video.href)
                }
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        exoPlayerManager.savePlayInfos()
        // The listeners are attached only between onResume and onPause, so no scroll or attach
        // events arrive while paused.
        binding.recyclerView.removeOnScrollListener(scrollListener)
        binding.recyclerView.removeOnChildAttachStateChangeListener(childAttachListener)
    }

    override fun onResume() {
        super.onResume()
        screenHeight = requiredContext.getScreenHeight(true)
        binding.recyclerView.addOnScrollListener(scrollListener)
        binding.recyclerView.addOnChildAttachStateChangeListener(childAttachListener)
        // Views already attached before onResume fire no attach callback, so playback is checked
        // explicitly here.
        playVisibleVideo()
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (zeroBlockPosition < 0) {
                return
            }

            // Without the bottom bar view attached, compare adapter positions; otherwise its place on screen
            val bottomBarShown = when (val barView = bottomBarView) {
                null -> {
                    // Returns NO_POSITION when no item fits entirely, for example one taller than
                    // the screen. The last partially visible item is used instead.
                    var lastVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                    if (lastVisible == RecyclerView.NO_POSITION) {
                        lastVisible = linearLayoutManager.findLastVisibleItemPosition()
                    }
                    // True while the bar's row is below the viewport. For example, with
                    // zeroBlockPosition 5 and lastVisible 3, the result is true.
                    lastVisible < zeroBlockPosition
                }
                else -> {
                    barView.getLocationOnScreen(location)
                    val viewTop = location[1]

                    // For example, with screenHeight 2000 and a bar 150 tall, the margin is 1850.
                    // A bar top at 1900 counts as shown.
                    val bottomMargin = screenHeight - (bottomBarView?.height ?: 0)
                    viewTop > bottomMargin
                }
            }
            viewModel.setRefreshing(bottomBarShown)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeData()
    }
}
