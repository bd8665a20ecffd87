/*
 * Shows attachments as preview rows, images by their preview image and videos by a thumbnail built
 * from sourceId with a play icon, optionally followed by a loading row. setItems and showProgress
 * each store only their own part of the state and then rebuild the whole row list through
 * submitRows, so either call keeps the other's last value. Row view types are layout ids, which
 * onCreateViewHolder inflates directly, handing any other type to the base adapter. Taps reach the
 * listener with the row's adapter position and its attachment.
 */
package ua.com.eldera.shop.ui.offer.tabcomments

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.LoadingItem
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.util.ext.youtubeHqThumbnail

class AttachmentsAdapter(private val listener: OnAttachmentClickListener) : ItemsListAdapter() {
  interface OnAttachmentClickListener {
    fun onAttachmentClick(position: Int, attachment: Attachment)
  }

  private var attachments: List<Attachment> = emptyList()
  private var progressVisible = false

  /** The attachments of the first app's attachments screen, each in its preview row; the loading row stays. */
  fun setItems(attachments: List<Attachment>) {
    // toList stores a copy, so later changes to the caller's list do not alter the stored rows.
    this.attachments = attachments.toList()
    submitRows()
  }

  /** Shows or hides the loading row after the attachments. */
  fun showProgress(visible: Boolean) {
    progressVisible = visible
    submitRows()
  }

  /**
   * Example: an image and then a video with progress on give [ImageAttachmentItem,
   * VideoAttachmentItem, LoadingItem]; with progress off the loading row is left out.
   */
  private fun submitRows() =
    submitList(attachments.map { if (it.isVideo) AttachmentListItem.VideoAttachmentItem(it) else AttachmentListItem.ImageAttachmentItem(it) } + if (progressVisible) listOf(LoadingItem()) else emptyList())

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = when (viewType) {
    R.layout.item_attachment_image,
    R.layout.item_attachment_video -> AttachmentViewHolder(parent.inflateView(viewType))
    else -> super.onCreateViewHolder(parent, viewType)
  }

  override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
    val item = getItem(position)
    if (item is AttachmentListItem.ImageAttachmentItem) {
      (holder as AttachmentViewHolder).bind(item.attachment)
    } else if (item is AttachmentListItem.VideoAttachmentItem) {
      (holder as AttachmentViewHolder).bind(item.attachment)
    }
  }

  inner class AttachmentViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
    private val imageView = itemView.findViewById<LoadableImageView>(R.id.image)
    private val vPlay = itemView.findViewById<ImageView>(R.id.play_icon)

    /**
     * The click listener is set again on each bind so it captures this row's attachment; a tap is
     * forwarded only while item is non-null.
     */
    fun bind(attachment: Attachment) = with(itemView) {
      setOnDebouncedClickListener {
        (item as AttachmentListItem?)?.let {
          listener.onAttachmentClick(absoluteAdapterPosition, attachment)
        }
      }

      // Set on every bind, since a holder may be reused for the other kind of attachment.
      vPlay.isVisible = attachment.isVideo
      if (attachment.isVideo) {
        imageView.loadImage(attachment.sourceId?.youtubeHqThumbnail())
      } else {
        imageView.loadImage(attachment.previewImage)
      }
    }
  }
}
