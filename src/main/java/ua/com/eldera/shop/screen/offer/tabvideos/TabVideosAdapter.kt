/*
 * Adapter for the offer's video thumbnails. submitVideos rebuilds the item list and stores one
 * image URL shared by every MPEG-4 item. Each holder loads a YouTube thumbnail or that shared URL,
 * and on click it passes the video at its current position to the listener.
 */
package ua.com.eldera.shop.screen.offer.tabvideos

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.loadImageWithFallback
import ua.com.eldera.shop.ui.util.ext.setOnClick
import ua.com.eldera.shop.utils.exts.youtubeThumbnail
import ua.com.eldera.shop.utils.exts.youtubeThumbnailHq

class TabVideosAdapter(
    private val listener: OnVideoClickListener
) : RecyclerView.Adapter<TabVideosAdapter.ViewHolder>() {
    private val items = arrayListOf<Video>()
    /**
     * Null leaves MPEG-4 thumbnails unloaded.
     */
    private var baseUrl: String? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val vImage: ImageView = itemView.findViewById(ViewIds.videoImage)

        fun bind(video: Video) {
            with(itemView) {
                if (video.isYouTube) {
                    // Tries the high-quality YouTube thumbnail first and falls back to the
                    // standard one.
                    vImage.loadImageWithFallback(video.sourceId.youtubeThumbnailHq, video.sourceId.youtubeThumbnail)
                } else if (video.isMpeg4) {
                    // All MPEG-4 items show the same shared baseUrl image, not a per-video one.
                    baseUrl?.let { vImage.loadImage(it) }
                }
                // Looks the item up at click time from adapterPosition instead of capturing the
                // bound video.
                setOnClick { listener.onVideoClick(items[adapterPosition]) }
            }
        }
    }

    interface OnVideoClickListener {
        fun onVideoClick(video: Video)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_video))

    override fun getItemCount() = items.size

    // YouTube videos first, then MPEG-4 ones
    fun submitVideos(videos: List<Video>, baseUrl: String?) {
        items.clear()
        this.baseUrl = baseUrl

        // Two passes keep the original order within each group; for example [mp4 A, yt B, mp4 C]
        // becomes [B, A, C]. A video with neither flag is dropped.
        videos.forEach { if (it.isYouTube) items.add(it) }
        videos.forEach { if (it.isMpeg4) items.add(it) }
        // Redraws the whole list, because the old items were cleared.
        notifyDataSetChanged()
    }
}
