/*
 * Shows a fixed list of comment replies in a RecyclerView, with one reply row per item. Each
 * ViewHolder binds a reply by tinting vendor replies, showing or hiding the vendor and buyer
 * markers, and rendering the text with clickable links. Link taps and long-press copy requests go
 * to the RepliesListener supplied by the owner.
 */
package ua.com.eldera.shop.screen.offer.tabcharacteristics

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
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setTextLink

class RepliesAdapter(private val items: List<Comment.Reply>, private val listener: RepliesListener) :
    RecyclerView.Adapter<RepliesAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_comment_reply))
    }

    override fun getItemCount() = items.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val vendorImage: ImageView = itemView.findViewById(ViewIds.vImageVendor)
        private val dateView: TextView = itemView.findViewById(ViewIds.vDate)
        private val nameView: TextView = itemView.findViewById(ViewIds.vName)
        private val buyersTextView: TextView = itemView.findViewById(ViewIds.vBuyersText)
        private val textView: TextView = itemView.findViewById(ViewIds.vText)

        /**
         * Every view property is set again on each bind because holders are recycled. Vendor
         * replies get green_5 and all others get transparent, so an earlier vendor tint never
         * stays on a reused row.
         */
        fun bind(reply: Comment.Reply) {
            itemView.setBackgroundColor(ContextCompat.getColor(
                ctx,
                if (reply.isVendorComment) R.color.green_5 else android.R.color.transparent
            ))
            vendorImage.isVisible = reply.isVendorComment
            buyersTextView.isVisible = reply.fromCustomer
            nameView.text = reply.userTitle
            dateView.text = reply.created.formatDate()
            val text = reply.text
            if (text.isNotEmpty()) {
                textView.setTextLink(text, ContextCompat.getColor(ctx, R.color.rozetka_green), listener::onLinkClick)
                textView.setOnLongClickListener {
                    // The text is looked up from the holder's adapter position when the long press
                    // happens, not taken from the reply captured at bind time.
                    listener.onTextCopy(items[adapterPosition].text)
                    true
                }
            } else {
                // Empty text clears both the text and the long-press listener, so a recycled row
                // stops copying an earlier reply.
                textView.text = ""
                textView.setOnLongClickListener(null)
            }
        }
    }

    /**
     * Callbacks for link taps and long-press copy requests made in a reply row.
     */
    interface RepliesListener {
        fun onLinkClick(text: String)
        fun onTextCopy(text: String)
    }
}
