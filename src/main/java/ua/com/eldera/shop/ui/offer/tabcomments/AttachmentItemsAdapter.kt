/*
 * Shows attachment previews in a list. onCreateViewHolder turns each preview layout view type into
 * a PreviewViewHolder, onBindViewHolder hands the item's attachment to it, and the holder loads a
 * video preview or an image and reports clicks to the listener.
 */
package ua.com.eldera.shop.ui.offer.tabcomments

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.util.ext.videoPreviewUrl

class AttachmentItemsAdapter(
    private val listener: OnAttachmentClickListener
) : ItemsListAdapter() {

    /**
     * The position passed is the holder's absolute adapter position at click time, not the
     * position it was bound at.
     */
    interface OnAttachmentClickListener {

        fun onAttachmentClick(position: Int, attachment: Attachment)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflate(viewType)
        // view types are the layout resource ids of the preview items
        return when (viewType) {
            R.layout.item_attachment_items_preview -> PreviewViewHolder(view)
            // Both layouts share one holder, so each must contain imageView and playIcon.
            R.layout.item_attachment_items_preview_2 -> PreviewViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Item types other than these two are left unbound here.
        when (val item = getItem(position)) {
            is AttachmentItems.AttachmentItem -> (holder as PreviewViewHolder).bind(item.attachment)
            is AttachmentItems.VideoAttachmentItem -> (holder as PreviewViewHolder).bind(item.attachment)
        }
    }

    inner class PreviewViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val imageView: LoadableImageView = itemView.findViewById(R.id.imageView)

        private val playIcon: ImageView = itemView.findViewById(R.id.playIcon)

        fun bind(attachment: Attachment) {
            itemView.setDebouncedClickListener {
                (item as AttachmentItems?)?.let {
                    listener.onAttachmentClick(absoluteAdapterPosition, attachment)
                }
            }
            playIcon.isVisible = attachment.isVideo
            // Videos load a preview URL built from sourceId; a null sourceId sends null to
            // loadImage.
            if (attachment.isVideo) {
                imageView.loadImage(attachment.sourceId?.videoPreviewUrl())
            } else {
                imageView.loadImage(attachment.previewImage)
            }
        }
    }
}
