/*
 * Renders a market chat as a list of message bubbles and date separators, picking the holder from
 * the view type and binding it by item type. A message holder shapes and colours its bubble by
 * sender and by whether its neighbours are present. It also builds a three-column grid of
 * attachments with its own nested adapter. Link and attachment taps go to the adapter's listener.
 */
package ua.com.eldera.shop.ui.market.chats.chat

import android.text.format.DateUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.CornerFamily
import databinding.ItemMarketChatAttachmentBinding
import databinding.ItemMarketChatDateBinding
import databinding.ItemMarketChatMessageBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setHtmlWithLinks
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.setTintColor
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MarketChatMessage.Attachment
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.market.chats.chat.ChatItem.DateItem
import ua.com.eldera.shop.ui.market.chats.chat.ChatItem.MessageItem
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.getColorCompat

class MarketChatAdapter : ItemsListAdapter() {
    /**
     * Must be assigned before the first message is bound, because bind evaluates
     * listener::onLinkClick at once, and reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    /**
     * The view type is inflated directly as a layout resource, so it has to be one of the two
     * layouts below; any other value ends in throwUnknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_market_chat_message -> MessageViewHolder(view)
            R.layout.item_market_chat_date -> DateViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    /**
     * The casts depend on the holder made for this position matching the item's type, which holds
     * while the view type follows the item.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is MessageItem -> (holder as MessageViewHolder).bind(item)
            is DateItem -> (holder as DateViewHolder).bind(item)
        }
    }

    interface Listener {
        fun onAttachmentClick(item: MessageItem, attachment: Attachment)
        fun onLinkClick(link: String)
    }

    inner class MessageViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemMarketChatMessageBinding.bind(itemView)
        /**
         * Resolved once per holder as a pixel dimension and reused by both styling methods.
         */
        private val cornerRadius = context.resources.getDimension(R.dimen.corner_radius)

        init {
            // Set once here rather than in bind, so a recycled holder keeps its grid and only
            // swaps the adapter.
            binding.rvAttachments.layoutManager = GridLayoutManager(context, 3)
        }

        /**
         * Start-aligned bubble with a sharp bottom-left corner where the tail image sits. For a
         * run of three incoming messages, the first has a rounded top-left corner and no tail. The
         * middle one has a sharp top-left and no tail. The last has a sharp top-left and shows the
         * tail.
         */
        private fun styleIncoming(hasPrevious: Boolean, hasNext: Boolean) {
            binding.root.gravity = Gravity.START
            binding.llContainer.gravity = Gravity.START

            // Every corner is set explicitly because a recycled holder may still carry the
            // outgoing shape.
            val shapeBuilder = binding.cardView.shapeAppearanceModel.toBuilder()

            if (hasPrevious) shapeBuilder.setTopLeftCorner(CornerFamily.CUT, AbsoluteCornerSize(0f))
            else shapeBuilder.setTopLeftCorner(CornerFamily.ROUNDED, AbsoluteCornerSize(cornerRadius))

            shapeBuilder.setTopRightCorner(CornerFamily.ROUNDED, AbsoluteCornerSize(cornerRadius))
                .setBottomRightCorner(CornerFamily.ROUNDED, AbsoluteCornerSize(cornerRadius))
                .setBottomLeftCorner(CornerFamily.CUT, AbsoluteCornerSize(0f))

            binding.cardView.shapeAppearanceModel = shapeBuilder.build()
            binding.cardView.setCardBackgroundColor(context.getColorCompat(R.color.gray_white_f8))

            binding.ivCardCorner.isGone = hasNext
            binding.ivCardCorner.setTintColor(R.color.gray_white_f8)
            // Each style writes its own rotation (-90 here, 0 for outgoing), so the value left by
            // the other style never survives recycling.
            binding.ivCardCorner.rotation = -90f
            // Incoming messages never show a status.
            binding.tvStatus.isGone = true
        }

