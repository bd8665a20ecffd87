/*
 * Lists the attachments of a comment being written in a RecyclerView and reports taps to a
 * listener as positions. Items live in a private list that changes only through updateItems, which
 * diffs old against new, and prependItem, which inserts at the top. The view type comes from which
 * field an item has set. Binding then loads either a local image file or an attachment preview
 * with a play icon.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.comments

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.utils.exts.fail
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setSafeOnClickListener

class NewCommentAttachmentsAdapter(private val listener: OnItemClickListener) :
    RecyclerView.Adapter<NewCommentAttachmentsAdapter.ViewHolder>() {
    private val items = mutableListOf<NewCommentAttachmentItem>()

    companion object {
        private const val VIEW_TYPE_VIDEO = 1
        private const val VIEW_TYPE_IMAGE = 2
    }

    override fun getItemCount(): Int = items.size

    /**
     * imageFile is checked first, so an item carrying both a file and an attachment shows as an
     * image; an item with neither goes to fail(-1).
     */
    override fun getItemViewType(position: Int) = with(items[position]) {
        when {
            imageFile != null -> VIEW_TYPE_IMAGE
            attachment != null -> VIEW_TYPE_VIDEO
            else -> fail(-1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_comment_attachment))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = with(holder) {
        when (val viewType = getItemViewType(position)) {
            // The non-null assertions hold because the view type was just derived from that same
            // field.
            VIEW_TYPE_IMAGE -> bindImage(items[position].imageFile!!)
            VIEW_TYPE_VIDEO -> bindVideo(items[position].attachment!!)
            else -> error("Unknown viewType:$viewType")
        }
    }

    fun updateItems(newItems: List<NewCommentAttachmentItem>) {
        // The diff is computed while items still holds the old list; clearing first would compare
        // the new list with an empty one.
        val diffResult = DiffUtil.calculateDiff(NewCommentAttachmentDiffCallback(items, newItems))
        items.clear()
        items.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }

    fun prependItem(newItem: NewCommentAttachmentItem) {
        items.add(0, newItem)
        notifyItemInserted(0)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image = itemView.findViewById<LoadableImageView>(ViewIds.vImage)
        private val play = itemView.findViewById<ImageView>(ViewIds.vPlay)

        fun bindImage(imageFile: File) {
            image.loadFile(imageFile)
            play.visibility = View.GONE

            // adapterPosition is read when the click happens, so the listener gets the current
            // position even after prependItem has shifted items.
            itemView.setSafeOnClickListener { listener.onItemClick(adapterPosition) }
        }

        fun bindVideo(attachment: Attachment) {
            image.loadImage(attachment.previewImage)
            play.visibility = View.VISIBLE

            itemView.setSafeOnClickListener { listener.onItemClick(adapterPosition) }
        }
    }
}
