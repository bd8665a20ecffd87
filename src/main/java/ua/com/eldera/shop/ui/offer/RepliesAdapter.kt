/*
 * Shows a fixed list of comment replies in a RecyclerView, one inflated reply row per item. The
 * adapter hands each Comment.Reply to a ViewHolder, which looks up its child views once and
 * restyles them on every bind. Link taps and long presses on reply text go out through
 * ReplyListener.
 */
package ua.com.eldera.shop.ui.offer

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Comment
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setLinkText
import ua.com.eldera.shop.util.ext.formatDate

class RepliesAdapter(
    private val items: List<Comment.Reply>,
    private val listener: ReplyListener
) : RecyclerView.Adapter<RepliesAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_comment_reply))

    override fun getItemCount() = items.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val vImageVendor: ImageView = itemView.findViewById(ViewIds.item_comment_reply_iv_vendor)
        private val vDate: TextView = itemView.findViewById(ViewIds.item_comment_reply_tv_date)
        private val vName: TextView = itemView.findViewById(ViewIds.item_comment_reply_tv_name)
        private val vBuyersText: TextView = itemView.findViewById(ViewIds.item_comment_reply_tv_buyers_comment)
        private val textView: TextView = itemView.findViewById(ViewIds.item_comment_reply_tv_text)

        /**
         * Each property is set on both branches because rows are recycled; vendor replies get the
         * green background and vendor icon, others a transparent background.
         */
        fun bind(reply: Comment.Reply) {
            itemView.setBackgroundColor(ContextCompat.getColor(context, if (reply.isVendorComment) {
                R.color.green_5
            } else {
                android.R.color.transparent
            }))

            vImageVendor.visibility = if (reply.isVendorComment) View.VISIBLE else View.GONE
            // The buyer label follows fromCustomer alone, so it can show alongside the vendor
            // styling.
            vBuyersText.visibility = if (reply.fromCustomer) View.VISIBLE else View.GONE
            vName.text = reply.userTitle
            vDate.text = reply.created.formatDate()

            val text = reply.text
            if (text.isNotEmpty()) {
                textView.setLinkText(
                    text,
                    ContextCompat.getColor(context, R.color.rozetka_green),
                    listener::onLinkClick
                )
                // The text is read from items at adapterPosition when the press happens, not from
                // the reply captured at bind time.
                textView.setOnLongClickListener {
                    listener.onTextLongClick(items[adapterPosition].text)
                    true
                }
            } else {
                // Clearing the text and the listener keeps a recycled row from showing or passing
                // on an earlier reply's text.
                textView.text = ""
                textView.setOnLongClickListener(null)
            }
        }
    }

    interface ReplyListener {
        fun onLinkClick(text: String)
        fun onTextLongClick(text: String?)
    }
}
