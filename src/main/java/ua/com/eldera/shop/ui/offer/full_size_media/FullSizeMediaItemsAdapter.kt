/*
 * Shows media entries full-screen in three forms: zoomable photos, still video previews that pass
 * clicks back to the host, and inline video players. onCreateViewHolder picks a holder by layout
 * id, and onBindViewHolder casts that holder to match the item's subtype, so the view type for
 * each item must correspond to its subtype. Pull gestures on photos and video previews all go
 * through one shared listener into ActionListener. Inline players are obtained from PlayerCache,
 * keyed by the video href, and are released back to it when their row is recycled.
 */
package ua.com.eldera.shop.ui.offer.full_size_media

import app.ui.listeners.PullListener
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.PlayerCache
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.taball.MediaItem
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.ui.util.ext.inflateItemView
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.ui.view.LoadablePlayImageView
import ua.com.eldera.shop.ui.view.LoadableZoomableImageView
import ua.com.eldera.shop.util.ext.getImageUrl
import ua.com.eldera.shop.util.ext.getThumbnailUrl
import ua.com.eldera.shop.utils.exts.isRtl

class FullSizeMediaItemsAdapter(
    private val exoPlayerManager: PlayerCache,
    private val listener: ActionListener
) : ItemsListAdapter() {

    /**
     * One instance is shared by every photo and video-preview holder. It forwards pull progress
     * unchanged and turns a dismiss request into onPullComplete.
     */
    private val playerListener = object : PullListener {
        override fun onPullProgress(progress: Float) {
            listener.onPullProgress(progress)
        }

        override fun onDismissRequested() {
            listener.onPullComplete()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = parent.inflateItemView(viewType)
        return when (viewType) {
            R.layout.item_full_size_photo -> ZoomableImageViewHolder(itemView)
            R.layout.item_full_size_video_player -> VideoPlayerViewHolder(itemView)
            // For this view type the inflated itemView is not used. Instead a
            // LoadablePlayImageView that fills the parent is built in code, and VideoViewHolder
            // depends on this because it casts itemView to that class.
            R.layout.item_full_size_video -> VideoViewHolder(LoadablePlayImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            })
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val listItem = getItem(position)) {
            is MediaItem.ZoomableImage -> {
                // This cast throws ClassCastException if the view type chosen for this item did
                // not produce the matching holder.
                holder as ZoomableImageViewHolder
                holder.bindImage(listItem.url)
            }
            is MediaItem.Video -> {
                holder as VideoViewHolder
                holder.bindVideo(listItem.video)
            }
            is MediaItem.VideoPlayer -> {
                holder as VideoPlayerViewHolder
                holder.bindVideo(listItem.video)
            }
        }
    }

    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        // Only inline player holders take a cached player. releasePlayer reads the holder's
        // current item to find which href to release.
        when (holder) {
            is VideoPlayerViewHolder -> holder.releasePlayer()
        }
    }

    inner class VideoPlayerViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val playerView: PlayerView = itemView.findViewById(R.id.player_view)

        init {
            // In RTL layouts the height is fixed, and otherwise the width is fixed. In both cases
            // the other dimension follows the video's aspect ratio.
            playerView.resizeMode = if (contextOf().isRtl) {
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
            } else {
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
            }
        }

        fun bindVideo(video: ua.com.eldera.shop.model.dto.Video) {
            // The player is looked up in the cache by the video href, and playback controls are
            // turned on at every bind.
            playerView.player = exoPlayerManager.getPlayer(contextOf(), video.href)
            playerView.useController = true
        }

        /**
         * Does nothing unless the bound item is a VideoPlayer. It releases by the same href that
         * bindVideo used.
         */
        fun releasePlayer() {
            (item as? MediaItem.VideoPlayer)?.let {
                exoPlayerManager.releasePlayer(it.video.href)
            }
        }
    }

    inner class VideoViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val playImageView = itemView as LoadablePlayImageView

        init {
            playImageView.setPlayVisibility(View.VISIBLE)
            playImageView.setOnPullViewListener(playerListener)
            // The item is read when the click happens, so the video reported is whichever one is
            // bound at that moment.
            playImageView.setDebouncedClickListener {
                (item as? MediaItem.Video)?.let { listener.onVideoClick(it.video) }
            }
        }

        fun bindVideo(video: ua.com.eldera.shop.model.dto.Video) {
            // The image URL and the thumbnail URL both come from the video's sourceId.
            playImageView.loadUrl(getImageUrl(video.sourceId), getThumbnailUrl(video.sourceId))
        }
    }

    inner class ZoomableImageViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val vPhoto: LoadableZoomableImageView = itemView.findViewById(R.id.photo_view)
        private val vLayoutError: View = itemView.findViewById(R.id.layout_photo_error)
        private val vReload: Button = itemView.findViewById(R.id.btn_reload_photo)

        /**
         * These callbacks are stored as fields, so every load in this holder uses the same pair.
         * Success hides the error layout and failure shows it.
         */
        private val onPhotoLoadSuccess: () -> Unit = { vLayoutError.visibility = View.GONE }
        private val onPhotoLoadFail: (Throwable?) -> Unit = { vLayoutError.visibility = View.VISIBLE }

        init {
            // Reload tries the currently bound URL again, hiding the error layout first. It does
            // nothing if the bound item is not a ZoomableImage.
            vReload.setDebouncedClickListener {
                (item as? MediaItem.ZoomableImage)
                    ?.url
                    ?.let {
                        vLayoutError.visibility = View.GONE
                        showPhoto(it)
                    }
            }

            vPhoto.setOnPullViewListener(playerListener)
        }

        fun bindImage(url: String) {
            // The error layout is hidden before each load, so an error left over from the previous
            // item does not stay visible while the new image loads.
            vLayoutError.visibility = View.GONE
            showPhoto(url)
        }

        private fun showPhoto(url: String) {
            vPhoto.loadUrl(url, onResourceReady = onPhotoLoadSuccess, onLoadFailed = onPhotoLoadFail)
            vPhoto.visibility = View.VISIBLE
        }
    }

    /**
     * The host implements this. Pull progress and completion come from photos and video previews,
     * while onVideoClick comes only from video previews.
     */
    interface ActionListener {
        fun onPullProgress(progress: Float)
        fun onPullComplete()

        fun onVideoClick(video: ua.com.eldera.shop.model.dto.Video)
    }
}
