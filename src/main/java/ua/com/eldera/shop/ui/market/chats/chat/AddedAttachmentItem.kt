/*
 * A pending chat attachment shown as a list row, identified by its URI and redrawn when its
 * display name or MIME type changes.
 */
package ua.com.eldera.shop.ui.market.chats.chat

import android.net.Uri
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class AddedAttachmentItem(
    val uri: Uri,
    val name: String,
    val mimeType: String
) : ListItem2 {

    override fun isSameItem(other: ListItem2) = other is AddedAttachmentItem && uri == other.uri

    override fun hasSameContent(other: ListItem2) = other is AddedAttachmentItem
            && name == other.name
            && mimeType == other.mimeType

    override val type = R.layout.item_chat_message_image
}
