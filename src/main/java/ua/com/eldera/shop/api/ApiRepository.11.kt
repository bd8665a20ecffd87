package ua.com.eldera.shop.api

import app.api.PushApi
import app.api.ShopApi
import okhttp3.MultipartBody
import okhttp3.RequestBody
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.model.dto.NewComment
import app.upload.FileRequestBody

/**
 * Each method forwards one ShopApi call through a wrapper, and its return type is inferred from
 * that wrapper, so switching between executeRequest, executeRequestXlResponse and
 * executeRequestBaseResponse changes the method's public signature for every caller.
 */
class ApiRepository(
    private val apiService: ShopApi,
    private val dataSource: PushApi,
) {

    suspend fun userCart() =
        executeRequestXlResponse { apiService.userCart() }

    suspend fun addChatMessage(
        id: RequestBody,
        body: RequestBody,
        attachments: List<MultipartBody.Part>,
    ) = executeRequestBaseResponse { apiService.addChatMessage(id, body, attachments) }

    suspend fun deleteAccount(reason: String) =
        executeRequestXlResponse { apiService.deleteAccount(reason) }

    suspend fun getShopReviewPageInfo(id: Int) =
        executeRequest { apiService.getShopReviewPageInfo(id) }

    suspend fun programLoyaltyHistory(page: Int) =
        executeRequestXlResponse { apiService.getLoyaltyHistory(page) }

    suspend fun userComparisons() =
        executeRequestXlResponse { apiService.getUserComparisons() }

    suspend fun addComment(comment: NewComment) =
        executeRequest { apiService.addComment(comment) }

    suspend fun deleteAccountReasons() =
        executeRequestXlResponse { apiService.getDeleteAccountReasons() }

    suspend fun getUserPromotions(id: Int) =
        executeRequest { apiService.getUserPromotions(id) }

    suspend fun programLoyaltyInfo() =
        executeRequestXlResponse { apiService.getLoyaltyInfo() }

    // Non-suspending call, executed by the caller
    fun sessionCall(sessionRequest: SessionRequest) = apiService.userToken(sessionRequest)

    suspend fun addCommentAttachments(
        commentId: Int,
        isPrivate: Boolean,
        attachments: List<MultipartBody.Part>,
        listener: FileRequestBody.ProgressListener,
    ) = executeRequest {
        // Named arguments keep each value bound to its parameter even if the ShopApi parameter
        // order changes.
        apiService.addCommentAttachments(
            commentId = commentId,
            isPrivate = isPrivate,
            attachments = attachments,
            listener = listener,
        )
    }

    suspend fun deleteComment(commentId: Int) =
        executeRequestXlResponse { apiService.deleteComment(commentId) }

    /**
     * A fresh ParamsBuilder with nothing added is built on every call, so this request never
     * carries caller-supplied parameters.
     */
    suspend fun getUserSubscribes() =
        executeRequest { apiService.getUserSubscribes(ParamsBuilder().build()) }

    suspend fun prolongOrder(orderId: Int) =
        executeRequestXlResponse { apiService.prolongOrder(orderId) }

    suspend fun usersCounters() = executeRequestXlResponse { apiService.usersCounters() }

    suspend fun addCommentComplaint(
        commentId: Int,
        reason: String,
        attachments: List<MultipartBody.Part>,
    ) = executeRequest { apiService.addCommentComplaint(commentId, reason, attachments) }

    suspend fun deleteComparisonOffers(offerIds: List<Int>) =
        executeRequestXlResponse { apiService.deleteComparisonOffers(offerIds) }

}
