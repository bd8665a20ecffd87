/*
 * Renders a fixed list of replies to a comment, given at construction and never changed by the
 * adapter. Vendor replies get a green background and the vendor icon, and customer replies get the
 * buyers label. Non-empty reply text is made linkable, with link taps sent to onLinkClick, and a
 * long press hands the reply's text to onTextCopy.
 */
package ua.com.eldera.shop.screen.offer.tabcomments

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.util.ext.formatDate
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setLinkedText

class RepliesAdapter(private val replies: List<Comment.Reply>, private val listener: OnReplyActionListener) : RecyclerView.Adapter<RepliesAdapter.ViewHolder>() {

    // region callbacks
    interface OnReplyActionListener {
        fun onLinkClick(link: String)
        fun onTextCopy(text: String)
    }
    // endregion

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(replies[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_comment_reply))

    override fun getItemCount() = replies.size

    // region ======================================== ViewHolder ========================================
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val vImageVendor: ImageView = itemView.findViewById(ViewIds.vImageVendor)
        private val dateText: TextView = itemView.findViewById(ViewIds.vDate)
        private val userTitleText: TextView = itemView.findViewById(ViewIds.vUserTitle)
        private val vBuyersText: TextView = itemView.findViewById(ViewIds.vBuyersText)
        private val text: TextView = itemView.findViewById(ViewIds.vText)

        // region ======================================== binding ========================================
        fun bind(reply: Comment.Reply) {
            // The background is set in both cases so a recycled holder does not keep the green
            // from an earlier vendor reply.
            itemView.setBackgroundColor(ContextCompat.getColor(context, if (reply.isVendorComment()) R.color.green_5 else android.R.color.transparent))
            vImageVendor.isVisible = reply.isVendorComment()
            // This flag is independent of the vendor check, so a reply can show both the vendor
            // icon and the buyers label.
            vBuyersText.isVisible = reply.fromCustomer
            userTitleText.text = reply.userTitle
            dateText.text = reply.created.formatDate()
            if (reply.text.isNotEmpty()) {
                // Link taps go through a bound reference to the listener, so the listener receives
                // the link string directly.
                text.setLinkedText(
                    reply.text,
                    ContextCompat.getColor(context, R.color.rozetka_green),
                    listener::onLinkClick
                )
                // Set on every bind so a holder that last showed empty text gets its long press
                // back.
                text.setOnLongClickListener { onTextLongClick() }
            } else {
                text.text = reply.text
                // With empty text the long-press handler is cleared, so the row offers nothing to
                // copy and a recycled holder drops its old handler.
                text.setOnLongClickListener(null)
            }
        }
        // endregion

        // region ======================================== events ========================================
        private fun onTextLongClick(): Boolean {
            // The text is looked up from replies at press time through adapterPosition rather than
            // captured during bind.
            listener.onTextCopy(replies[adapterPosition].text)
            // Returning true consumes the long press, so no other long-press handling runs after
            // the copy callback.
            return true
        }
        // endregion
    }
    // endregion
}
