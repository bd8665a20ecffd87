/*
 * Shows offer media in a RecyclerView. Each MediaItem's Type ordinal becomes its view type;
 * onCreateViewHolder maps that back to a layout, and onBindViewHolder fills the holder according
 * to the item's subclass. Images and plain videos share the photo layout, with videos showing a
 * play marker over a thumbnail derived from the source id. Video presentations get a player from
 * ExoPlayerManager, and clicks on either holder go to OnMediaActionListener.
 */
package ua.com.eldera.shop.screen.offer.taball

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.ExoPlayerManager
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.ui.view.LoadablePlayImageView
import ua.com.eldera.shop.utils.exts.videoThumbnailAlt
import ua.com.eldera.shop.utils.exts.videoThumbnailUrl
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setOnDebouncedClick

class TabAllMediaItemsAdapter(
    private val exoPlayerManager: ExoPlayerManager,
    private val listener: OnMediaActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list redraws every row through notifyDataSetChanged; an empty list shows no
     * rows.
     */
    var items: List<MediaItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * For example, a VideoPresentation gives ordinal 1, which onCreateViewHolder turns back into
     * VIDEO_PRESENTATION.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (MediaItem.Type.values()[viewType]) {
            // VIDEO items reuse the photo layout, and onBindViewHolder then calls bindVideo
            // instead of bind.
            MediaItem.Type.IMAGE, MediaItem.Type.VIDEO -> ImageViewHolder(parent.inflate(R.layout.item_offer_media_photo))
            MediaItem.Type.VIDEO_PRESENTATION -> VideoPresentationViewHolder(parent.inflate(R.layout.item_offer_media_video_presentation))
        }
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when {
            // These casts hold because each subclass's Type already chose the matching holder
            // class in onCreateViewHolder.
            item is MediaItem.Image -> (holder as ImageViewHolder).bind(item)
            item is MediaItem.VideoPresentation -> (holder as VideoPresentationViewHolder).bind(item)
            item is MediaItem.Video -> (holder as ImageViewHolder).bindVideo(item)
        }
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnDebouncedClick { listener.onImageClick() }
        }

        fun bind(item: MediaItem.Image) = (itemView as LoadablePlayImageView).run {
            // The play marker is hidden for still images because recycled holders may previously
            // have shown a video with the marker visible.
            setPlayVisibility(View.GONE)
            loadImageForSize(item.url, PhotoSize.BIG)
        }

        fun bindVideo(item: MediaItem.Video) {
            val href = item.video.sourceId.videoThumbnailUrl
            val imageText = item.video.sourceId.videoThumbnailAlt
            (itemView as LoadablePlayImageView).run {
                setPlayVisibility(View.VISIBLE)
                loadImage(href, imageText)
            }
        }
    }

    inner class VideoPresentationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val playerView: PlayerView = itemView.findViewById(ViewIds.playerView)

        init {
            playerView.videoSurfaceView?.setOnDebouncedClick {
                // Sends the value of the attached player's V() as the position, or 0 when no
                // player is attached yet.
                val position = playerView.player?.V() ?: 0L
                listener.onVideoClick(position)
            }
        }

        fun bind(item: MediaItem.VideoPresentation) {
            // The player is fetched by the video's href on every bind. It replaces whatever player
            // the recycled holder held before.
            playerView.player = exoPlayerManager.getPlayer(item.video.href)
        }
    }

    interface OnMediaActionListener {

        fun onImageClick()
        fun onVideoClick(position: Long)
    }

}
