/*
 * Defines the fixed set of rows a comments list can show: comments, comment headers, attachments,
 * a count, a title and bonus points. Each row names its layout resource through `type` and
 * supplies both ListItem2 comparison predicates. Every predicate first checks that the other row
 * is the same subclass, so rows of different kinds never match. Only CommentItem has mutable
 * state, its showOriginal flag.
 */
package ua.com.eldera.shop.ui.offer.tabcomments

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class CommentsAdapterItem : ListItem2 {
    /**
     * showOriginal is mutable and is part of equals and hashCode, so flipping it on a stored
     * instance changes how that instance compares and hashes.
     */
    class CommentItem(val comment: Comment, var showOriginal: Boolean = false) : CommentsAdapterItem() {
        /**
         * Compares the whole comment (text and vote fields included) and `showOriginal`, as in
         * `equals`.
         */
        override fun isSameItem(other: ListItem2) = other is CommentItem && this == other

        /**
         * Matches on comment id only, so the same comment with edited text or a toggled
         * showOriginal still passes.
         */
        override fun hasSameContent(other: ListItem2) = other is CommentItem && comment.id == other.comment.id

        override val type = R.layout.item_card_wrapper

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CommentItem) return false
            if (comment != other.comment) return false
            return showOriginal == other.showOriginal
        }

        override fun hashCode(): Int {
            return comment.hashCode() * 31 + showOriginal.hashCode()
        }

        override fun toString(): String {
            return "Comment(comment=$comment, showOriginal=$showOriginal)"
        }
    }

    class AttachmentsItem(val attachments: List<AttachmentListItem>, val position: Int) : CommentsAdapterItem() {
        /**
         * Compares only the attachment count and position, so a list of different attachments of
         * the same size at the same position still passes.
         */
        override fun isSameItem(other: ListItem2) = other is AttachmentsItem
                && attachments.size == other.attachments.size
                && position == other.position

        /**
         * Any two AttachmentsItem pass, whatever their lists or positions; the CountItem,
         * TitleItem, CommentHeaderItem and BonusItem rows below follow the same rule.
         */
        override fun hasSameContent(other: ListItem2) = other is AttachmentsItem

        override val type = R.layout.item_attachments
    }

    class CountItem(val count: Int) : CommentsAdapterItem() {
        override fun isSameItem(other: ListItem2) = other is CountItem && count == other.count

        override fun hasSameContent(other: ListItem2) = other is CountItem

        override val type = R.layout.item_attachment_last
    }

    class TitleItem(val title: String) : CommentsAdapterItem() {
        override fun isSameItem(other: ListItem2) = other is TitleItem && title == other.title

        override fun hasSameContent(other: ListItem2) = other is TitleItem

        override val type = R.layout.item_simple_text
    }

    class CommentHeaderItem(val comment: Comment): CommentsAdapterItem() {
        /**
         * Matches by comment id alone, unlike CommentItem's isSameItem, which compares the whole
         * comment.
         */
        override fun isSameItem(other: ListItem2): Boolean = other is CommentHeaderItem && comment.id == other.comment.id

        override fun hasSameContent(other: ListItem2): Boolean = other is CommentHeaderItem

        override val type = R.layout.card_review
    }

    class BonusItem(val points: Int) : CommentsAdapterItem() {
        override fun isSameItem(other: ListItem2) = other is BonusItem && points == other.points

        override fun hasSameContent(other: ListItem2) = other is BonusItem

        override val type = R.layout.item_text_row
    }
}
