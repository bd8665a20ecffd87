/*
 * Shows full-size media pages: zoomable images, video thumbnails whose clicks go to the host, and
 * inline players fetched from the PlayerCache by video href. onCreateViewHolder picks a holder by
 * view type (a layout id), and onBindViewHolder casts the holder by the item's MediaItem subtype,
 * so each item's view type must match its subtype. Pull progress and dismiss requests from image
 * views pass through one shared forwarding object to the outer Listener. When a player holder is
 * recycled, the player for its href is handed back to the cache.
 */
package ua.com.eldera.shop.ui.offer.full_size_media

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.isVisible
import app.ui.ext.inflateView
import ua.com.eldera.shop.ui.util.ext.requireContext
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.PlayerCache
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.taball.MediaItem
import ua.com.eldera.shop.ui.view.LoadablePlayImageView
import ua.com.eldera.shop.ui.view.LoadableZoomableImageView
import app.ui.listeners.PullListener
import ua.com.eldera.shop.util.ext.isLandscape
import ua.com.eldera.shop.util.ext.youtubeHqThumbnail
import ua.com.eldera.shop.util.ext.youtubeMaxThumbnail

class FullSizeMediaAdapter(private val exoPlayerManager: PlayerCache, private val listener: Listener) :
    ItemsListAdapter() {

    /**
     * One forwarding object is shared by every image and preview holder, so each pull gesture
     * reaches the host listener.
     */
    private val itemListener = object : PullListener {
        override fun onPullProgress(progress: Float) {
            listener.onPullProgress(progress)
        }

        override fun onDismissRequested() {
            listener.onDismissRequested()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The layout is inflated for every view type, even where it is not used
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.offer_media_zoomable_image_item -> ImageViewHolder(view)
            // The preview holder does not use the inflated view. It gets a new
            // LoadablePlayImageView that fills the parent, which VideoViewHolder then casts its
            // itemView to.
            R.layout.product_item_video -> VideoViewHolder(LoadablePlayImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            })
            R.layout.product_item_player -> VideoPlayerViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Each cast assumes the holder was created for the view type that matches this item's
        // subtype; a mismatch throws ClassCastException.
        when (val item = getItem(position)) {
            is MediaItem.ZoomableImage -> (holder as ImageViewHolder).bindImageUrl(item.url)
            is MediaItem.Video -> (holder as VideoViewHolder).bindVideoPreview(item.video)
            is MediaItem.VideoPlayer -> (holder as VideoPlayerViewHolder).bindVideo(item.video)
        }
    }

    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        // The holder's current item is read to find the href, so this must run before the holder
        // is bound to another item.
        if (holder is VideoPlayerViewHolder) holder.releasePlayer()
    }

    inner class ImageViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val imageView = itemView.findViewById<LoadableZoomableImageView>(R.id.imageView)
        private val errorLayout = itemView.findViewById<View>(R.id.errorLayout)
        private val reloadButton = itemView.findViewById<Button>(R.id.reloadButton)

        /**
         * A successful load hides the error overlay, and a failed load shows it along with the
         * reload button.
         */
        private val retryAction = { errorLayout.isVisible = false }
        private val errorAction = { _: Throwable? -> errorLayout.isVisible = true }

        init {
            reloadButton.setOnDebouncedClickListener {
                (item as MediaItem.ZoomableImage?)?.url?.let {
                    errorLayout.isVisible = false
                    loadImage(it)
                }
            }
            imageView.setOnPullViewListener(itemListener)
        }

        fun bindImageUrl(url: String) {
            errorLayout.isVisible = false
            loadImage(url)
        }

        private fun loadImage(url: String) {
            imageView.loadUrl(url, null, onResourceReady = retryAction, onLoadFailed = errorAction)
            imageView.isVisible = true
        }
    }

    inner class VideoViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val playImageView: LoadablePlayImageView = itemView as LoadablePlayImageView

        init {
            playImageView.setPlayVisibility(View.VISIBLE)
            playImageView.setOnPullViewListener(itemListener)
            playImageView.setOnDebouncedClickListener {
                (item as MediaItem.Video?)?.video?.let {
                    listener.onVideoClicked(it)
                }
            }
        }

        fun bindVideoPreview(video: Video) {
            // The max-resolution thumbnail is passed first and the HQ one second, both built from
            // the same YouTube source id.
            val maxUrl = video.sourceId.youtubeMaxThumbnail()
            val hqUrl = video.sourceId.youtubeHqThumbnail()
            playImageView.loadUrl(maxUrl, hqUrl)
        }
    }

    inner class VideoPlayerViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val playerView: PlayerView = itemView.findViewById(R.id.playerView)

        init {
            // Orientation is read once, when the holder is created, so a holder made in landscape
            // keeps the fixed-height mode after rotation until it is recreated.
            playerView.resizeMode = if (requireContext().isLandscape) {
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
            } else {
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
            }
        }

        fun bindVideo(video: Video) {
            // The cache is keyed by href, and releasePlayer uses the same key when the holder is
            // recycled.
            playerView.player = exoPlayerManager.getPlayer(requireContext(), video.href)
            playerView.useController = true
        }

        fun releasePlayer() {
            (item as MediaItem.VideoPlayer?)?.let {
                exoPlayerManager.releasePlayer(it.video.href)
            }
        }
    }

    /**
     * Implemented by the hosting screen to dim its background while pulling, close on dismiss, and
     * open YouTube videos.
     */
    interface Listener {
        fun onPullProgress(progress: Float)
        fun onDismissRequested()
        fun onVideoClicked(video: Video)
    }
}
