/*
 * Declares the Retrofit interface through which the app reaches the retail server; it holds no
 * state, and Retrofit turns each suspend method into one HTTP request whose decoded body is
 * returned, while a non-2xx status throws instead. Most methods GET or POST against the base URL
 * itself and differ only in their m[...] key and the prebuilt request string. The rest use their
 * own paths under v2, goa, producer and rs, and take JSON bodies, path parts, query maps or plain
 * fields. Most methods have a default @Tag string that interceptors can read from the request.
 * @JvmSuppressWildcards keeps the Kotlin List and Map parameters as exact generic types for
 * Retrofit.
 */
package ua.com.eldera.shop.api.v2.retail

import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Tag
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.response.BaseResponse
import ua.com.eldera.shop.api.response.RetailResponseNew
import ua.com.eldera.shop.api.response.result.CheckoutDataResult
import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult
import ua.com.eldera.shop.api.response.result.GetTotalCostByDeliveryAndPaymentResult
import ua.com.eldera.shop.api.v2.model.GetUserPLActivityDataRecord
import ua.com.eldera.shop.api.v2.model.MainOffers
import ua.com.eldera.shop.api.v2.model.OfferService
import ua.com.eldera.shop.api.v2.model.SellerReview
import ua.com.eldera.shop.api.v2.model.ShopReview
import ua.com.eldera.shop.api.v2.model.base.RetailListResponseNewWrapper
import ua.com.eldera.shop.api.v2.model.base.RetailResponseNewWrapper
import ua.com.eldera.shop.api.v2.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.v2.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.v2.model.results.AddOrderMCResult
import ua.com.eldera.shop.api.v2.model.results.ChangeUserPasswordResult
import ua.com.eldera.shop.api.v2.model.results.CheckUserPasswordResult
import ua.com.eldera.shop.api.v2.model.results.DeliveryStatus
import ua.com.eldera.shop.api.v2.model.results.GetCartResult
import ua.com.eldera.shop.api.v2.model.results.GetCatalogFilterResult
import ua.com.eldera.shop.api.v2.model.results.GetChatResult
import ua.com.eldera.shop.api.v2.model.results.GetOffersByParamsResult
import ua.com.eldera.shop.api.v2.model.results.GetPersonalBlocksResult
import ua.com.eldera.shop.api.v2.model.results.GetPortalContentResult
import ua.com.eldera.shop.api.v2.model.results.GetPremiumSubscriptionResult
import ua.com.eldera.shop.api.v2.model.results.GetPromoFiltersResult
import ua.com.eldera.shop.api.v2.model.results.GetPromotionItemsByParamsResult
import ua.com.eldera.shop.api.v2.model.results.GetPromotionsFiltersResult
import ua.com.eldera.shop.api.v2.model.results.GetSizeConversionResult
import ua.com.eldera.shop.api.v2.model.results.GetUnreadMessagesCountResult
import ua.com.eldera.shop.api.v2.model.results.GetUserSubscribesResult
import ua.com.eldera.shop.api.v2.model.results.IsUserExistResult
import ua.com.eldera.shop.api.v2.model.results.ProducerFiltersResult
import ua.com.eldera.shop.api.v2.model.results.RegisterPromotionContestantResult
import ua.com.eldera.shop.api.v2.model.results.ResendConfirmUserEmailResult
import ua.com.eldera.shop.api.v2.model.results.RetrieveForgottenPasswordResult
import ua.com.eldera.shop.api.v2.model.results.SearchFiltersResult
import ua.com.eldera.shop.api.v2.model.results.SearchOffersResult
import ua.com.eldera.shop.api.v2.model.results.SearchSuggestResult
import ua.com.eldera.shop.api.v2.model.results.SellerFiltersResult
import ua.com.eldera.shop.api.v2.model.results.SessionResponse
import ua.com.eldera.shop.api.v2.model.results.VerifyPhoneResult
import ua.com.eldera.shop.api.v2.model.results.XlConfigResult
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.AccessoriesSection
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.BigBanner
import ua.com.eldera.shop.model.dto.Characteristic
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.ComplaintsReason
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.ContactChannel
import ua.com.eldera.shop.model.dto.FeedbackDepartment
import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.model.dto.GroupsInfo
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.MainBlock
import ua.com.eldera.shop.model.dto.MarketChat
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.PositionBanners
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.model.dto.PromotionSection
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.model.dto.VideoReview
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.model.dto.orders.OrderInfo

