/*
 * Lists offer comments and an optional header that offers a bonus for writing one.
 * onCreateViewHolder maps COMMENT to ViewHolder and HEADER to BonusForCommentViewHolder and leaves
 * other types to ItemsAdapter. onBindViewHolder casts the item by holder type. Header taps call
 * onBonusClick and card taps call onCommentClick with the holder's position. The comment body is
 * one spannable: the text, then a bold positive label with the positive part, then a bold negative
 * label with the negative part, with blank lines between the parts that are present.
 */
package ua.com.eldera.shop.screen.offer.taball

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.widget.RatingBarSvg
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.fromHtml
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.viewContext

class TabAllCommentsAdapter(private val listener: CommentsActionListener) : ItemsAdapter() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast assumes the item at this position has the class matching the view type the
        // holder was made for. A mismatch throws ClassCastException.
        when (holder) {
            is ViewHolder ->
                holder.bind((items[position] as TabAllCommentItem.Comment))
            is BonusForCommentViewHolder ->
                holder.bind((items[position] as TabAllCommentItem.CommentBonusHeader))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            ViewType.COMMENT.ordinal ->
                ViewHolder(parent.inflate(R.layout.item_comment_tab_all))
            ViewType.HEADER.ordinal ->
                BonusForCommentViewHolder(parent.inflate(R.layout.bonus_for_comment))
            else -> super.onCreateViewHolder(parent, viewType)
        }

    inner class BonusForCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val bonusView = itemView.findViewById<TextView>(ViewIds.bonus_for_comment_price)

        fun bind(point: TabAllCommentItem.CommentBonusHeader) {
            itemView.setOnDebouncedClickListener { listener.onBonusClick() }
            // The bonus amount is formatted as a price using the view's context.
            bonusView.text = formatPrice(point.price, viewContext())
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cardView = itemView.findViewById<MaterialCardView>(ViewIds.commentCardView)
        private val nameView = itemView.findViewById<TextView>(ViewIds.commentUser)
        private val dateView = itemView.findViewById<TextView>(ViewIds.commentDate)
        private val buyersCommentView = itemView.findViewById<TextView>(ViewIds.commentBuyComment)
        private val ratingBar = itemView.findViewById<RatingBarSvg>(ViewIds.commentRating)
        private val contentView = itemView.findViewById<TextView>(ViewIds.commentContent)

        fun bind(data: TabAllCommentItem.Comment) {
            val item = data.comment
            // adapterPosition is read when the tap happens, not at bind time, so it follows moves.
            // It can be RecyclerView.NO_POSITION if the item was removed.
            cardView.setOnDebouncedClickListener { listener.onCommentClick(adapterPosition) }
            nameView.text = item.userTitle
            dateView.text = formatDate(item.created)
            buyersCommentView.visibility = if (item.fromCustomer) View.VISIBLE else View.GONE

            ratingBar.apply {
                // A mark of 0 or below hides the bar, though the rating is still assigned.
                visibility = if (item.mark > 0) View.VISIBLE else View.GONE
                rating = item.mark
            }

            val content = buildContentText(item)
            // The view is hidden only when text, positive and negative are all empty, which leaves
            // the builder empty.
            contentView.visibility = if (content.isNotEmpty()) View.VISIBLE else View.GONE
            contentView.text = content
        }

        /**
         * Example: text "Good", positive "fast", negative empty gives "Good", a blank line, the
         * bold positive label, then "fast". No separator is added after the last part.
         */
        private fun buildContentText(comment: Comment): Spannable {
            val spannableBuilder = SpannableStringBuilder()

            if (comment.text.isNotEmpty()) {
                // Tag-like substrings that remain after fromHtml become spaces and the result is
                // trimmed. The positive and negative parts get neither step.
                spannableBuilder.append(comment.text.fromHtml().replace("<[^>]*>".toRegex(), " ").trim())
                // A separator is added only when a later section follows, so there are no trailing
                // blank lines.
                if (comment.positive.isNotEmpty() || comment.negative.isNotEmpty()) spannableBuilder.append("\n\n")
            }

            if (comment.positive.isNotEmpty()) {
                val positive = SpannableString(viewContext().getString(R.string.comments_positive))
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to the text appended
                // right after the label.
                positive.setSpan(StyleSpan(Typeface.BOLD), 0, positive.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                spannableBuilder.append(positive)
                spannableBuilder.append(comment.positive.fromHtml())
                if (comment.negative.isNotEmpty()) spannableBuilder.append("\n\n")
            }

            if (comment.negative.isNotEmpty()) {
                val negative = SpannableString(viewContext().getString(R.string.comments_negative))
                negative.setSpan(StyleSpan(Typeface.BOLD), 0, negative.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableBuilder.append(negative)
                spannableBuilder.append(comment.negative.fromHtml())
            }

            return spannableBuilder
        }
    }

    interface CommentsActionListener {
        fun onBonusClick()
        fun onCommentClick(commentPosition: Int)
    }
}
