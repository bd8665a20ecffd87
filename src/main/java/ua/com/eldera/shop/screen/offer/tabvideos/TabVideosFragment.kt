/*
 * Videos tab of the offer screen. It shares the parent's OfferViewModel, builds a grid whose
 * column count comes from the host context, and feeds the videos and default image from each
 * descriptionEvents state into TabVideosAdapter. A YouTube video opens by its source id; any other
 * video opens by its href.
 */
package ua.com.eldera.shop.screen.offer.tabvideos

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.screen.offer.OfferViewModel
import ua.com.eldera.shop.utils.exts.columnCount
import ua.com.eldera.shop.utils.exts.hostContext
import ua.com.eldera.shop.util.ext.openUrl
import ua.com.eldera.shop.utils.exts.openYouTube

class TabVideosFragment : OfferTabFragment(R.layout.fragment_tab_videos, R.id.offer, "ProductVideos") {

    // Shared with the parent offer screen
    override val viewModel: OfferViewModel by viewModels(ownerProducer = { requireParentFragment() })
    override val reloadOnShow = false

    override fun onDataEmpty() {
    }

    private val rv: RecyclerView
        get() = view!!.findViewById(ViewIds.videosList)

    /**
     * The cast is valid only after setupRecyclerView has installed the adapter, which is why
     * onViewCreated calls it before observeVideos.
     */
    private val videosAdapter: TabVideosAdapter
        get() = (rv.adapter as TabVideosAdapter)

    private fun observeVideos() {
        viewModel.descriptionEvents.observe(viewLifecycleOwner, ::applyState)
    }

    private fun applyState(state: OfferViewModel.DeliveryState2) {
        // defaultImage becomes the adapter's shared thumbnail for every MPEG-4 item.
        videosAdapter.submitVideos(state.videos, state.defaultImage)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeVideos()
    }

    private fun setupRecyclerView() {
        rv.run {
            // Declares that the RecyclerView's own size does not depend on its contents, so data
            // changes do not re-measure it.
            setHasFixedSize(true)
            // The grid's span count comes from columnCount(hostContext()).
            layoutManager = GridLayoutManager(context, columnCount(hostContext()))
            adapter = TabVideosAdapter(object : TabVideosAdapter.OnVideoClickListener {
                override fun onVideoClick(video: Video) {
                    if (video.isYouTube) {
                        hostContext().openYouTube(video.sourceId)
                    } else {
                        // Non-YouTube videos open by href; context?. skips the call if the
                        // fragment is detached.
                        context?.openUrl(video.href)
                    }
                }
            })
        }
    }
}
