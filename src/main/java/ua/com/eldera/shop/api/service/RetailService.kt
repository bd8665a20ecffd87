/*
 * Declares the Retrofit calls the app makes to the retail backend as suspend functions, so each
 * call returns the decoded body or throws when the request fails. Most calls go to the base URL
 * itself (".") and send one pre-encoded argument under a parameter named "m[<method>]": as a query
 * parameter for GET calls and as a form field for POST calls. The other calls use fixed REST-style
 * paths with ordinary query, form or multipart parameters, and most of them return BaseResponse or
 * BaseListResponse. Many calls attach the String tag "TAG_NEEDS_AUTH" to the OkHttp request by
 * default, where interceptors can find it through request.tag(String::class.java).
 */
package ua.com.eldera.shop.api.service

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Tag
import okhttp3.MultipartBody
import okhttp3.RequestBody
import ua.com.eldera.shop.api.response.BaseListResponse
import ua.com.eldera.shop.api.response.BaseResponse
import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.api.response.result.ChangeUserPasswordResult
import ua.com.eldera.shop.api.response.result.CheckUserPasswordResult
import ua.com.eldera.shop.api.response.result.GetChatListResult
import ua.com.eldera.shop.api.response.result.GetChatResult
import ua.com.eldera.shop.api.response.result.GetPersonalBlocksResult
import ua.com.eldera.shop.api.response.result.GetPortalContentResult
import ua.com.eldera.shop.api.response.result.GetUnreadMessagesCountResult
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult
import ua.com.eldera.shop.api.response.result.ProducerFiltersResult
import ua.com.eldera.shop.api.response.result.ProducerOffersResult
import ua.com.eldera.shop.api.response.result.ResendConfirmUserEmailResult
import ua.com.eldera.shop.api.response.result.RetrieveForgottenPasswordResult
import ua.com.eldera.shop.api.response.result.SellerFiltersResult
import ua.com.eldera.shop.api.response.result.SellerOffersResult
import ua.com.eldera.shop.api.response.result.SellerReviewsResult
import ua.com.eldera.shop.model.dto.AccessoriesSection
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.model.dto.ShopReview
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.model.dto.Video

/**
 * Stops Kotlin from putting wildcards into the generic parameter types of the compiled method
 * signatures, so Retrofit's reflection reads plain types such as Map<String, String> and
 * List<MultipartBody.Part>.
 */
