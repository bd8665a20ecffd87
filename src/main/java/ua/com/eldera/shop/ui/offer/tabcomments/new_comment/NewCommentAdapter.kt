/*
 * Shows the photo and video attachments of a comment being written, and turns taps on their
 * controls into Listener calls. Each item's type is a layout id, so onCreateViewHolder inflates
 * that layout and picks the matching holder, and onBindViewHolder passes the item to that holder's
 * bind. Click handlers are set once per holder and act on whatever item the holder holds at tap
 * time, while cropVisible is read again on every bind.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.new_comment

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import app.ui.binding.VideoThumbBinding
import app.ui.binding.ZoomableImageBinding
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

class NewCommentAdapter(private val listener: Listener) : ItemsListAdapter() {
    /**
     * The positions passed here are the ones stored in the items, not adapter positions.
     */
    interface Listener {
        fun onPhotoCrop(position: Int)
        fun onAttachmentDelete(position: Int)
        fun onVideoPreview(sourceId: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_zoomable_image -> PhotoViewHolder(view)
            // Any other layout id throws, so a new item type needs a case here and in
            // onBindViewHolder.
            R.layout.item_video_thumb -> VideoViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    /**
     * Only PhotoViewHolder.bind reads this, so a change appears on rows as they are next bound,
     * not on rows already on screen.
     */
    var cropVisible: Boolean = false

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is NewCommentItem.PhotoItem -> (holder as PhotoViewHolder).bind(item)
            is NewCommentItem.VideoItem -> (holder as VideoViewHolder).bind(item)
            else -> {}
        }
    }

    inner class PhotoViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ZoomableImageBinding.bind(itemView)

        init {
            // The casts are nullable, so a tap is ignored when the holder has no photo item.
            binding.ivDelete.setOnDebouncedClickListener {
                (item as NewCommentItem.PhotoItem?)?.let { listener.onAttachmentDelete(it.position) }
            }
            binding.ivCrop.setOnDebouncedClickListener {
                (item as NewCommentItem.PhotoItem?)?.let { listener.onPhotoCrop(it.position) }
            }
        }

        fun bind(item: NewCommentItem.PhotoItem) {
            binding.zoomableImage.loadImage(item.file?.path)
            binding.ivCrop.isVisible = cropVisible
        }
    }


    inner class VideoViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = VideoThumbBinding.bind(itemView)

        init {
            binding.playImageView.setOnDebouncedClickListener {
                (item as NewCommentItem.VideoItem?)?.let { listener.onVideoPreview(it.video.sourceId!!) }
            }
            // On videos, the thumbnail tap deletes the attachment and the play button opens the
            // preview.
            binding.imageView.setOnDebouncedClickListener {
                (item as NewCommentItem.VideoItem?)?.let { listener.onAttachmentDelete(it.position) }
            }
        }

        fun bind(item: NewCommentItem.VideoItem) {
            binding.playImageView.loadImage(item.video.previewImage)
            binding.playImageView.setPlayVisibility(View.VISIBLE)
        }
    }
}