        /**
         * Mirror of styleIncoming on the end side, with a green fill and a status line.
         */
        private fun styleOutgoing(status: String?, hasPrevious: Boolean, hasNext: Boolean) {
            binding.root.gravity = Gravity.END
            binding.llContainer.gravity = Gravity.END

            val shapeBuilder = binding.cardView.shapeAppearanceModel.toBuilder()

            if (hasPrevious) shapeBuilder.setTopRightCorner(CornerFamily.CUT, AbsoluteCornerSize(0f))
            else shapeBuilder.setTopRightCorner(CornerFamily.ROUNDED, AbsoluteCornerSize(cornerRadius))

            shapeBuilder.setTopLeftCorner(CornerFamily.ROUNDED, AbsoluteCornerSize(cornerRadius))
                .setBottomLeftCorner(CornerFamily.ROUNDED, AbsoluteCornerSize(cornerRadius))
                .setBottomRightCorner(CornerFamily.CUT, AbsoluteCornerSize(0f))

            binding.cardView.shapeAppearanceModel = shapeBuilder.build()
            binding.cardView.setCardBackgroundColor(context.getColorCompat(R.color.green_e))

            binding.ivCardCorner.isGone = hasNext
            binding.ivCardCorner.setTintColor(R.color.green_e)
            binding.ivCardCorner.rotation = 0f

            binding.tvStatus.text = status
            // The text is written even when it is empty, so no stale status is left, and the view
            // is hidden for null or empty.
            binding.tvStatus.isGone = status.isNullOrEmpty()
        }

        fun bind(item: MessageItem) = with(binding) {
            val message = item.marketChatMessage
            // Only a fromType of exactly "buyer" is drawn as outgoing; every other value, null
            // included, is drawn as incoming.
            if (message.fromType == "buyer") styleOutgoing(message.statusTitle, item.hasPrevious, item.hasNext) else styleIncoming(item.hasPrevious, item.hasNext)

            tvMessage.isVisible = message.body.isNotEmpty()
            // Links are tinted green, and their clicks go to the listener that is current at bind
            // time.
            tvMessage.setHtmlWithLinks(message.body, ContextCompat.getColor(context, R.color.green_3bb34c), listener::onLinkClick)
            rvAttachments.isGone = message.attachments.isEmpty()
            // A new adapter is made on every bind, so the grid always shows this message's
            // attachments. An empty list just hides the grid.
            rvAttachments.adapter = AttachmentsAdapter(message.attachments)
            // Shows only the time in 24-hour hours and minutes; day changes are shown by DateItem
            // rows.
            tvTime.text = message.created.formatDate("HH:mm")
        }

        /**
         * Declared inner, so click handling can reach the enclosing message holder's item and the
         * outer adapter's listener.
         */
        inner class AttachmentsAdapter(private val attachments: List<Attachment>) : RecyclerView.Adapter<AttachmentsAdapter.AttachmentViewHolder>() {
            override fun getItemCount() = attachments.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AttachmentViewHolder(parent.inflateView(R.layout.item_market_chat_attachment))

            override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) = holder.bind(attachments[position])

            inner class AttachmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                private val binding = ItemMarketChatAttachmentBinding.bind(itemView)
                // Resolved at click time from the current position; null when the holder has no
                // adapter position, for example while it is being removed.
                private val attachment: Attachment?
                    get() {
                        val position = absoluteAdapterPosition
                        return if (position == RecyclerView.NO_POSITION) null else attachments[position]
                    }

                init {
                    itemView.setOnDebouncedClickListener {
                        // getItem() resolves to the enclosing message holder. The tap is ignored
                        // unless that item is a MessageItem and the attachment position is known.
                        val item = getItem() as? MessageItem ?: return@setOnDebouncedClickListener
                        val attachment = attachment ?: return@setOnDebouncedClickListener
                        listener.onAttachmentClick(item, attachment)
                    }
                }

                fun bind(attachment: Attachment) = with(binding) {
                    // Images load from their URL with the name hidden. Excel, PDF and DOC show a
                    // fixed icon with the title. Any other type leaves the views unchanged.
                    when (attachment.type) {
                        Attachment.Type.IMAGE -> {
                            tvName.isGone = true
                            loadableImage.loadImage(attachment.url)
                        }
                        Attachment.Type.EXCEL -> {
                            loadableImage.setImageResource(R.drawable.bottom_sheet_excel)
                            tvName.text = attachment.title
                            tvName.isGone = false
                        }
                        Attachment.Type.PDF -> {
                            loadableImage.setImageResource(R.drawable.bottom_sheet_pdf)
                            tvName.text = attachment.title
                            tvName.isGone = false
                        }
                        Attachment.Type.DOC -> {
                            loadableImage.setImageResource(R.drawable.bottom_sheet_doc)
                            tvName.text = attachment.title
                            tvName.isGone = false
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    inner class DateViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemMarketChatDateBinding.bind(itemView)

        fun bind(item: DateItem) = with(binding) {
            val date = item.created
            // Today's date shows the localized "today" string; any other day uses formatDate's
            // default pattern.
            textView.text = if (DateUtils.isToday(date.time)) context.getString(R.string.today) else date.formatDate()
        }
    }
}