@JvmSuppressWildcards
interface RetailService {
    /**
     * With encoded = true, Retrofit puts the request string into the form body without escaping
     * it, so the caller must already have URL-encoded it. For example, a raw "&" or "=" in the
     * value would split it into extra form fields. The Tag parameter has a default value, so
     * callers normally leave it out and the request always carries "TAG_NEEDS_AUTH".
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun addOrderVote(
        @Field("m[addOrderVote]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Any>

    @FormUrlEncoded
    @POST(".")
    suspend fun addRecentOffers(
        @Field("m[addRecentOffers]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Any>

    @FormUrlEncoded
    @POST(".")
    suspend fun addUserInfo(
        @Field("m[addUserInfo]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<List<UserInfo.Detail.Record>>

    @FormUrlEncoded
    @POST(".")
    suspend fun cancelUserMailChange(
        @Field("m[cancelUserMailChange]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Any>

    @FormUrlEncoded
    @POST(".")
    suspend fun changeUserMail(
        @Field("m[changeUserMail]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Any>

    @FormUrlEncoded
    @POST(".")
    suspend fun changeUserPassword(
        @Field("m[changeUserPassword]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<ChangeUserPasswordResult>

    /**
     * Unlike the other account-changing calls, this one is a GET, so its pre-encoded argument
     * becomes part of the request URL's query string instead of the body.
     */
    @GET(".")
    suspend fun checkUserPassword(
        @Query("m[checkUserPassword]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<CheckUserPasswordResult>

    @FormUrlEncoded
    @POST(".")
    suspend fun confirmPL(
        @Field("m[confirmPL]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Any>

    @FormUrlEncoded
    @POST(".")
    suspend fun deleteRecentOffers(
        @Field("m[deleteRecentOffers]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Any>

    @FormUrlEncoded
    @POST(".")
    suspend fun deleteUserInfo(
        @Field("m[deleteUserInfo]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Any>

    /**
     * Catalogue lookups like this one have no Tag parameter, so their requests carry no
     * "TAG_NEEDS_AUTH" tag for interceptors to find.
     */
    @GET(".")
    suspend fun getAccessoriesByOffer(
        @Query("m[getAccessoriesByOffer]", encoded = true) request: String
    ): RetailListResponse<Offer>

    @GET(".")
    suspend fun getAccessoriesSectionsByOffer(
        @Query("m[getAccessoriesSectionsByOffer]", encoded = true) request: String
    ): RetailListResponse<AccessoriesSection>

    @GET(".")
    suspend fun getConfigurations(
        @Query("m[getConfigurations]", encoded = true) request: String
    ): RetailListResponse<Configurations>

    @GET(".")
    suspend fun getFatMenu(
        @Query("m[getFatMenu]", encoded = true) request: String
    ): RetailListResponse<Section>

    @GET(".")
    suspend fun getKitGroupsByOfferId(
        @Query("m[getKitGroupsByOfferId]", encoded = true) request: String
    ): RetailListResponse<KitGroup>

    @GET(".")
    suspend fun getOfferRecommendations(
        @Query("m[getOfferRecommendations]", encoded = true) request: String
    ): RetailListResponse<Offer>

    @GET(".")
    suspend fun getOffersInfo(
        @Query("m[getOffersInfo]", encoded = true) request: String
    ): RetailListResponse<Offer>

    /**
     * These two calls return RetailResponse with a single result object, whereas the neighbouring
     * catalogue calls return RetailListResponse.
     */
    @GET(".")
    suspend fun getPersonalBlocks(
        @Query("m[getPersonalBlocks]", encoded = true) request: String
    ): RetailResponse<GetPersonalBlocksResult>

    @GET(".")
    suspend fun getPortalContent(
        @Query("m[getPortalContent]", encoded = true) request: String
    ): RetailResponse<GetPortalContentResult>

    @GET(".")
    suspend fun getPromoInfo(
        @Query("m[getPromoInfo]", encoded = true) request: String
    ): RetailListResponse<PromoInfo>

    @GET(".")
    suspend fun getPromotionInfo(
        @Query("m[getPromotionInfo]", encoded = true) request: String
    ): RetailListResponse<Promotion>

    @GET(".")
    suspend fun getRecentOffers(
        @Query("m[getRecentOffers]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponse<Offer>

    @GET(".")
    suspend fun getRelatedByOffer(
        @Query("m[getRelatedByOffer]", encoded = true) request: String
    ): RetailListResponse<Offer>

    /**
     * The relative path has no leading slash, so Retrofit resolves it against the base URL's own
     * path. If the base URL ends in "api/", the request goes to "api/rs/v1/seller/GetReviews/" on
     * the same host. Because the QueryMap uses encoded = true, each key and value goes into the
     * URL unescaped.
     */
    @GET("rs/v1/seller/GetReviews/")
    suspend fun getSellerReviews(
        @QueryMap(encoded = true) options: Map<String, String>
    ): BaseResponse<SellerReviewsResult>

    @GET(".")
    suspend fun getServicesByOffer(
        @Query("m[getServicesByOffer]", encoded = true) request: String
    ): RetailListResponse<OfferService>

    /**
     * Sends no "m[...]" argument at all. The fixed path and the auth tag alone identify the
     * request, and the response is still decoded as a RetailResponse.
     */
    @GET("get_session_data/")
    suspend fun getSessionData(
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<SessionData>

    @GET(".")
    suspend fun getShopReviewPageInfo(
        @Query("m[getShopReviewPageInfo]", encoded = true) request: String
    ): RetailListResponse<ShopReview>

    @GET(".")
    suspend fun getUserInfo(
        @Query("m[getUserInfo]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponse<UserInfo>

    @GET(".")
    suspend fun getUserPromotions(
        @Query("m[getUserPromotions]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponse<Promotion>

    @GET(".")
    suspend fun getUserSubscribes(
        @Query("m[getUserSubscribes]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<GetUserSubscribesResult>

    @GET(".")
    suspend fun getVideoInfoByURL(
        @Query("m[getVideoInfoByURL]", encoded = true) request: String
    ): RetailResponse<Attachment>

    @GET(".")
    suspend fun getVideosByOfferId(
        @Query("m[getVideosByOfferId]", encoded = true) request: String
    ): RetailListResponse<Video>

    /**
     * The caller must pass the locality name already percent-encoded, because encoded = true stops
     * Retrofit from escaping it. The result is decoded as a BaseListResponse, not as a
     * RetailListResponse.
     */
    @GET("rs/v1/LocalitiesSuggest/")
    suspend fun localitiesSuggest(
        @Query("name", encoded = true) name: String
    ): BaseListResponse<LocalityAddress>

    /**
     * The producer endpoints use fixed paths like the "rs/v1" calls, but their responses are
     * decoded as RetailResponse rather than BaseResponse.
     */
    @GET("rozetka/producer/get_producer_filters/")
    suspend fun producerFilters(
        @QueryMap(encoded = true) options: Map<String, String>
    ): RetailResponse<ProducerFiltersResult>

    @GET("rozetka/producer/get_producer_offers/")
    suspend fun producerOffers(
        @QueryMap(encoded = true) options: Map<String, String>
    ): RetailResponse<ProducerOffersResult>

    @GET(".")
    suspend fun resendConfirmUserEmail(
        @Query("m[resendConfirmUserEmail]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<ResendConfirmUserEmailResult>

    /**
     * Sends the auth tag by default, just like the calls that need a signed-in user.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun retrieveForgottenPassword(
        @Field("m[retrieveForgottenPassword]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<RetrieveForgottenPasswordResult>

    @GET("rs/v1/seller/GetFilters/")
    suspend fun sellerFilters(
        @QueryMap(encoded = true) options: Map<String, String>
    ): BaseResponse<SellerFiltersResult>

    @GET("rs/v1/seller/GetOffers/")
    suspend fun sellerOffers(
        @QueryMap(encoded = true) options: Map<String, String>
    ): BaseResponse<SellerOffersResult>

    /**
     * Returns the same List<UserInfo.Detail.Record> payload as addUserInfo, so both calls can
     * share one result handler.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun setUserInfo(
        @Field("m[setUserInfo]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<List<UserInfo.Detail.Record>>

    /**
     * When localityMdmId is null, Retrofit leaves the "locality_mdm_id" query parameter out
     * entirely. It is not marked encoded, so Retrofit escapes it, while title must arrive already
     * encoded.
     */
    @GET("rs/v1/StreetsSuggest/")
    suspend fun streetsSuggest(
        @Query("locality_mdm_id") localityMdmId: String?,
        @Query("title", encoded = true) title: String
    ): BaseListResponse<Street>

    /**
     * The payload type is Unit, so only the response wrapper carries anything the caller can use;
     * no result object is decoded.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun subscribeUser(
        @Field("m[subscribeUser]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Unit>

    @FormUrlEncoded
    @POST(".")
    suspend fun unsubscribeUser(
        @Field("m[unsubscribeUser]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Unit>
    
    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path the
     * base URL has. If the base URL ends in "api/", the request still goes to
     * "/rs/v1.1/market/GetChatList/". The page number is sent as a plain "page" query parameter.
     */
    @GET("/rs/v1.1/market/GetChatList/")
    suspend fun getChatList(
        @Query("page") page: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<GetChatListResult>

    /**
     * The chat id travels as an ordinary escaped "id" query parameter, with none of the "m[...]"
     * wrapping used by the "." calls.
     */
    @GET("/rs/v1.1/market/GetChat/")
    suspend fun getChat(
        @Query("id") id: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<GetChatResult>

    /**
     * Takes no arguments besides the tag. The count comes back inside the BaseResponse result.
     */
    @GET("/rs/v1.1/market/GetUnreadMessagesCount/")
    suspend fun getUnreadMessagesCount(
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<GetUnreadMessagesCountResult>

    /**
     * The id and body fields are not marked encoded, so Retrofit form-encodes them itself. Callers
     * pass the raw question text.
     */
    @FormUrlEncoded
    @POST("/rs/v1.1/market/AddOfferQuestion/")
    suspend fun addOfferQuestion(
        @Field("id") id: Int,
        @Field("body") body: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<MarketChatMessage>

    /**
     * Matches addOfferQuestion field for field and differs only in the endpoint path.
     */
    @FormUrlEncoded
    @POST("/rs/v1.1/market/AddSellerQuestion/")
    suspend fun addSellerQuestion(
        @Field("id") id: Int,
        @Field("body") body: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<MarketChatMessage>

    @Multipart
    @POST("/rs/v1.1/market/AddChatMessage/")
    suspend fun addChatMessage(
        @Part("id") id: RequestBody,
        @Part("body") body: RequestBody,
        @Part files: List<MultipartBody.Part>?,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<MarketChatMessage>
}
