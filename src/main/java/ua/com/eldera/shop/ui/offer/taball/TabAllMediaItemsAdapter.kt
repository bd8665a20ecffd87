/*
 * Shows a product's media list, where each item is an image, a video preview or an embedded
 * player, and reports taps on any of them to a MediaItemListener. The view type is also the layout
 * id, so creation picks a holder by layout and binding casts that holder by item subtype; the two
 * must agree. Players come from a PlayerCache keyed by video href: a holder takes one on bind and
 * frees it when it is recycled.
 */
package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.R
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.exoplayer2.ui.PlayerView
import ua.com.eldera.shop.manager.PlayerCache
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.resourcesOf
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.util.ext.youtubeImageUrl
import ua.com.eldera.shop.util.ext.youtubeThumbnailUrl

/**
 * Every inner holder reaches the shared player cache and the tap listener through this outer
 * instance.
 */
class TabAllMediaItemsAdapter(
    private val exoPlayerManager: PlayerCache,
    private val listener: MediaItemListener
) : ItemsListAdapter() {

    interface MediaItemListener {
        fun onMediaItemClick(mediaItem: MediaItem)
    }

    /**
     * The viewType is inflated as a layout resource, and the same id then selects the holder; any
     * id outside the three media layouts goes to throwUnknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.inflate(viewType).let { view ->
            when (viewType) {
                R.layout.product_item_image -> ImageViewHolder(view)
                R.layout.product_item_video -> VideoViewHolder(view)
                R.layout.product_item_player -> VideoPlayerViewHolder(view)
                else -> throwUnknownViewType(viewType)
            }
        }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Each cast follows the item's subtype, so a holder built from a different layout than the
        // item's raises ClassCastException.
        when (val item = getItem(position)) {
            is MediaItem.Image -> (holder as ImageViewHolder).bind(item.url)
            is MediaItem.Video -> (holder as VideoViewHolder).bind(item.video, item.defaultImage)
            is MediaItem.VideoPlayer -> (holder as VideoPlayerViewHolder).bind(item.video)
        }
    }

    /**
     * Only player holders need cleanup; releasing by href returns the player to the cache that
     * bind took it from.
     */
    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is VideoPlayerViewHolder -> holder.releasePlayer()
        }
    }

    inner class ImageViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val imageView: LoadableImageView = itemView.findViewById(R.id.product_item_image)

        init {
            // A tap reaches the listener only when the holder has an item, which must be null or
            // an Image.
            itemView.setDebouncedClickListener {
                (item as MediaItem.Image?)?.let(listener::onMediaItemClick)
            }
        }

        fun bind(url: String) {
            imageView.loadImageForSize(url, PhotoSize.BIG)
        }
    }

    inner class VideoViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val videoImage: LoadableImageView =
            itemView.findViewById(R.id.product_video_image)
        private val placeholderImage: ImageView =
            itemView.findViewById(R.id.product_video_placeholder)

        init {
            itemView.setDebouncedClickListener {
                (item as MediaItem.Video?)?.let(listener::onMediaItemClick)
            }
        }

        fun bind(video: Video, defaultImage: String) {
            // YouTube videos take both image URLs from sourceId and show the video icon; other
            // videos use the preview, or defaultImage when the preview is empty, and show the play
            // icon.
            if (video.isYouTube) {
                val videoImageUrl = video.sourceId.youtubeImageUrl
                val placeHolderImageUrl = video.sourceId.youtubeThumbnailUrl
                videoImage.loadUrl(videoImageUrl, placeHolderImageUrl)
                placeholderImage.setImageResource(R.drawable.ic_theme_video)
            } else {
                val videoImageUrl = video.preview.takeIf(String::isNotEmpty) ?: defaultImage
                videoImage.loadImage(videoImageUrl)
                placeholderImage.setImageResource(R.drawable.ic_theme_play)
            }
        }
    }

    inner class VideoPlayerViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val playerView: PlayerView = itemView.findViewById(R.id.product_video_player)

        init {
            // The tap is set on the video surface, not on the whole row, and is skipped when
            // PlayerView has no surface view.
            playerView.videoSurfaceView?.setDebouncedClickListener {
                (item as MediaItem.VideoPlayer?)?.let(listener::onMediaItemClick)
            }

            // The dimension is truncated to whole pixels (16.5 becomes 16) and set on the left and
            // right only.
            val playerViewLeftRightPadding =
                resourcesOf.getDimension(R.dimen.margin_default).toInt()
            playerView.setPadding(playerViewLeftRightPadding, 0, playerViewLeftRightPadding, 0)
        }

        fun bind(video: Video) {
            // The player is looked up by href, the same key that releasePlayer frees; built-in
            // playback controls are turned off.
            playerView.player = exoPlayerManager.getPlayer(contextOf, video.href)
            playerView.useController = false
        }

        /**
         * Frees the player for the held item's href, and does nothing when the holder has no item.
         */
        fun releasePlayer() {
            (item as MediaItem.VideoPlayer?)?.let { exoPlayerManager.releasePlayer(it.video.href) }
        }
    }
}
