/*
 * Holds the attachments screen's state: the offer id, the loaded attachments and comments, and a
 * total where -1 means nothing has been fetched yet. fetchAttachments passes the offer id and the
 * count of records already loaded to ApiRepository.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.attachments

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.base.BaseModel

class AttachmentsModel(
        val offerId: Int
) : BaseModel() {

    var total = -1
    val attachments = ArrayList<Attachment>()
    val comments = ArrayList<Comment>()

    private var position: Int = 0

    suspend fun fetchAttachments(offerId: Int, size: Int): ApiResult<BaseListResult<Attachment>> =
            ApiRepository.getInstance().getAttachments(offerId, size)
}
