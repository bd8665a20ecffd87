/*
 * A thin data layer for the question screen that holds the offer or seller being asked about. It
 * forwards each call to the ApiRepository or DataManager singletons and suspends until they
 * return. The presenter chooses which send method to call based on which of the two fields is set.
 */
package ua.com.eldera.shop.ui.market.question

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.GetUnreadMessagesCountResult
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.base.BaseModel

class QuestionModel(
    val offer: Offer? = null,
    val seller: Seller? = null
) : BaseModel() {

    suspend fun getUnreadMessagesCount(): ApiResult<GetUnreadMessagesCountResult> =
            ApiRepository.getInstance().getUnreadMessagesCount()

    /**
     * The presenter calls this only after a send succeeds and the unread count was fetched
     * successfully.
     */
    suspend fun saveUnreadCount(count: Int) {
        DataManager.getInstance().setUnreadMessagesCount(count)
    }

    suspend fun sendOfferQuestion(offerId: Int, question: String): ApiResult<MarketChatMessage> =
            ApiRepository.getInstance().addOfferQuestion(offerId, question)

    suspend fun sendSellerQuestion(sellerId: Int, question: String): ApiResult<MarketChatMessage> =
            ApiRepository.getInstance().addSellerQuestion(sellerId, question)
}
