/*
 * Holds one offer's attachment state, namely the loaded attachments, their comments and a total
 * that stays -1 until set, and forwards gallery requests to ApiManager. loadComments passes only
 * count, page and the callback, and results arrive through that callback.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.attachments

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.GetOfferCommentsGalleryResponse
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.base.BaseModel

class AttachmentsModel(val offerId: Int) : BaseModel() {
    private var position: Int = 0
    val attachments = arrayListOf<Attachment>()
    var total: Int = -1
    val comments = arrayListOf<Comment>()

    fun loadComments(count: Int, page: Int, apiCallback: ApiCallback<GetOfferCommentsGalleryResponse>) {
        ApiManager.getInstance().getOfferCommentsGallery(count, page, apiCallback)
    }
}
