/*
 * Shows chat attachments in a list, turning each ChatAttachmentItem into either a zoomable image
 * row or a file row with download and open buttons. View holders are created by matching the view
 * type against the same layout ids the items expose as their type, and are then bound by casting
 * to the matching holder. File rows pass button presses to the Listener as attachment ids, and the
 * host uses them to start a download or open a downloaded file. On each bind, the file row shows
 * or enables its buttons according to the item's DownloadState.
 */
package ua.com.eldera.shop.ui.market.chats.chat.attachments

import android.view.View
import android.view.ViewGroup
import app.ui.binding.DualButtonBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MarketChatMessage.Attachment
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.market.chats.chat.attachments.ChatAttachmentItem.FileItem
import ua.com.eldera.shop.ui.market.chats.chat.attachments.ChatAttachmentItem.ImageItem
import ua.com.eldera.shop.ui.market.chats.chat.attachments.MarketChatAttachmentsViewModel.DownloadState
import ua.com.eldera.shop.ui.view.LoadableZoomableImageView

class ChatAttachmentsAdapter(val listener: Listener) : ItemsListAdapter() {

    /**
     * Any view type other than the two attachment layouts goes to throwUnknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = when (viewType) {
        R.layout.item_chat_attachment_file -> FileViewHolder(parent.inflateView(viewType))
        R.layout.item_chat_attachment_image -> ImageViewHolder(parent.inflateView(viewType))
        else -> throwUnknownViewType(viewType)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The cast relies on the holder having been created for this item's layout type; a
        // mismatch would throw ClassCastException.
        when (val item = getItem(position)) {
            is ImageItem -> (holder as ImageViewHolder).bindImage(item)
            is FileItem -> (holder as FileViewHolder).bindFile(item)
        }
    }

    inner class ImageViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val image: LoadableZoomableImageView =
            itemView.findViewById(R.id.image_attachment)

        fun bindImage(item: ImageItem) {
            image.loadImage(item.url)
        }
    }

    inner class FileViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        /**
         * The binding gives access to the icon, the size text, the two buttons and the included
         * progress frame of the file row.
         */
        private val binding = DualButtonBinding.bind(itemView)

        /**
         * Listeners are set once per holder and read the bound item at click time, so they stay
         * correct when the holder is rebound to another row.
         */
        init {
            binding.firstButton.setOnDebouncedClickListener {
                handleDownload()
            }
            binding.secondButton.setOnDebouncedClickListener {
                handleOpen()
            }
        }

        /**
         * Skips the callback when the holder has no item bound.
         */
        private fun handleDownload() {
            (item as FileItem?)?.let {
                listener.onDownload(it.attachment.id)
            }
        }

        private fun handleOpen() {
            (item as FileItem?)?.let {
                listener.onOpen(it.attachment.id)
            }
        }

        fun bindFile(item: FileItem) {
            // Only EXCEL, PDF and DOC get an icon; any other type hides it with GONE, which also
            // frees its space.
            when (item.attachment.type) {
                Attachment.Type.EXCEL -> {
                    binding.imageView.visibility = View.VISIBLE
                    binding.imageView.setImageResource(R.drawable.ic_excel)
                }
                Attachment.Type.PDF -> {
                    binding.imageView.visibility = View.VISIBLE
                    binding.imageView.setImageResource(R.drawable.ic_pdf)
                }
                Attachment.Type.DOC -> {
                    binding.imageView.visibility = View.VISIBLE
                    binding.imageView.setImageResource(R.drawable.ic_word)
                }
                else -> binding.imageView.visibility = View.GONE
            }
            // Sizes above 1,000,000 are shown in MB and all others in KB, both with one decimal:
            // 1,500,000 gives 1.5 with the MB label, while exactly 1,000,000 gives 1000.0 with the
            // KB label.
            binding.textView.text = if (item.attachment.size > 1_000_000)
                "%.1f %s".format(
                    item.attachment.size / 1_000000.0,
                    context.getString(R.string.data_mb)
                )
            else
                "%.1f %s".format(
                    item.attachment.size / 1000.0,
                    context.getString(R.string.data_kb)
                )
            // While downloading, the download button is disabled and the progress frame is shown;
            // INVISIBLE in the other states keeps the row height stable.
            if (item.downloadState == DownloadState.DOWNLOADING) {
                binding.firstButton.isEnabled = false
                binding.includedRow.frameLayout.visibility = View.VISIBLE
            } else {
                binding.firstButton.isEnabled = true
                binding.includedRow.frameLayout.visibility = View.INVISIBLE
            }
            // The open button appears only once the download has finished; INVISIBLE keeps its
            // layout space when it is hidden.
            if (item.downloadState == DownloadState.DOWNLOADED) {
                binding.secondButton.visibility = View.VISIBLE
            } else {
                binding.secondButton.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Implemented by the host; both callbacks receive the attachment id, not the list position.
     */
    interface Listener {
        fun onDownload(id: Int)
        fun onOpen(id: Int)
    }
}
