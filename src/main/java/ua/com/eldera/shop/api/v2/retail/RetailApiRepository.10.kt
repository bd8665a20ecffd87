package ua.com.eldera.shop.api.v2.retail

import java.io.File
import javax.inject.Singleton
import okhttp3.MultipartBody
import ua.com.eldera.shop.api.ProgressRequestBody
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.results.GetUserSubscribesResult
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.ComplaintsReason
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.model.dto.VideoReview

@Singleton
class RetailApiRepository(private val retailApi: RetailApi, private val xlApi: XlApi) {

    companion object {

        @Volatile
        private lateinit var instance: RetailApiRepository

        /**
         * Throws if no repository has been constructed yet, because the lateinit instance is only
         * set from init.
         */
        fun getInstance(): RetailApiRepository {
            return instance
        }
    }

    init {
        // Each new construction replaces the instance that getInstance returns; @Volatile makes
        // that write visible to other threads.
        instance = this
    }

    suspend fun addCommentAttachments(
            commentId: Int,
            hasMoreAttachments: Boolean,
            files: List<File>,
            uploadFilesListener: ProgressRequestBody.UploadListener
    ): NetworkResult<Any> {
        return safeRetailApiCall {
            val paramsBuilder = ParamsBuilder()
            paramsBuilder.put("comment_id", commentId)
            paramsBuilder.put("has_more_attachments", hasMoreAttachments)
            val paramsQueryAppId = paramsBuilder.toQuery()
            val uploadParts = ArrayList<MultipartBody.Part>()
            // The list index becomes the part name: three files go out as images[0], images[1] and
            // images[2]. An empty list sends only the params part.
            files.forEachIndexed { index, file ->
                val requestBody = ProgressRequestBody.create("image/jpeg", file)
                // One listener is shared by every file, so it gets progress from each file's body
                // in turn.
                requestBody.setUploadListener(uploadFilesListener)
                val multipartFile = MultipartBody.Part.createFormData(String.format("images[%d]", index), file.name, requestBody)
                uploadParts.add(multipartFile)
            }
            // The parameters travel as one more form field after the image parts, not in the URL.
            uploadParts.add(MultipartBody.Part.createFormData("m[addCommentAttachments]", paramsQueryAppId))
            retailApi.addCommentAttachments(uploadParts)
        }
    }

    suspend fun getCommentsByIds(ids: List<Int>): NetworkResult<BaseListResult<Comment>> {
        return safeRetailApiCall {
            val paramsBuilder = ParamsBuilder()
            paramsBuilder.put("ids", ids)
            val paramsQueryAppId = paramsBuilder.toQuery()
            retailApi.getCommentsByIds(paramsQueryAppId)
        }
    }

    suspend fun getUserSubscribes(): NetworkResult<GetUserSubscribesResult> {
        return safeRetailApiCall {
            val paramsBuilder = ParamsBuilder()
            val paramsQueryAppId = paramsBuilder.toQuery()
            retailApi.getUserSubscribes(paramsQueryAppId)
        }
    }

    suspend fun addCommentComplaint(commentId: Int, complaintText: String, complaintReasonsIds: List<Int>): NetworkResult<BaseListResult<Any>> {
        return safeRetailApiCall {
            val paramsBuilder = ParamsBuilder()
            paramsBuilder.put("comment_id", commentId)
            paramsBuilder.put("complaint_text", complaintText)
            paramsBuilder.put("complaint_reasons_ids", complaintReasonsIds)
            val paramsQueryAppId = paramsBuilder.toQuery()
            retailApi.addCommentComplaint(paramsQueryAppId)
        }
    }

    suspend fun getCommentsByOffer(offerId: Int, order: String, offset: Int): NetworkResult<BaseListResult<Comment>> {
        return safeRetailApiCall {
            val paramsBuilder = ParamsBuilder()
            paramsBuilder.put("offer_id", offerId)
            paramsBuilder.put("order", order)
            paramsBuilder.offset = offset
            // Page size is fixed at 36, so the caller's next page starts at offset + 36, for
            // example 0, 36, 72.
            paramsBuilder.limit = 36
            retailApi.getCommentsByOffer(paramsBuilder.toQuery())
        }
    }

    suspend fun getVideoInfoByURL(url: String): NetworkResult<Attachment> {
        return safeRetailApiCall {
            val paramsBuilder = ParamsBuilder()
            paramsBuilder.put("url", url)
            retailApi.getVideoInfoByURL(paramsBuilder.toQuery())
        }
    }

    suspend fun addCommentVote(commentId: Int, vote: String): NetworkResult<BaseListResult<Comment>> {
        return safeRetailApiCall {
            val paramsBuilder = ParamsBuilder()
            paramsBuilder.put("comment_id", commentId)
            paramsBuilder.put("vote", vote)
            retailApi.addCommentVote(paramsBuilder.toQuery())
        }
    }

    suspend fun getCommentsComplaintsReasons(): NetworkResult<BaseListResult<ComplaintsReason>> {
        return safeRetailApiCall {
            val paramsBuilder = ParamsBuilder()
            retailApi.getCommentsComplaintsReasons(paramsBuilder.toQuery())
        }
    }

    suspend fun getVideoReviews(): NetworkResult<BaseListResult<VideoReview>> {
        return safeRetailApiCall {
            val paramsBuilder = ParamsBuilder()
            retailApi.getVideoReviews(paramsBuilder.toQuery())
        }
    }

    suspend fun addOfferQuestion(id: Int, body: String): NetworkResult<MarketChatMessage> {
        // Unlike the other calls, this one uses safeApiCall and passes id and body directly,
        // without a ParamsBuilder query.
        return safeApiCall {
            retailApi.addOfferQuestion(id, body)
        }
    }

    suspend fun getConfigurations(): NetworkResult<BaseListResult<Configurations>> {
        return safeRetailApiCall {
            retailApi.getConfigurations(ParamsBuilder().toQuery())
        }
    }
}
