/*
 * Shows a comment's attachments as thumbnails in a RecyclerView and reports each tap to the
 * listener with the row's position and attachment. The owner assigns the attachments list,
 * onCreateViewHolder inflates a row, and bind chooses between image and video display and sets the
 * click handler. A click looks up the attachment in the adapter's current list at tap time, not
 * the one passed to bind.
 */
package ua.com.eldera.shop.screen.offer.tabcomments

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.setOnDebouncedClickListener

class CommentAttachmentsAdapter(private val listener: OnAttachmentClickListener) : RecyclerView.Adapter<CommentAttachmentsAdapter.ViewHolder>() {

    // region callbacks
    interface OnAttachmentClickListener {
        fun onAttachmentClick(position: Int, attachment: Attachment)
    }
    // endregion

    var attachments: List<Attachment> = ArrayList()
    private var photoHeight = 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(attachments[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        photoHeight = parent.resources.getDimensionPixelSize(R.dimen.photo_height)
        return ViewHolder(parent.inflate(R.layout.item_comment_attachment))
    }

    override fun getItemCount() = attachments.size

    // region ======================================== ViewHolder ========================================
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val vImage: LoadableImageView = itemView.findViewById(ViewIds.vImage)
        private val vPlay: ImageView = itemView.findViewById(ViewIds.vPlay)

        // region ======================================== binding ========================================
        fun bind(attachment: Attachment) {
            // Reset on every bind because holders are recycled and may carry settings from an
            // earlier row.
            vImage.scaleType = ImageView.ScaleType.CENTER_CROP
            // An attachment that is neither image nor video changes neither view, so the row keeps
            // whatever the previous bind left.
            when {
                attachment.isImage() -> {
                    // Images fall back to the full href when no preview exists, while videos below
                    // use only the preview.
                    vImage.loadImage(attachment.previewImage ?: attachment.href)
                    vPlay.isVisible = false
                }
                attachment.isVideo() -> {
                    vImage.loadImage(attachment.previewImage)
                    vPlay.isVisible = true
                }
            }

            // The position is read when the tap happens, so a row that moved since binding reports
            // its current index; NO_POSITION, as for a row being removed, is ignored.
            itemView.setOnDebouncedClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onAttachmentClick(position, attachments[position])
            }
        }
        // endregion
    }
    // endregion
}
