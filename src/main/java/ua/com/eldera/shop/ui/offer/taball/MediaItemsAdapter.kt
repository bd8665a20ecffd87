/*
 * Shows a product's media as a list of image, video-preview and inline-player rows. The holder is
 * picked by the row's layout id, then bound from the matching MediaItem subtype. Holders forward
 * debounced taps on their bound item to MediaClickListener. Players come from the injected
 * PlayerCache keyed by the video's href: a player row fetches one on bind and asks the cache to
 * release it when the row is recycled.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.exoplayer2.ui.PlayerView
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.resources
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.PlayerCache
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.util.ext.youtubeHqThumbnail
import ua.com.eldera.shop.util.ext.youtubeMaxThumbnail

class MediaItemsAdapter(
    private val exoPlayerManager: PlayerCache,
    private val listener: MediaClickListener
) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        // The view type is a layout resource id, so each of the three layouts maps to one holder
        // class and any other id throws.
        return when (viewType) {
            R.layout.product_item_image -> ImageViewHolder(view)
            R.layout.product_item_video -> VideoViewHolder(view)
            R.layout.product_item_player -> VideoPlayerViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The casts assume the holder was created for this item's layout; if an item's type and
        // layout disagree, the cast throws ClassCastException.
        when (val item = getItem(position)) {
            is MediaItem.Image -> (holder as ImageViewHolder).showImage(item.url)
            is MediaItem.Video -> (holder as VideoViewHolder).bindPreview(item.video, item.defaultImage)
            is MediaItem.VideoPlayer -> (holder as VideoPlayerViewHolder).bindVideo(item.video)
        }
    }

    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        // Only player rows hold a cached player, so only they hand it back on recycle, before the
        // holder is reused for another item.
        if (holder is VideoPlayerViewHolder) holder.releasePlayer()
    }

    inner class ImageViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val imageView = itemView.findViewById<LoadableImageView>(R.id.product_item_image)

        init {
            itemView.setOnDebouncedClickListener { onClick(it) }
        }

        /**
         * Before the first bind the item is null, so a tap then sends nothing.
         */
        private fun onClick(view: View) {
            (item as MediaItem.Image?)?.let { listener.onMediaSelected(it) }
        }

        fun showImage(url: String) {
            imageView.loadPhoto(url, PhotoSize.BIG)
        }
    }

    inner class VideoViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val imageView = itemView.findViewById<LoadableImageView>(R.id.product_video_image)
        private val placeholderView = itemView.findViewById<ImageView>(R.id.product_video_placeholder)

        init {
            itemView.setOnDebouncedClickListener { onClick(it) }
        }

        private fun onClick(view: View) {
            (item as MediaItem.Video?)?.let { listener.onMediaSelected(it) }
        }

        /**
         * YouTube videos take their thumbnails from the source id, and other videos use their own
         * preview; each kind also gets its own badge icon.
         */
        fun bindPreview(video: Video, defaultImage: String) {
            if (video.isYouTube) {
                val maxYouTubeThumbnailUrl = video.sourceId.youtubeMaxThumbnail()
                val hqYouTubeThumbnailUrl = video.sourceId.youtubeHqThumbnail()
                // The max-resolution thumbnail URL is passed first and the hq URL second.
                imageView.loadUrl(maxYouTubeThumbnailUrl, hqYouTubeThumbnailUrl)
                placeholderView.setImageResource(R.drawable.ic_video_youtube)
            } else {
                // Fall back to the default image when the video has no preview
                imageView.loadUrl(video.preview.takeIf { it.isNotEmpty() } ?: defaultImage)
                placeholderView.setImageResource(R.drawable.ic_video_league)
            }
        }
    }

    inner class VideoPlayerViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val playerView = itemView.findViewById<PlayerView>(R.id.playerView)

        init {
            // The tap handler is set on the video surface rather than the row; if the PlayerView
            // has no surface view, no tap handler is set.
            playerView.videoSurfaceView?.setOnDebouncedClickListener { onClick(it) }
            // The r3 dimension is truncated to whole pixels and used as left and right padding,
            // with none at top and bottom.
            val rPx = resources.getDimension(R.dimen.r3).toInt()
            playerView.setPadding(rPx, 0, rPx, 0)
        }

        private fun onClick(view: View) {
            (item as MediaItem.VideoPlayer?)?.let { listener.onMediaSelected(it) }
        }

        fun bindVideo(video: Video) {
            // The player is looked up in the cache by href, and the same href is later used to
            // release it.
            playerView.player = exoPlayerManager.getPlayer(context, video.href)
            // Playback controls are turned off, so the player shows no control overlay.
            playerView.useController = false
        }

        /**
         * Releases by the href of the item bound at this moment; if no item is bound, nothing is
         * released.
         */
        fun releasePlayer() {
            (item as MediaItem.VideoPlayer?)?.let { exoPlayerManager.releasePlayer(it.video.href) }
        }
    }

    interface MediaClickListener {
        fun onMediaSelected(mediaItem: MediaItem)
    }
}
