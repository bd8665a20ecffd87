/*
 * Feeds a RecyclerView with PageListItem rows: each MoreLinkItem becomes a text row and each
 * TitleItem becomes a video card with a title, thumbnail and play icon. The layout resource id
 * doubles as the view type, so getItemViewType, onCreateViewHolder and the fragment's span lookup
 * all rely on the same two layouts. Clicks on a card go to the VideoClickListener passed to the
 * constructor.
 */
package ua.com.eldera.shop.ui.offer.tabvideos

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.loadUrlWithPlaceholder
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.util.ext.youtubeHqThumbnail
import ua.com.eldera.shop.util.ext.youtubeMaxThumbnail

class TabVideosAdapter(private val listener: VideoClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<PageListItem> = ArrayList()
    /**
     * Read only by the MPEG-4 branch of VideoViewHolder, as a fallback thumbnail URL; may be null.
     */
    private var title: String? = null

    fun submitItems(items: List<PageListItem>, title: String?) {
        this.items = items
        this.title = title
        // Redraws every row, since a new fallback image can change any MPEG-4 card, not only the
        // rows whose item changed.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is PageListItem.MoreLinkItem -> R.layout.item_video_more_link
            is PageListItem.TitleItem -> R.layout.item_video_list
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is PageListItem.MoreLinkItem -> (holder as TitleViewHolder).bindTitle(item.title)
            is PageListItem.TitleItem -> (holder as VideoViewHolder).bind(item.video)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates first; any id other than the two known layouts then ends in
        // throwUnknownViewType.
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_video_list -> VideoViewHolder(view)
            R.layout.item_video_more_link -> TitleViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    /**
     * Inner so that bind can reach the adapter's listener and title.
     */
    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.videoTitleView)
        private val thumbnailView: ImageView = itemView.findViewById(R.id.thumbnailView)
        private val playView: ImageView = itemView.findViewById(R.id.playView)

        fun bind(video: Video) {
            titleView.text = video.title
            titleView.isVisible = video.title.isNotEmpty()
            // A video that is neither YouTube nor MPEG-4 keeps whatever thumbnail and play icon
            // this recycled holder showed before.
            when {
                video.isYouTube -> {
                    val thumbnailUrl = video.sourceId.youtubeMaxThumbnail()
                    val defaultImage = video.sourceId.youtubeHqThumbnail()
                    thumbnailView.loadUrlWithPlaceholder(thumbnailUrl, defaultImage)
                    playView.setImageResource(R.drawable.img_default_start_video_widht_camera)
                }
                video.isMpeg4 -> {
                    // Falls back to the adapter-wide image when the video has no preview
                    val thumbnailUrl = video.preview.ifEmpty { null } ?: title
                    thumbnailView.loadUrlWithCallback(thumbnailUrl)
                    playView.setImageResource(R.drawable.img_default_start_video)
                }
            }

            // Set on every bind so that a recycled view reports the video it shows now.
            itemView.setOnDebouncedClickListener { listener.onVideoClick(video) }
        }
    }

    fun interface VideoClickListener {
        fun onVideoClick(video: Video)
    }

    private class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.titleView)

        fun bindTitle(title: String) {
            titleView.text = title
        }
    }
}
