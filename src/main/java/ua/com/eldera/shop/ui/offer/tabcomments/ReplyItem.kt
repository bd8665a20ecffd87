/*
 * Wraps one comment reply as a list row with the info layout, and delegates equality and hashing
 * to the reply.
 */
package ua.com.eldera.shop.ui.offer.tabcomments

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.base.adapter.ListItem2

class ReplyItem(val reply: Comment.Reply) : ListItem2 {
    /**
     * Compares the whole reply, while hasSameContent needs only matching ids, so an edited reply
     * with the same id passes hasSameContent but not this check.
     */
    override fun isSameItem(other: ListItem2) = other is ReplyItem && reply == other.reply

    override fun hasSameContent(other: ListItem2) = other is ReplyItem && reply.id == other.reply.id

    override val type = R.layout.item_info

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReplyItem) return false
        if (reply != other.reply) return false
        return true
    }

    override fun hashCode(): Int {
        return reply.hashCode()
    }

    override fun toString(): String {
        return "ReplyItem(reply=$reply)"
    }
}
