/*
 * Lists a chat's attachments, showing images in a zoomable loading view and files as rows with a
 * type icon, a size label and download and open buttons. The holder created depends on the view
 * type, and onBindViewHolder casts it by the item's AttachmentListItem subtype, so the two must
 * agree. File rows reflect each item's DownloadState from MarketChatAttachmentsViewModel, and
 * button taps pass only the attachment id to the listener, which is a var so the owner can replace
 * it.
 */
package ua.com.eldera.shop.ui.market.chats.chat.attachments

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import databinding.AttachmentFileItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.ext.unsupportedViewType
import ua.com.eldera.shop.ui.view.LoadableZoomableImageView

class MarketChatAttachmentsAdapter(var listener: MarketChatAttachmentsListener) : ItemsListAdapter() {

    /**
     * The view type is itself the layout resource to inflate, so only attachment_image_item and
     * attachment_file_item are accepted.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        R.layout.attachment_image_item -> {
            ImageViewHolder(parent.inflate(viewType))
        }
        R.layout.attachment_file_item -> {
            FileViewHolder(parent.inflate(viewType))
        }
        else -> unsupportedViewType(viewType)
    }

    override fun onBindViewHolder(holder: ItemViewHolder,  position: Int) {
        when (val item = getItem(position)) {
            is AttachmentListItem.ImageItem -> (holder as ImageViewHolder).bindImage(item)
            is AttachmentListItem.FileItem -> (holder as FileViewHolder).bindFile(item)
        }
    }

    inner class FileViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = AttachmentFileItemBinding.bind(itemView)

        init {
            // Both buttons read the holder's current item when tapped rather than at setup, so a
            // recycled row reports the attachment it now shows.
            binding.bDownload.setDebouncedClickListener {
                (item as? AttachmentListItem.FileItem)?.let { attachmentItem -> listener.onDownloadClick(attachmentItem.attachment.id) }
            }
            binding.bOpen.setDebouncedClickListener {
                (item as? AttachmentListItem.FileItem)?.let { attachmentItem -> listener.onOpenClick(attachmentItem.attachment.id) }
            }
        }

        fun bindFile(item: AttachmentListItem.FileItem) {
            // DOC, PDF and EXCEL get an icon; any other type hides the icon view, which also
            // resets visibility left from a recycled row.
            when (item.attachment.type) {
                MarketChatMessage.Attachment.Type.DOC -> {
                    binding.ivType.isVisible = true
                    binding.ivType.setImageResource(R.drawable.ic_doc)
                }
                MarketChatMessage.Attachment.Type.PDF -> {
                    binding.ivType.isVisible = true
                    binding.ivType.setImageResource(R.drawable.ic_pdf)
                }
                MarketChatMessage.Attachment.Type.EXCEL -> {
                    binding.ivType.isVisible = true
                    binding.ivType.setImageResource(R.drawable.ic_xls)
                }
                else -> {
                    binding.ivType.isVisible = false
                }
            }
            // Sizes above 1_000_000 are shown in MB, others in KB, one decimal each: 2_500_000
            // gives 2.5 MB, 1_500 gives 1.5 KB, and exactly 1_000_000 gives 1000.0 KB; the decimal
            // separator follows the default locale.
            val size = if (item.attachment.size > 1_000_000) {
                "%.1f %s".format(
                    item.attachment.size.toDouble() / 1_000_000,
                    itemView.context.getString(R.string.upload_MB)
                )
            } else {
                "%.1f %s".format(
                    item.attachment.size.toDouble() / 1_000,
                    itemView.context.getString(R.string.upload_KB)
                )
            }
            binding.tvSize.text = size
            // While DOWNLOADING the download button is disabled and the progress background shown;
            // open appears only once DOWNLOADED, and isInvisible keeps the hidden views' space so
            // the row does not shift.
            binding.bDownload.isEnabled = item.downloadState != MarketChatAttachmentsViewModel.DownloadState.DOWNLOADING
            binding.horizontalProgress.horizontalProgressFlBackground.isInvisible = item.downloadState != MarketChatAttachmentsViewModel.DownloadState.DOWNLOADING
            binding.bOpen.isInvisible = item.downloadState != MarketChatAttachmentsViewModel.DownloadState.DOWNLOADED
        }
    }

    inner class ImageViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val imageView = itemView.findViewById<LoadableZoomableImageView>(R.id.imageView)

        fun bindImage(item: AttachmentListItem.ImageItem) {
            imageView.loadImage(item.url)
        }
    }

    /**
     * Callbacks carry the attachment id rather than the list item.
     */
    interface MarketChatAttachmentsListener {
        fun onDownloadClick(attachmentId: Int)
        fun onOpenClick(attachmentId: Int)
    }
}