/**
 * The retail API of RetailApiRepository. Most calls are the shop's "method" calls: the server method is picked by
 * the "m[name]" key, whose value is the request that ParamsBuilder.toQuery() builds (already percent-encoded, so
 * it goes as it is); the answer is the method's envelope under "response" (RetailResponseNewWrapper). The
 * seller, chat and suggest calls ("rs/v1") answer {"error", "result"} (BaseResponse).
 */
@JvmSuppressWildcards
interface RetailApi {
    @FormUrlEncoded
    @POST(".")
    suspend fun addRecentOffers(
        @Field("m[addRecentOffers]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Any>

    /**
     * Uses the same form layout and tag as addRecentOffers. The result is untyped (Any), so
     * callers can rely only on the envelope.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun deleteRecentOffers(
        @Field("m[deleteRecentOffers]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Any>

    /**
     * This is one of three cart-editing posts (add, delete, edit) that share one form layout. Each
     * answers with an untyped result, not the cart that getCart and getUserCart return.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun addOfferToCart(
        @Field("m[addOfferToCart]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Any>

    /**
     * Has the same shape as addOfferToCart; only the m[...] key tells the server which change to
     * make.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun deleteOfferFromCart(
        @Field("m[deleteOfferFromCart]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Any>

    /**
     * Has the same form layout as the other two cart posts, with an untyped answer.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun editOfferInCart(
        @Field("m[editOfferInCart]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Any>

    /**
     * As a GET, this call sends the request in the URL query instead of a body, and encoded = true
     * again keeps the key and value as given. Kotlin tells it apart from the v2.1/cart/calculate
     * getCart by parameter types: a String here, and a purchase list plus seller there.
     */
    @GET(".")
    suspend fun getCart(
        @Query("m[getCart]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<GetCartResult>

    /**
     * Overloaded like getCart: this form takes the prebuilt method string, and the v2.1/cart form
     * takes a nullable user id.
     */
    @GET(".")
    suspend fun getUserCart(
        @Query("m[getUserCart]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<GetCartResult>

    /**
     * Posts one encoded field with the tag and reads an untyped result, as addUserMail and
     * cancelUserMailChange also do.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun changeUserMail(
        @Field("m[changeUserMail]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Any>

    @GET(".")
    suspend fun getPortalContent(
        @Query("m[getPortalContent]", encoded = true) request: String
    ): RetailResponseNewWrapper<GetPortalContentResult>

    /**
     * Unlike the mail calls, the answer decodes into a typed ChangeUserPasswordResult.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun changeUserPassword(
        @Field("m[changeUserPassword]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<ChangeUserPasswordResult>

    /**
     * Untagged GET whose result decodes straight into PositionBanners rather than a dedicated
     * result type.
     */
    @GET(".")
    suspend fun getPositionBanners(
        @Query("m[getPositionBanners]", encoded = true) request: String
    ): RetailResponseNewWrapper<PositionBanners>

    /**
     * Tagged GET answered with a typed CheckUserPasswordResult.
     */
    @GET(".")
    suspend fun checkUserPassword(
        @Query("m[checkUserPassword]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<CheckUserPasswordResult>

    /**
     * Tagged GET for the premium subscription page; buyPremiumSubscription and
     * payPremiumSubscription are its posts.
     */
    @GET(".")
    suspend fun getPremiumSubscriptionPage(
        @Query("m[getPremiumSubscriptionPage]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<GetPremiumSubscriptionResult>

    /**
     * Shares VerifyPhoneResult with verifyPhone, so both answers decode through one type.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun checkVerifyPhone(
        @Field("m[checkVerifyPhone]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<VerifyPhoneResult>

    /**
     * Tagged post answered with a typed RegisterPromotionContestantResult.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun registerPromotionContestant(
        @Field("m[registerPromotionContestant]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<RegisterPromotionContestantResult>

    /**
     * Uses a POST form even though the call reads checkout data, so the m[checkoutData] field
     * travels in the body.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun checkoutData(
        @Field("m[checkoutData]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<CheckoutDataResult>

    /**
     * Untagged GET answered in the list envelope of PromoInfo.
     */
    @GET(".")
    suspend fun getPromoInfo(
        @Query("m[getPromoInfo]", encoded = true) request: String
    ): RetailListResponseNewWrapper<PromoInfo>

    /**
     * Tagged post with an untyped result; only the envelope is meaningful to callers.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun registerNotificationServiceToken(
        @Field("m[registerNotificationServiceToken]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Any>

    /**
     * Uses a tagged GET, not a form post, though it triggers a resend.
     */
    @GET(".")
    suspend fun resendConfirmUserEmail(
        @Query("m[resendConfirmUserEmail]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<ResendConfirmUserEmailResult>

    /**
     * One of the few posts without a tag parameter, so its request carries no string tag.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun retrieveForgottenPassword(
        @Field("m[retrieveForgottenPassword]", encoded = true) request: String
    ): RetailResponseNewWrapper<RetrieveForgottenPasswordResult>

    /**
     * Tagged post with an untyped result.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun confirmPL(
        @Field("m[confirmPL]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Any>

    /**
     * The wishlist posts here (add, edit, delete and delete offers) all decode their answer as
     * Wishlist items in the list envelope.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun deleteOffersFromWishlist(
        @Field("m[deleteOffersFromWishlist]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<Wishlist>

    /**
     * Untagged GET; getPromotions and getUserPromotions decode into the same Promotion type.
     */
    @GET(".")
    suspend fun getPromotionInfo(
        @Query("m[getPromotionInfo]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Promotion>

    /**
     * Same form layout and answer type as the other wishlist posts.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun deleteWishlist(
        @Field("m[deleteWishlist]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<Wishlist>

    /**
     * Tagged post with an untyped result.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun deleteUserInfo(
        @Field("m[deleteUserInfo]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Any>

    /**
     * Untagged GET answered with a list of PromotionSection.
     */
    @GET(".")
    suspend fun getPromotionSections(
        @Query("m[getPromotionSections]", encoded = true) request: String
    ): RetailListResponseNewWrapper<PromotionSection>

    /**
     * Untagged GET answered with a single typed result, not the list envelope.
     */
    @GET(".")
    suspend fun getPromotionItemsByParams(
        @Query("m[getPromotionItemsByParams]", encoded = true) request: String
    ): RetailResponseNewWrapper<GetPromotionItemsByParamsResult>

    /**
     * Its name differs from getPromotionsFilters by one letter, but the two return different
     * types: a list of Filter here, and a GetPromotionsFiltersResult there.
     */
    @GET(".")
    suspend fun getPromotionFilters(
        @Query("m[getPromotionFilters]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Filter>

    /**
     * Untagged GET answered with the list envelope of Promotion.
     */
    @GET(".")
    suspend fun getPromotions(
        @Query("m[getPromotions]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Promotion>

    /**
     * Returns GetPromotionsFiltersResult in the single envelope; compare getPromotionFilters
     * above.
     */
    @GET(".")
    suspend fun getPromotionsFilters(
        @Query("m[getPromotionsFilters]", encoded = true) request: String
    ): RetailResponseNewWrapper<GetPromotionsFiltersResult>

    /**
     * A tagged GET that reads what addRecentOffers stores, decoded as Offer items.
     */
    @GET(".")
    suspend fun getRecentOffers(
        @Query("m[getRecentOffers]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<Offer>

    /**
     * Untagged post whose result is typed Unit, so only the envelope's fields are read.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun sendFeedback(
        @Field("m[sendFeedback]", encoded = true) request: String
    ): RetailResponseNewWrapper<Unit>

    /**
     * The offer-based GETs (related, sellers, similars, accessories, recommendations) all decode
     * into the list envelope of Offer.
     */
    @GET(".")
    suspend fun getRelatedByOffer(
        @Query("m[getRelatedByOffer]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Offer>

    /**
     * Untagged GET answered with one Seller in the single envelope.
     */
    @GET(".")
    suspend fun getSellerInfo(
        @Query("m[getSellerInfo]", encoded = true) request: String
    ): RetailResponseNewWrapper<Seller>

    /**
     * Tagged post sharing the wishlist answer type.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun editWishlist(
        @Field("m[editWishlist]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<Wishlist>

    /**
     * Untagged GET with a list of Offer as its answer.
     */
    @GET(".")
    suspend fun getSellersOffersByOfferId(
        @Query("m[getSellersOffersByOfferId]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Offer>

    /**
     * Untagged GET with a list of Offer as its answer.
     */
    @GET(".")
    suspend fun getSimilarsByOffer(
        @Query("m[getSimilarsByOffer]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Offer>

    /**
     * Answered with OfferService items rather than Offer.
     */
    @GET(".")
    suspend fun getServicesByOffer(
        @Query("m[getServicesByOffer]", encoded = true) request: String
    ): RetailListResponseNewWrapper<OfferService>

    /**
     * Tagged GET decoded as a list of ShopReview.
     */
    @GET(".")
    suspend fun getShopReviewPageInfo(
        @Query("m[getShopReviewPageInfo]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<ShopReview>

    /**
     * Tagged post typed Unit, like unsubscribeUser.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun subscribeUser(
        @Field("m[subscribeUser]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Unit>

    /**
     * Mirrors subscribeUser, with the same form layout and Unit result.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun unsubscribeUser(
        @Field("m[unsubscribeUser]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Unit>

    /**
     * Untagged GET answered with ContactChannel items.
     */
    @GET(".")
    suspend fun getSupportContacts(
        @Query("m[getSupportContacts]", encoded = true) request: String
    ): RetailListResponseNewWrapper<ContactChannel>

    /**
     * Untagged GET answered with a single GetSizeConversionResult.
     */
    @GET(".")
    suspend fun getSizeConversion(
        @Query("m[getSizeConversion]", encoded = true) request: String
    ): RetailResponseNewWrapper<GetSizeConversionResult>

    /**
     * Untagged GET answered with BigBanner items.
     */
    @GET(".")
    suspend fun getBigBanners(
        @Query("m[getBigBanners]", encoded = true) request: String
    ): RetailListResponseNewWrapper<BigBanner>

    /**
     * Answers with AccessoriesSection items; getAccessoriesByOffer returns the offers themselves.
     */
    @GET(".")
    suspend fun getAccessoriesSectionsByOffer(
        @Query("m[getAccessoriesSectionsByOffer]", encoded = true) request: String
    ): RetailListResponseNewWrapper<AccessoriesSection>

    /**
     * Untagged GET with a list of Offer as its answer.
     */
    @GET(".")
    suspend fun getAccessoriesByOffer(
        @Query("m[getAccessoriesByOffer]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Offer>

    /**
     * Tagged GET answered with GetTotalCostByDeliveryAndPaymentResult.
     */
    @GET(".")
    suspend fun getTotalCostByDeliveryAndPayment(
        @Query("m[getTotalCostByDeliveryAndPayment]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<GetTotalCostByDeliveryAndPaymentResult>

    /**
     * Untagged GET answered with a single GetCatalogFilterResult.
     */
    @GET(".")
    suspend fun getCatalogFilter(
        @Query("m[getCatalogFilter]", encoded = true) request: String
    ): RetailResponseNewWrapper<GetCatalogFilterResult>

    /**
     * Tagged post that decodes into VerifyPhoneResult, the type checkVerifyPhone also uses.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun verifyPhone(
        @Field("m[verifyPhone]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<VerifyPhoneResult>

    /**
     * Its list items are typed as the nested CheckoutOrdersResult.Order.Tranzzo.Card, the same
     * card type that the checkout result carries.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun addCardToken(
        @Field("m[addCardToken]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<CheckoutOrdersResult.Order.Tranzzo.Card>

    /**
     * Untagged GET answered with Characteristic items.
     */
    @GET(".")
    suspend fun getCharacteristicsByOffer(
        @Query("m[getCharacteristicsByOffer]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Characteristic>

    /**
     * Tagged GET answered with UserInfo items in the list envelope.
     */
    @GET(".")
    suspend fun getUserInfo(
        @Query("m[getUserInfo]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<UserInfo>

    /**
     * Untagged GET answered with a single XlConfigResult.
     */
    @GET(".")
    suspend fun xlConfig(
        @Query("m[xlConfig]", encoded = true) request: String
    ): RetailResponseNewWrapper<XlConfigResult>

    /**
     * Tagged post answered with Comment items.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun addComment(
        @Field("m[addComment]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<Comment>

    /**
     * Tagged GET that shares the Promotion type with the public promotion calls.
     */
    @GET(".")
    suspend fun getUserPromotions(
        @Query("m[getUserPromotions]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<Promotion>

    /**
     * Untagged GET answered with Comment items.
     */
    @GET(".")
    suspend fun getCommentsByIds(
        @Query("m[getCommentsByIds]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Comment>

    /**
     * Tagged GET answered with a single GetUserSubscribesResult.
     */
    @GET(".")
    suspend fun getUserSubscribes(
        @Query("m[getUserSubscribes]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<GetUserSubscribesResult>

    /**
     * Tagged post whose list items are untyped (Any).
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun addCommentComplaint(
        @Field("m[addCommentComplaint]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<Any>

    /**
     * Untagged GET answered with Comment items, like getCommentsByIds.
     */
    @GET(".")
    suspend fun getCommentsByOffer(
        @Query("m[getCommentsByOffer]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Comment>

    /**
     * Untagged GET answered with one Attachment in the single envelope.
     */
    @GET(".")
    suspend fun getVideoInfoByURL(
        @Query("m[getVideoInfoByURL]", encoded = true) request: String
    ): RetailResponseNewWrapper<Attachment>

    /**
     * Tagged post answered with Comment items.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun addCommentVote(
        @Field("m[addCommentVote]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<Comment>

    /**
     * Untagged GET answered with ComplaintsReason items.
     */
    @GET(".")
    suspend fun getCommentsComplaintsReasons(
        @Query("m[getCommentsComplaintsReasons]", encoded = true) request: String
    ): RetailListResponseNewWrapper<ComplaintsReason>

    /**
     * Untagged GET answered with VideoReview items.
     */
    @GET(".")
    suspend fun getVideoReviews(
        @Query("m[getVideoReviews]", encoded = true) request: String
    ): RetailListResponseNewWrapper<VideoReview>

    /**
     * Untagged GET whose result decodes as a list of Configurations.
     */
    @GET(".")
    suspend fun getConfigurations(
        @Query("m[getConfigurations]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Configurations>

    /**
     * Untagged GET answered with Video items.
     */
    @GET(".")
    suspend fun getVideosByOfferId(
        @Query("m[getVideosByOfferId]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Video>

    /**
     * Tagged GET answered with DeliveryStatus items.
     */
    @GET(".")
    suspend fun getDeliveriesStatuses(
        @Query("m[getDeliveriesStatuses]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<DeliveryStatus>

    /**
     * Tagged GET with a list of Offer as its answer.
     */
    @GET(".")
    suspend fun getWaitlistOffers(
        @Query("m[getWaitlistOffers]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<Offer>

    /**
     * Tagged post sharing the wishlist answer type.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun addOffersToWishlist(
        @Field("m[addOffersToWishlist]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<Wishlist>

    /**
     * Untagged GET answered with Section items.
     */
    @GET(".")
    suspend fun getFatMenu(
        @Query("m[getFatMenu]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Section>

    /**
     * Tagged post answered with a single AddOrderMCResult.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun addOrderMC(
        @Field("m[addOrderMC]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<AddOrderMCResult>

    /**
     * Untagged GET answered with FeedbackDepartment items.
     */
    @GET(".")
    suspend fun getFeedbackReasons(
        @Query("m[getFeedbackReasons]", encoded = true) request: String
    ): RetailListResponseNewWrapper<FeedbackDepartment>

    /**
     * This wishlist read is untagged, unlike getWishlists and getOffersByWishlistId.
     */
    @GET(".")
    suspend fun getWishlistByHash(
        @Query("m[getWishlistByHash]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Wishlist>

    /**
     * Tagged post with an untyped result.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun addOrderVote(
        @Field("m[addOrderVote]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Any>

    /**
     * Untagged GET answered with InfoPage items.
     */
    @GET(".")
    suspend fun getInfoPages(
        @Query("m[getInfoPages]", encoded = true) request: String
    ): RetailListResponseNewWrapper<InfoPage>

    /**
     * Its result is a plain List of UserInfo.Detail.Record inside the single envelope, not the
     * list envelope; setUserInfo answers the same way.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun addUserInfo(
        @Field("m[addUserInfo]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<List<UserInfo.Detail.Record>>

    /**
     * The only method whose request string is nullable. A null value leaves the m[setUserInfo]
     * field out of the form.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun setUserInfo(
        @Field("m[setUserInfo]", encoded = true) request: String?,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<List<UserInfo.Detail.Record>>

    /**
     * Tagged post with an untyped result.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun addUserMail(
        @Field("m[addUserMail]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Any>

    /**
     * An untagged GET whose result decodes in the list envelope of IsUserExistResult.
     */
    @GET(".")
    suspend fun isUserExist(
        @Query("m[isUserExist]", encoded = true) request: String
    ): RetailListResponseNewWrapper<IsUserExistResult>

    /**
     * Tagged GET sharing the Wishlist type with the wishlist posts.
     */
    @GET(".")
    suspend fun getWishlists(
        @Query("m[getWishlists]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<Wishlist>

    /**
     * Untagged GET answered with KitGroup items.
     */
    @GET(".")
    suspend fun getKitGroupsByOfferId(
        @Query("m[getKitGroupsByOfferId]", encoded = true) request: String
    ): RetailListResponseNewWrapper<KitGroup>

    /**
     * getOfferInfo and getOffersInfo both decode as lists of Offer.
     */
    @GET(".")
    suspend fun getOfferInfo(
        @Query("m[getOfferInfo]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Offer>

    /**
     * Untagged GET answered with Attachment items.
     */
    @GET(".")
    suspend fun getOfferCommentsGallery(
        @Query("m[getOfferCommentsGallery]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Attachment>

    /**
     * Untagged GET answered with MainBlock items.
     */
    @GET(".")
    suspend fun getMainBlock(
        @Query("m[getMainBlock]", encoded = true) request: String
    ): RetailListResponseNewWrapper<MainBlock>

    /**
     * Answered with a single GetOffersByParamsResult, not the list envelope.
     */
    @GET(".")
    suspend fun getOffersByParams(
        @Query("m[getOffersByParams]", encoded = true) request: String
    ): RetailResponseNewWrapper<GetOffersByParamsResult>

    /**
     * Untagged GET answered with GroupsInfo items.
     */
    @GET(".")
    suspend fun getOffersGroupsInfo(
        @Query("m[getOffersGroupsInfo]", encoded = true) request: String
    ): RetailListResponseNewWrapper<GroupsInfo>

    /**
     * Tagged GET with a list of Offer as its answer.
     */
    @GET(".")
    suspend fun getOffersByWishlistId(
        @Query("m[getOffersByWishlistId]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<Offer>

    /**
     * Tagged post; buyPremiumSubscription and payPremiumSubscription both decode into OrderInfo.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun buyPremiumSubscription(
        @Field("m[buyPremiumSubscription]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<OrderInfo>

    /**
     * Untagged GET with a list of Offer as its answer.
     */
    @GET(".")
    suspend fun getOfferRecommendations(
        @Query("m[getOfferRecommendations]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Offer>

    /**
     * Tagged post sharing the wishlist answer type.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun addWishlist(
        @Field("m[addWishlist]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<Wishlist>

    /**
     * Untagged GET with a list of Offer as its answer.
     */
    @GET(".")
    suspend fun getOffersInfo(
        @Query("m[getOffersInfo]", encoded = true) request: String
    ): RetailListResponseNewWrapper<Offer>

    /**
     * Tagged post with an untyped result.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun cancelUserMailChange(
        @Field("m[cancelUserMailChange]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Any>

    /**
     * Tagged GET answered with OrderInfo items.
     */
    @GET(".")
    suspend fun getOrderInfoById(
        @Query("m[getOrderInfoById]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<OrderInfo>

    /**
     * Tagged post answered with a single OrderInfo.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun payPremiumSubscription(
        @Field("m[payPremiumSubscription]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<OrderInfo>

    /**
     * Tagged GET answered with Order items from the orders package.
     */
    @GET(".")
    suspend fun getOrders(
        @Query("m[getOrders]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNewWrapper<Order>

    /**
     * Tagged post with an untyped result.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun changeUserLoginPhone(
        @Field("m[changeUserLoginPhone]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Any>

    /**
     * Tagged GET answered with a single GetPersonalBlocksResult.
     */
    @GET(".")
    suspend fun getPersonalBlocks(
        @Query("m[getPersonalBlocks]", encoded = true) request: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<GetPersonalBlocksResult>

    /** The purchases go as the JSON body, as the app's local cart does; seller as a query parameter. */
    @POST("v2.1/cart/calculate")
    suspend fun getCart(
        @Body purchases: List<CartPurchase>,
        @Query("seller") seller: Int?
    ): RetailResponseNewWrapper<GetCartResult>

    /**
     * A null userId leaves user_id out of the query. This overload is tagged, while the
     * v2.1/cart/calculate getCart is not.
     */
    @GET("v2.1/cart")
    suspend fun getUserCart(
        @Query("user_id") userId: Int?,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<GetCartResult>

    /** The ids go as the form's offers_ids[] fields; a null list sends none. */
    @FormUrlEncoded
    @POST("v2/recent-offers/add")
    suspend fun addRecentOffers(
        @Field("offers_ids[]") ids: List<Int>?,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Any>

    /**
     * Takes no argument but the tag. The path has no leading slash, so it is appended to the base
     * URL's path.
     */
    @GET("get_session_data/")
    suspend fun getSessionData(
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<SessionData>

    @Multipart
    @POST(".")
    suspend fun addCommentAttachments(
        @Part parts: List<MultipartBody.Part>,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNewWrapper<Any>

    @GET("goa/v3/promo/{name}/filters")
    suspend fun getPromoFilters(
        @Path("name") promoName: String,
        @QueryMap(encoded = true) params: Map<String, String>
    ): RetailResponseNewWrapper<GetPromoFiltersResult>

    /**
     * Retrofit percent-encodes promoName into the path; the call takes no query.
     */
    @GET("goa/v3/promo/{name}/main-offers")
    suspend fun getPromoMainOffers(
        @Path("name") promoName: String
    ): RetailListResponseNewWrapper<MainOffers>

    /**
     * The encoded query map is sent as given, so the caller escapes every key and value.
     */
    @GET("goa/v3/promo/offers")
    suspend fun getPromoOffers(
        @QueryMap(encoded = true) params: Map<String, String>
    ): RetailListResponseNewWrapper<MainOffers.PromoOffer>

    /**
     * Takes an already escaped query map like searchFilters and answers with a single
     * SearchOffersResult.
     */
    @GET("v2/search")
    suspend fun searchOffers(
        @QueryMap(encoded = true) params: Map<String, String>
    ): RetailResponseNewWrapper<SearchOffersResult>

    /**
     * Takes an already escaped query map like searchOffers.
     */
    @GET("v2/search/filters")
    suspend fun searchFilters(
        @QueryMap(encoded = true) params: Map<String, String>
    ): RetailResponseNewWrapper<SearchFiltersResult>

    /**
     * The query text is marked encoded, so the caller must escape it. A raw & or space would
     * otherwise split the parameter or break the URL.
     */
    @GET("v2/search/suggestions")
    suspend fun searchSuggest(
        @Query("query", encoded = true) query: String
    ): RetailResponseNewWrapper<SearchSuggestResult>

    /**
     * Sends its encoded map as given, like the search calls.
     */
    @GET("producer/get_producer_filters/")
    suspend fun producerFilters(
        @QueryMap(encoded = true) params: Map<String, String>
    ): RetailResponseNewWrapper<ProducerFiltersResult>

    /**
     * Answered with the list envelope of Offer.
     */
    @GET("producer/get_producer_offers/")
    suspend fun producerOffers(
        @QueryMap(encoded = true) params: Map<String, String>
    ): RetailListResponseNewWrapper<Offer>

    /**
     * The body object is serialized by Retrofit's configured converter. The answer decodes as
     * RetailResponseNew directly, not through RetailResponseNewWrapper.
     */
    @POST("v2.6.9/checkout/calculate")
    suspend fun checkoutOrders(
        @Body body: CalculateOrdersRequest,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNew<CheckoutOrdersResult>

    /**
     * Paired with checkoutOrders: both use the v2.6.9 checkout paths, are tagged, and decode as
     * RetailResponseNew.
     */
    @POST("v2.6.9/checkout/save")
    suspend fun saveOrders(
        @Body body: SaveOrdersRequest,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNew<ua.com.eldera.shop.api.v2.model.results.SaveOrdersResult>

    /** Signs the device in with a session of the given type. */
    @FormUrlEncoded
    @POST("v2/oauth")
    suspend fun authorizeUser(
        @Field("type") type: String,
        @Tag tag: String = "SESSION"
    ): SessionResponse

    /**
     * The rs/v1 path is relative and is appended to the base URL's path. Paging uses an offset,
     * not a page number as in getChatList.
     */
    @GET("rs/v1/seller/GetReviews/")
    suspend fun getSellerReviews(
        @Query("seller_name", encoded = true) sellerName: String,
        @Query("offset") offset: Int
    ): BaseResponse<BaseListResult<SellerReview>>

    /**
     * The options map is sent unescaped and answers in the {error, result} BaseResponse form.
     */
    @GET("rs/v1/seller/GetFilters/")
    suspend fun sellerFilters(
        @QueryMap(encoded = true) options: Map<String, String>
    ): BaseResponse<SellerFiltersResult>

    /**
     * Same encoded options map as sellerFilters; the offers come in BaseListResult.
     */
    @GET("rs/v1/seller/GetOffers/")
    suspend fun sellerOffers(
        @QueryMap(encoded = true) options: Map<String, String>
    ): BaseResponse<BaseListResult<Offer>>

    /**
     * Retrofit does not escape title, so the caller must. locality_id is an Int and needs no
     * escaping.
     */
    @GET("rs/v1/StreetsSuggest/")
    suspend fun streetsSuggest(
        @Query("locality_id") localityId: Int,
        @Query("title", encoded = true) title: String
    ): BaseResponse<BaseListResult<Street>>

    /** A null name is left out of the query. */
    @GET("rs/v1/LocalitiesSuggest/")
    suspend fun localitiesSuggest(
        @Query("name", encoded = true) name: String?
    ): BaseResponse<BaseListResult<LocalityAddress>>

    /**
     * The leading slash makes this path replace the base URL's path from the host root. These
     * rs/v1.1 calls therefore ignore any path prefix in the base URL, unlike the rs/v1 calls
     * above.
     */
    @GET("/rs/v1.1/market/GetChatList/")
    suspend fun getChatList(
        @Query("page") page: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<BaseListResult<MarketChat>>

    /**
     * Tagged GET of one chat by id, resolved from the host root.
     */
    @GET("/rs/v1.1/market/GetChat/")
    suspend fun getChat(
        @Query("id") id: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<GetChatResult>

    /**
     * Takes only the tag and decodes a GetUnreadMessagesCountResult.
     */
    @GET("/rs/v1.1/market/GetUnreadMessagesCount/")
    suspend fun getUnreadMessagesCount(
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<GetUnreadMessagesCountResult>

    /**
     * Tagged GET from the host root, answered in BaseListResult.
     */
    @GET("/rs/v1.1/pl/GetUserPLActivityData/")
    suspend fun getUserPLActivityData(
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<BaseListResult<GetUserPLActivityDataRecord>>

    /**
     * Neither field is marked encoded, so Retrofit form-encodes the body text itself, whatever
     * characters it holds.
     */
    @FormUrlEncoded
    @POST("/rs/v1.1/market/AddChatMessage/")
    suspend fun addChatMessage(
        @Field("id") id: Int,
        @Field("body") body: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<MarketChatMessage>

    /** A null body is left out of the form. */
    @FormUrlEncoded
    @POST("/rs/v1.1/market/AddSellerQuestion/")
    suspend fun addSellerQuestion(
        @Field("id") id: Int,
        @Field("body") body: String?,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<MarketChatMessage>

    /** The answer is the question's message itself. */
    @FormUrlEncoded
    @POST("/rs/v1.1/market/AddOfferQuestion/")
    suspend fun addOfferQuestion(
        @Field("id") id: Int,
        @Field("body") body: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): MarketChatMessage
}
