/*
 * Shows a list of attachments in a RecyclerView by wrapping each Attachment in an AttachmentItem
 * and passing the list to the ItemsAdapter base through setItems. onCreateViewHolder builds the
 * preview holder only for the ATTACHMENT view type and leaves other view types to the base class.
 * A click looks up the item from the holder's current adapter position and passes its attachment
 * to the callback.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.attachments

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.utils.exts.toImageUrl
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.onClick

class AttachmentsAdapter(
    private val listener: ItemsAdapter.Callback<Attachment>
) : ItemsAdapter() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val vImage = itemView.findViewById<LoadableImageView>(ViewIds.image)
        private val vPlay = itemView.findViewById<ImageView>(ViewIds.playButton)

        fun bind(attachment: Attachment) {
            itemView.onClick {
                // The position is read when the click happens, not captured at bind time, so it
                // still matches the item after the list shifts; NO_POSITION means the holder is
                // detached or being laid out, and the click is ignored.
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val item = items[position] as AttachmentItem
                    listener.accept(item.attachment)
                }
            }

            // Videos show the play overlay and load their picture from sourceId turned into an
            // image URL. Other attachments load previewImage at small size.
            vPlay.isVisible = attachment.isVideo
            if (attachment.isVideo) {
                vImage.loadImage(attachment.sourceId?.toImageUrl())
            } else {
                vImage.loadImageForSize(attachment.previewImage, PhotoSize.SMALL)
            }
        }
    }

    fun submitAttachments(attachments: List<Attachment>) {
        setItems(attachments.map { AttachmentItem(it) })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Items of any other type are left for this method to skip, so only attachment rows are
        // bound.
        when (val item = items[position]) {
            is AttachmentItem -> (holder as ViewHolder).bind(item.attachment)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.ATTACHMENT.ordinal -> {
                ViewHolder(parent.inflate(R.layout.item_attachment_preview))
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
