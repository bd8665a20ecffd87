/*
 * Declares, for Retrofit, the HTTP calls the shop app makes, as one interface whose implementation
 * Retrofit builds at runtime from the annotations. The paths and return types show three kinds of
 * backend. Versioned REST paths such as v2 or v2.4 answer in XlResponse or XlListResponse. The
 * v1/touch and goa/v1/touch gateways pick a method by an "m[name]" query or form field and answer
 * in RetailResponse or RetailListResponse. The rs paths answer in BaseResponse or
 * BaseListResponse. Most calls are suspend functions that return the decoded body and throw on a
 * non-2xx status; two token calls return Call and getByUrl returns the raw Response. Many calls
 * carry a String @Tag, "SESSION" or "TAG_NEEDS_AUTH", which Retrofit attaches to the OkHttp
 * request, where interceptors can read it with request.tag(String::class.java); it is never sent
 * to the server.
 */
package app.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Tag
import retrofit2.http.Url

import ua.com.eldera.shop.api.request.AddUserDetailRequest
import ua.com.eldera.shop.api.request.BindSocialAccountRequest
import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.request.CartRecommendationsRequest
import ua.com.eldera.shop.api.request.ComplaintRequest
import ua.com.eldera.shop.api.request.CreditBrokerSendRequest
import ua.com.eldera.shop.api.request.ExpertRequest
import ua.com.eldera.shop.api.request.OrderChangeRecipientRequest
import ua.com.eldera.shop.api.request.RePayRequest
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.api.request.UnbindSocialAccountRequest
import ua.com.eldera.shop.api.request.UpdateFitProfileRequest
import ua.com.eldera.shop.api.request.ViewedGoodsAddRequest
import ua.com.eldera.shop.api.request.ViewedGoodsDeleteRequest
import ua.com.eldera.shop.api.request.WaitWishlistRequest
import ua.com.eldera.shop.api.request.WarrantyTicketRequest
import ua.com.eldera.shop.api.model.GetUserPLActivityDataRecord
import ua.com.eldera.shop.api.response.BaseListResponse
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.response.BaseResponse
import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.api.response.XlListResponse
import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.api.response.result.AdvertisedOffersResult
import ua.com.eldera.shop.api.response.result.BindSocialAccountResult
import ua.com.eldera.shop.api.response.result.CancelOrderResult
import ua.com.eldera.shop.api.response.result.CarPartsModificationsResult
import ua.com.eldera.shop.api.response.result.CartRecommendationsResult
import ua.com.eldera.shop.api.response.result.CartResult
import ua.com.eldera.shop.api.response.result.CatalogResult
import ua.com.eldera.shop.api.response.result.ChangeUserPasswordResult
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.CompareOffersResult
import ua.com.eldera.shop.api.response.result.CorporationInfoResult
import ua.com.eldera.shop.api.response.result.CreditBrokerCreateUpdateResult
import ua.com.eldera.shop.api.response.result.CreditBrokerFormResult
import ua.com.eldera.shop.api.response.result.DeleteAccountReasonsResult
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.api.response.result.EnabledResult
import ua.com.eldera.shop.api.response.result.FitProfilesResult
import ua.com.eldera.shop.api.response.result.GetChatListResult
import ua.com.eldera.shop.api.response.result.GetUnreadMessagesCountResult
import ua.com.eldera.shop.api.response.result.GetChatResult
import ua.com.eldera.shop.api.response.result.GetCommentsByOfferResult
import ua.com.eldera.shop.api.response.result.GetOrdersResult
import ua.com.eldera.shop.api.response.result.GetPortalContentResult
import ua.com.eldera.shop.api.response.result.GetPromotionsFiltersResult
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult
import ua.com.eldera.shop.api.response.result.GetWarrantyResult
import ua.com.eldera.shop.api.response.result.GiftDescriptionResult
import ua.com.eldera.shop.api.response.result.LabelDescriptionsResult
import ua.com.eldera.shop.api.response.result.LocalityInfoResult
import ua.com.eldera.shop.api.response.result.LocalityPostalCodeResult
import ua.com.eldera.shop.api.response.result.MarketingBannersResult
import ua.com.eldera.shop.api.response.result.NipInfoResult
import ua.com.eldera.shop.api.response.result.OfferAccessoriesResult
import ua.com.eldera.shop.api.response.result.OfferBanner
import ua.com.eldera.shop.api.response.result.OfferCommentsResult
import ua.com.eldera.shop.api.response.result.OfferKitsResult
import ua.com.eldera.shop.api.response.result.OfferOptionsResult
import ua.com.eldera.shop.api.response.result.OfferRecommendedResult
import ua.com.eldera.shop.api.response.result.OfferResult
import ua.com.eldera.shop.api.response.result.OfferSimilarResult
import ua.com.eldera.shop.api.response.result.OrderChangeRecipientResult
import ua.com.eldera.shop.api.response.result.OrdersFiltersResult
import ua.com.eldera.shop.api.response.result.OrdersTypResult
import ua.com.eldera.shop.api.response.result.OtherSellersResult
import ua.com.eldera.shop.api.response.result.PagesResult
import ua.com.eldera.shop.api.response.result.ParcelsResult
import ua.com.eldera.shop.api.response.result.PersonalOffersResult
import ua.com.eldera.shop.api.response.result.ProducerFiltersResult
import ua.com.eldera.shop.api.response.result.ProducerOffersResult
import ua.com.eldera.shop.api.response.result.ProgramLoyaltyHistoryResult
import ua.com.eldera.shop.api.response.result.ProgramLoyaltyInfoResult
import ua.com.eldera.shop.api.response.result.ProlongOrderResult
import ua.com.eldera.shop.api.response.result.PromoMainResult
import ua.com.eldera.shop.api.response.result.PromotionOffersResult
import ua.com.eldera.shop.api.response.result.PromotionsResult
import ua.com.eldera.shop.api.response.result.RecipientResult
import ua.com.eldera.shop.api.response.result.RecommendationsBestProductsResult
import ua.com.eldera.shop.api.response.result.RecommendationsRecentResult
import ua.com.eldera.shop.api.response.result.ResendConfirmUserEmailResult
import ua.com.eldera.shop.api.response.result.RetrieveForgottenPasswordResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.api.response.result.SearchOffersResult
import ua.com.eldera.shop.api.response.result.SearchSuggestResult
import ua.com.eldera.shop.api.response.result.SearchTopPhrasesResult
import ua.com.eldera.shop.api.response.result.SellerOffersResult
import ua.com.eldera.shop.api.response.result.SellerOrderReviewResult
import ua.com.eldera.shop.api.response.result.SellerReviewsResult
import ua.com.eldera.shop.api.response.result.ServiceCityResult
import ua.com.eldera.shop.api.response.result.ServiceSectionResult
import ua.com.eldera.shop.api.response.result.SessionResponse
import ua.com.eldera.shop.api.response.result.ShopsFiltersResult
import ua.com.eldera.shop.api.response.result.SizeChartResult
import ua.com.eldera.shop.api.response.result.SuccessResult
import ua.com.eldera.shop.api.response.result.UserCounters
import ua.com.eldera.shop.api.response.result.UsersExistsResult
import ua.com.eldera.shop.api.response.result.VerifyPhoneResult
import ua.com.eldera.shop.api.response.result.ViewedGoodsResult
import ua.com.eldera.shop.api.response.result.WalletAddCardResult
import ua.com.eldera.shop.api.response.result.WalletResult
import ua.com.eldera.shop.api.response.result.WalletVerifyPhoneResult
import ua.com.eldera.shop.api.response.result.WarrantyReturnResult
import ua.com.eldera.shop.api.request.PremiumGetPromocodeRequest
import ua.com.eldera.shop.api.response.result.PremiumDiscountsResult
import ua.com.eldera.shop.api.response.result.PremiumHistoryResult
import ua.com.eldera.shop.api.response.result.PremiumLandingResult
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.Characteristic
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.CommentComplaintReason
import ua.com.eldera.shop.model.dto.ComplaintReason
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.ContactChannel
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.GroupQueueTicket
import ua.com.eldera.shop.model.dto.HeaderBanner
import ua.com.eldera.shop.model.dto.InfoMenu
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.MainBanner
import ua.com.eldera.shop.model.dto.MainOrder
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferFitSize
import ua.com.eldera.shop.model.dto.OfferPickup
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.model.dto.PromotionRegistrationPickup
import ua.com.eldera.shop.model.dto.Receipt
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.model.dto.SerialNumber
import ua.com.eldera.shop.model.dto.ServiceCentre
import ua.com.eldera.shop.model.dto.ServiceProducer
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.model.dto.ShopPickup
import ua.com.eldera.shop.model.dto.ShopReview
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.model.dto.VideoReview
import ua.com.eldera.shop.model.dto.WarrantyTicket
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.model.dto.fit_size.FitProfileForm
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.model.dto.orders.OrderByPhone
import ua.com.eldera.shop.model.dto.orders.Pickup

interface ShopApi {
    /**
     * Like every "SESSION"-tagged call here, the tag has a default, so callers normally omit it
     * and pass another string only to change how interceptors treat the request.
     */
    @POST("v2/oauth/change-login-phone")
    suspend fun changeLoginPhone(
        @Body request: SessionRequest,
        @Tag tag: String = "SESSION"
    ): SessionResponse

    /**
     * Sends the same body as viewedGoodsUserAdd, but to add instead of user-add and without any
     * tag; the Any payload leaves the answer's data untyped, so callers learn only success or an
     * HTTP error.
     */
    @POST("v2/viewed-goods/add")
    suspend fun addViewedGoods(
        @Body request: ViewedGoodsAddRequest
    ): XlResponse<Any>

    /**
     * Posts to user-add with the auth tag, so interceptors can tell it apart from the untagged
     * addViewedGoods call.
     */
    @POST("v2/viewed-goods/user-add")
    suspend fun viewedGoodsUserAdd(
        @Body request: ViewedGoodsAddRequest,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<Any>

    /**
     * The leading slash makes this path resolve from the host root rather than under any path in
     * the base URL.
     */
    @POST("/v2/viewed-goods/user-delete")
    suspend fun viewedGoodsUserDelete(
        @Body request: ViewedGoodsDeleteRequest,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<Any>

    /**
     * The login goes out as an ordinary query parameter that Retrofit percent-encodes, unlike the
     * encoded=true parameters elsewhere in this interface.
     */
    @GET("v2/users/exists")
    suspend fun checkUserExists(
        @Query("login") login: String
    ): XlResponse<UsersExistsResult>

    /**
     * Returns a Call instead of suspending, so the caller chooses execute() on the current thread,
     * even outside a coroutine, or enqueue(). A Call runs only once, so a retry needs clone().
     */
    @POST("v2/oauth/refresh-token")
    fun userToken(@Body request: SessionRequest, @Tag tag: String = "SESSION"): Call<SessionResponse>

    /**
     * Same request type and Call style as userToken, posted to the bare oauth path instead of
     * refresh-token.
     */
    @POST("v2/oauth")
    fun deviceToken(@Body request: SessionRequest, @Tag tag: String = "SESSION"): Call<SessionResponse>

    /**
     * Mobile social sign-in at v2; webSignInSocial posts the same request type to the v4
     * web-social path.
     */
    @POST("v2/oauth/social-sign-in")
    suspend fun signInSocial(@Body request: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    /**
     * webSignInEmail, webSignIn and webSignInSocial post the same SessionRequest type and differ
     * only in path.
     */
    @POST("v4/oauth/web-email")
    suspend fun webSignInEmail(@Body request: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    @POST("v4/oauth/sign-up")
    suspend fun oauthSignUp(@Body request: SessionRequest?, @Tag tag: String = "SESSION"): SessionResponse

    /**
     * The v3 sign-up takes a non-null request, whereas the v4 oauthSignUp above declares it
     * nullable.
     */
    @POST("v3/oauth/sign-up")
    suspend fun signUp(@Body request: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    /**
     * Unlike the sign-in calls around it, phone-check has no tag parameter, so interceptors see no
     * "SESSION" marker on this request.
     */
    @POST("v4/oauth/phone-check")
    suspend fun checkPhone(@Body request: SessionRequest): SessionResponse

    /**
     * signIn at v3 and oauthSignIn at v4 share body and result types, so which version the server
     * uses depends only on which method a caller picks.
     */
    @POST("v3/oauth/sign-in")
    suspend fun signIn(@Body request: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    @POST("v4/oauth/sign-in")
    suspend fun oauthSignIn(@Body request: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    @POST("v4/oauth/web-sign-in")
    suspend fun webSignIn(@Body request: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    @POST("v4/oauth/web-social")
    suspend fun webSignInSocial(@Body request: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    /**
     * Posts to oauth/patch and returns a fresh SessionResponse, so the session held after this
     * call is the one the server sends back.
     */
    @POST("v2/oauth/patch")
    suspend fun signInSocialAdditionalData(
        @Body request: SessionRequest,
        @Tag tag: String = "SESSION"
    ): SessionResponse

    /**
     * Posts acceptTerms as a SessionRequest and answers with a new SessionResponse, the same shape
     * as the sign-in calls.
     */
    @POST("v2/oauth/accept-terms")
    suspend fun acceptTerms(@Body request: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    /**
     * Has no tag, so interceptors get no auth marker from this call even though it refreshes the
     * user profile.
     */
    @POST("v2.2/users/refresh-profile")
    suspend fun refreshUserProfile(): XlResponse<SessionData>

    /**
     * On the v1/touch gateway the form field name selects the method. With encoded=true Retrofit
     * copies paramsM into the body as is, so the caller must form-encode it first; a raw "&"
     * inside it would split off a separate field.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun addUserInfo(
        @Field("m[addUserInfo]", encoded = true) paramsM: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<List<SessionData.Detail.Record>>

    /**
     * Same gateway and encoding rule as addUserInfo; the answer is read as Any.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun deleteUserInfo(
        @Field("m[deleteUserInfo]", encoded = true) paramsM: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Any>

    /**
     * Three methods post m[setUserInfo] with identical requests. This one decodes the answer as
     * SessionData.Detail.Record, while editUserInfo and setUserInfoRecords decode it as
     * UserInfo.Detail.Record, so the choice only changes the converter's target type.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun setUserInfo(
        @Field("m[setUserInfo]", encoded = true) paramsM: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<List<SessionData.Detail.Record>>

    /**
     * Posts instead of using DELETE, with the comment id as a path segment.
     */
    @POST("v2/comments/{commentId}/delete")
    suspend fun deleteComment(
        @Path("commentId") commentId: Int
    ): XlResponse<Any>

    /**
     * fetchSession reads v2.2 and getSession reads v2; both decode into SessionData, so the caller
     * picks the server version.
     */
    @GET("v2.2/session/fetch")
    suspend fun fetchSession(): XlResponse<SessionData>

    @POST("v2/users/add-detail")
    suspend fun addUserDetail(
        @Body request: AddUserDetailRequest
    ): XlResponse<Any>

    /**
     * Form fields car_id and year; the leading slash roots the path at the host.
     */
    @FormUrlEncoded
    @POST("/v2/users/touch-vehicle")
    suspend fun touchVehicle(
        @Field("car_id") carId: Int,
        @Field("year") year: Int
    ): XlResponse<Any>

    /**
     * Tagged "SESSION" rather than "TAG_NEEDS_AUTH", so interceptors treat it like the session
     * calls.
     */
    @GET("v2/users/counters")
    suspend fun usersCounters(@Tag tag: String = "SESSION"): XlResponse<UserCounters>

    /**
     * GET form of the gateway: the query name selects the method, and with encoded=true paramsM
     * goes into the URL unchanged, so it must already be percent-encoded.
     */
    @GET("v1/touch/")
    suspend fun getVideoInfoByUrl(
        @Query("m[getVideoInfoByURL]", encoded = true) paramsM: String
    ): RetailResponse<Attachment>

    /**
     * Same gateway rule; the answer is a list envelope of Video.
     */
    @GET("v1/touch/")
    suspend fun getOfferVideos(
        @Query("m[getVideosByOfferId]", encoded = true) paramsM: String
    ): RetailListResponse<Video>

    /**
     * Same gateway rule, answering with a list of VideoReview.
     */
    @GET("v1/touch/")
    suspend fun getVideoReviews(
        @Query("m[getVideoReviews]", encoded = true) paramsM: String
    ): RetailListResponse<VideoReview>

    /**
     * Same gateway rule; ShopReview items come in a list envelope.
     */
    @GET("v1/touch/")
    suspend fun getShopReviewPageInfo(
        @Query("m[getShopReviewPageInfo]", encoded = true) paramsM: String
    ): RetailListResponse<ShopReview>

    /**
     * Single-object envelope, unlike most GET gateway calls here, which answer with lists.
     */
    @GET("v1/touch/")
    suspend fun getPortalContent(
        @Query("m[getPortalContent]", encoded = true) paramsM: String
    ): RetailResponse<GetPortalContentResult>

    /**
     * Returns a list of Section for the menu, through the same GET gateway.
     */
    @GET("v1/touch/")
    suspend fun getFatMenu(
        @Query("m[getFatMenu]", encoded = true) paramsM: String
    ): RetailListResponse<Section>

    /** The shop's contact channels (phones and links), or a seller's when seller is given. */
    @GET("v1/touch/")
    suspend fun getContactChannels(
        @Query("m[getSupportContacts]", encoded = true) paramsM: String
    ): RetailListResponse<ContactChannel>

    /**
     * Query name getCommentsComplaintsReasons differs in spelling from the Kotlin method name; the
     * query string is what the server sees.
     */
    @GET("v1/touch/")
    suspend fun getCommentComplaintReasons(
        @Query("m[getCommentsComplaintsReasons]", encoded = true) paramsM: String
    ): RetailListResponse<CommentComplaintReason>

    /**
     * Configurations arrive as a list envelope through the GET gateway.
     */
    @GET("v1/touch/")
    suspend fun getConfigurations(
        @Query("m[getConfigurations]", encoded = true) paramsM: String
    ): RetailListResponse<Configurations>

    /**
     * Returns Attachment items, the same type getVideoInfoByUrl returns singly.
     */
    @GET("v1/touch/")
    suspend fun getOfferCommentsGallery(
        @Query("m[getOfferCommentsGallery]", encoded = true) paramsM: String
    ): RetailListResponse<Attachment>

    /** The signed-in user's profile (one record), as the first app's profile and bonus screens load it. */
    @GET("v1/touch/")
    suspend fun getUserInfo(
        @Query("m[getUserInfo]", encoded = true) paramsM: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponse<ua.com.eldera.shop.model.dto.UserInfo>

    /** setUserInfo as the first app's profile sends it, answered with the profile's detail records. */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun editUserInfo(
        @Field("m[setUserInfo]", encoded = true) paramsM: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<List<ua.com.eldera.shop.model.dto.UserInfo.Detail.Record>>

    /**
     * Read-only gateway call, yet it carries the auth tag because it concerns the signed-in user.
     */
    @GET("v1/touch/")
    suspend fun getUserSubscribes(
        @Query("m[getUserSubscribes]", encoded = true) paramsM: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<GetUserSubscribesResult>

    /**
     * Uses GET even though it triggers an action, so paramsM travels in the URL.
     */
    @GET("v1/touch/")
    suspend fun resendConfirmUserEmail(
        @Query("m[resendConfirmUserEmail]", encoded = true) paramsM: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<ResendConfirmUserEmailResult>

    /**
     * The category id goes in the path and the filters go in a map whose values Retrofit encodes.
     * page is a separate query, so a "page" key also present in the map would send the parameter
     * twice.
     */
    @GET("v2.1/catalog/{id}")
    suspend fun getCatalog(
        @Path("id") categoryId: Int,
        @QueryMap parameters: Map<String, String>,
        @Query("page") page: Int
    ): XlResponse<CatalogResult>

    /**
     * Takes the comment ids inside the encoded gateway string, while getComment fetches one
     * comment by path from v2.
     */
    @GET("v1/touch/")
    suspend fun getCommentsByIds(
        @Query("m[getCommentsByIds]", encoded = true) paramsM: String
    ): RetailListResponse<Comment>

    /**
     * Single comment by id from the REST backend.
     */
    @GET("v2/comments/{commentId}")
    suspend fun getComment(
        @Path("commentId") commentId: Int
    ): XlResponse<Comment>

    /**
     * sort is optional; when null only offer_id is sent.
     */
    @GET("v2.1/recommendations/related")
    suspend fun getSimilarOffers(
        @Query("offer_id") offerId: Int,
        @Query("sort") sort: String?
    ): XlResponse<OfferSimilarResult>

    /**
     * Every parameter is nullable and a null one is dropped, so offerId 5 with the rest null
     * requests v2.1/offers?offer_id=5. Booleans are written as "true" or "false".
     */
    @GET("v2.1/offers")
    suspend fun getOffers(
        @Query("offer_id") offerId: Int?,
        @Query("group_id") groupId: Int?,
        @Query("city_mdm_id") cityMdmId: String?,
        @Query("pickup_id") pickupId: String?,
        @Query("hd") homeDelivery: Boolean?,
        @Query("hsa") hasSelfService: Boolean?,
        @Query("gsa") googlePayAddress: Boolean?,
        @Query("ne") notEditable: Boolean?
    ): XlResponse<OfferResult>

    /**
     * Offer details come in bulk through the gateway, as opposed to getOffers, which asks the REST
     * backend for one offer.
     */
    @GET("v1/touch/")
    suspend fun getOffersInfo(
        @Query("m[getOffersInfo]", encoded = true) paramsM: String
    ): RetailListResponse<Offer>

    /**
     * Form post with the auth tag; the answer payload is untyped.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun confirmPL(
        @Field("m[confirmPL]", encoded = true) paramsM: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Any>

    /**
     * Has no tag, unlike addComparisonOffer and deleteComparisonOffers, which change the same
     * list.
     */
    @GET("v2/comparisons/user")
    suspend fun getUserComparisons(): XlListResponse<SessionData.ComparisonSection>

    /**
     * Answers with the whole updated list of comparison sections, so callers can replace their
     * local copy from the result instead of patching it.
     */
    @FormUrlEncoded
    @POST("v2/comparisons/add")
    suspend fun addComparisonOffer(
        @Field("offer_id") offerId: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlListResponse<SessionData.ComparisonSection>

    /**
     * The token is nullable and left out when null; only offer_id is then sent.
     */
    @FormUrlEncoded
    @POST("v2/advertising/add-wishlist/")
    suspend fun addAdvertisedToWishlist(
        @Field("offer_id") offerId: Int,
        @Field("token") token: String?
    ): XlResponse<Any>

    /**
     * Same fields and null rule as addAdvertisedToWishlist, aimed at the cart instead.
     */
    @FormUrlEncoded
    @POST("v2/advertising/add-cart/")
    suspend fun addAdvertisedToCart(
        @Field("offer_id") offerId: Int,
        @Field("token") token: String?
    ): XlResponse<Any>

    /**
     * Each id becomes its own offer_ids[] field, so listOf(3, 7) sends two fields, with the
     * brackets form-encoded; the answer again holds every remaining comparison section.
     */
    @FormUrlEncoded
    @POST("v2/comparisons/delete")
    suspend fun deleteComparisonOffers(
        @Field("offer_ids[]") offerIds: List<Int>,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlListResponse<SessionData.ComparisonSection>

    /**
     * A null list sends no offer_ids[] at all, and an empty list has the same effect, leaving only
     * section_id.
     */
    @GET("v2/comparisons/compare")
    suspend fun compareOffers(
        @Query("section_id") sectionId: Int,
        @Query("offer_ids[]") offerIds: List<Int>?
    ): XlResponse<CompareOffersResult>

    /**
     * The offer id goes in the path; characteristics arrive as a list envelope.
     */
    @GET("v2/offers/{id}/characteristics")
    suspend fun getOfferCharacteristics(
        @Path("id") productId: Int
    ): XlListResponse<Characteristic>

    /**
     * Offer options by path id, in a single-object envelope.
     */
    @GET("v2/offers/{id}/options")
    suspend fun getOfferOptions(
        @Path("id") productId: Int
    ): XlResponse<OfferOptionsResult>

    /**
     * Same path style as options and characteristics, for kits.
     */
    @GET("v2/offers/{id}/kits")
    suspend fun getOfferKits(
        @Path("id") productId: Int
    ): XlResponse<OfferKitsResult>

    /**
     * producer_id and mpath are required, and size_option is dropped when null. getOfferSizeChart
     * below calls the same path with the same query names.
     */
    @GET("v2/offers/{offerId}/size-chart")
    suspend fun getSizeChart(
        @Path("offerId") offerId: Int,
        @Query("producer_id") producerId: Int,
        @Query("mpath") mpath: String,
        @Query("size_option") sizeOption: String?
    ): XlResponse<SizeChartResult>

    /**
     * cost is a Double and goes out as its Kotlin string, so 1299.0 is sent as "1299.0". Null
     * mdm_city_id and gift_offer_id are omitted, and isRozetka is always sent as true or false.
     */
    @GET("v2/offers/{offer_id}/pickups")
    suspend fun getOfferPickups(
        @Path("offer_id") offerId: Int,
        @Query("mdm_city_id") mdmCityId: String?,
        @Query("cost") cost: Double,
        @Query("gift_offer_id") giftOfferId: Int?,
        @Query("isRozetka") isRozetka: Boolean
    ): XlResponse<List<OfferPickup>>

    /**
     * The map type allows null keys and values, but any null in it makes Retrofit throw while
     * building the request; each Long value is sent as decimal text.
     */
    @GET("v2/recommendations/related-for-last-viewed")
    suspend fun getRecentRecommendations(
        @QueryMap params: Map<String?, Long?>
    ): XlResponse<RecommendationsRecentResult>

    /**
     * Services for an offer are chosen by the encoded gateway string, not by a path id.
     */
    @GET("v1/touch/")
    suspend fun getServicesByOffer(
        @Query("m[getServicesByOffer]", encoded = true) paramsM: String
    ): RetailListResponse<OfferService>

    /**
     * Single recommended offer for the given offer id.
     */
    @GET("v2/offers/{id}/super-offer")
    suspend fun getSuperOffer(
        @Path("id") id: Int
    ): XlResponse<OfferRecommendedResult>

    /**
     * All three parameters are required Ints, so every request carries car_id, year and offer_id.
     */
    @GET("v2/car-parts/car")
    suspend fun getCarPartsCar(
        @Query("car_id") carId: Int,
        @Query("year") year: Int,
        @Query("offer_id") offerId: Int
    ): XlResponse<CarPartsModificationsResult.Car>

    /**
     * With encoded=true the map's keys and values are copied into the URL unchanged, so the caller
     * must percent-encode them.
     */
    @GET("v2/car-parts/modifications")
    suspend fun getCarPartsModifications(
        @Query("category_id") categoryId: Int,
        @QueryMap(encoded = true) parameters: Map<String, String>
    ): XlResponse<CarPartsModificationsResult>

    /**
     * Offer id as a plain query, answered with OfferAccessoriesResult.
     */
    @GET("v2/recommendations/accessories")
    suspend fun getAccessories(
        @Query("offer_id") offerId: Int
    ): XlResponse<OfferAccessoriesResult>

    /**
     * Cart recommendations at v2.2; cartRecommendations posts the same request type to v2.
     */
    @POST("v2.2/cart/recommendations")
    suspend fun getCartRecommendations(
        @Body request: CartRecommendationsRequest
    ): XlResponse<CartRecommendationsResult>

    /**
     * A null location_id leaves the query empty.
     */
    @GET("v2.1/main/banners")
    suspend fun getMainBanners(
        @Query("location_id") locationId: String?
    ): XlListResponse<MainBanner>

    /**
     * Category id is required and sent as a query.
     */
    @GET("v2/marketing/category-banners")
    suspend fun getCategoryBanners(
        @Query("category_id") categoryId: Int
    ): XlListResponse<MarketingBanner>

    /**
     * Takes no parameters and returns every header banner in one list envelope.
     */
    @GET("v2/marketing/header-banner")
    suspend fun getHeaderBanners(): XlListResponse<HeaderBanner>

    /**
     * Multipart post where the given parts make up the whole request; unlike the other v1/touch
     * calls, no parameter here names an m[...] method.
     */
    @Multipart
    @POST("v1/touch/")
    suspend fun addCommentAttachments(
        @Part parts: List<MultipartBody.Part>,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Any>

    /**
     * The ids are repeated as offer_ids[], once per element.
     */
    @GET("v2.1/advertising/main")
    suspend fun getAdvertisingMain(
        @Query("offer_ids[]") ids: List<Int>
    ): XlResponse<AdvertisedOffersResult>

    /**
     * Advertising block by id in the path; the result type matches getAdvertisingMain.
     */
    @GET("v2/advertising/{id}")
    suspend fun getAdvertisedOffers(
        @Path("id") id: Int
    ): XlResponse<AdvertisedOffersResult>

    /**
     * With encoded=true the caller must percent-encode the query text itself; a raw "&" would
     * start a new parameter.
     */
    @GET("v2/search/suggestions")
    suspend fun getSearchSuggestions(
        @Query("query", encoded = true) query: String
    ): XlResponse<SearchSuggestResult>

    /**
     * All search parameters travel in one map copied into the URL unchanged, so encoding is the
     * caller's job.
     */
    @GET("v2.3/search")
    suspend fun searchOffers(
        @QueryMap(encoded = true) params: Map<String, String>
    ): XlResponse<SearchOffersResult>

    /**
     * Here the query is encoded by Retrofit, unlike in getSearchSuggestions.
     */
    @GET("v2.2/advertising/search")
    suspend fun searchAdvertisedOffers(
        @Query("query") query: String
    ): XlResponse<AdvertisedOffersResult>

    /**
     * Takes no parameters and returns the top search phrases.
     */
    @GET("v2/search/top-phrases")
    suspend fun getTopSearchPhrases(): XlResponse<SearchTopPhrasesResult>

    /**
     * viewedIds is one string, sent only when non-null.
     */
    @GET("v2.1/recommendations/best-products")
    suspend fun getBestProducts(
        @Query("page") page: Int,
        @Query("viewed_ids") viewedIds: String?
    ): XlResponse<RecommendationsBestProductsResult>

    /**
     * v2 session fetch; fetchSession asks v2.2 for the same type.
     */
    @GET("v2/session/fetch")
    suspend fun getSession(): XlResponse<SessionData>

    /**
     * Map values are encoded by Retrofit, while getSellerOrders passes its map already encoded to
     * the same path with a trailing slash.
     */
    @GET("v2/seller/offers")
    suspend fun getSellerOffers(@QueryMap params: Map<String, String>): XlResponse<SellerOffersResult>

    /**
     * v2 cart recommendations without a tag; getCartRecommendations uses v2.2.
     */
    @POST("v2/cart/recommendations")
    suspend fun cartRecommendations(@Body request: CartRecommendationsRequest): XlResponse<CartRecommendationsResult>

    /**
     * Same request as getSizeChart; only the Kotlin parameter names differ.
     */
    @GET("v2/offers/{offerId}/size-chart")
    suspend fun getOfferSizeChart(
        @Path("offerId") offerId: Int,
        @Query("producer_id") producerId: Int,
        @Query("mpath") mPath: String,
        @Query("size_option") option: String?
    ): XlResponse<SizeChartResult>

    /**
     * Untagged twin of mainOrders, which sends the same GET with the auth tag.
     */
    @GET("v2/main/orders")
    suspend fun getMainOrders(): XlListResponse<MainOrder>

    /**
     * Marketing banners in one object envelope, unlike the list envelope of getCategoryBanners.
     */
    @GET("v2.1/marketing/banners")
    suspend fun getMarketingBanners(): XlResponse<MarketingBannersResult>

    /**
     * Banner for one offer, given as a required query.
     */
    @GET("v2/marketing/offer-banner")
    suspend fun getOfferBanner(
        @Query("offer_id") offerId: Int
    ): XlResponse<OfferBanner>

    /**
     * The city id goes out under the query name city_id, not city_mdm_id; both parameters are
     * dropped when null.
     */
    @GET("v2/offers/{id}/other-sellers")
    suspend fun getOtherSellers(
        @Path("id") id: Int,
        @Query("city_id") cityMdmId: String?,
        @Query("pickup_id") pickupId: String?
    ): XlResponse<OtherSellersResult>

    /**
     * Each parameter is nullable, so with all three null the request is v2/seller/ with no query
     * at all.
     */
    @GET("v2/seller/")
    suspend fun getSeller(
        @Query("id") id: Int?,
        @Query("name") name: String?,
        @Query("statistic_type") statisticType: String?
    ): XlResponse<Seller>

    /**
     * offer_id, type and page are always sent; order, offer_seller_id and offer_seller_title only
     * when non-null.
     */
    @GET("v2/comments/offer-comments")
    suspend fun getOfferComments(
        @Query("offer_id") productId: Int,
        @Query("type") type: String,
        @Query("page") page: Int,
        @Query("order") sort: String?,
        @Query("offer_seller_id") sellerId: Int?,
        @Query("offer_seller_title") sellerTitle: String?
    ): XlResponse<GetCommentsByOfferResult>

    /**
     * Gateway form post that answers with a list of Comment, so the caller gets the stored comment
     * back.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun addComment(
        @Field("m[addComment]", encoded = true) params: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponse<Comment>

    /**
     * A vote returns the affected comments, in the same envelope as addComment.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun addCommentVote(
        @Field("m[addCommentVote]", encoded = true) params: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponse<Comment>

    /**
     * Complaint on a comment, with the answer left untyped.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun addCommentComplaint(
        @Field("m[addCommentComplaint]", encoded = true) params: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponse<Any>

    /**
     * One token per click, while markAdvertisingViewed sends many tokens at once.
     */
    @FormUrlEncoded
    @POST("v2/advertising/clicked")
    suspend fun markAdvertisingClicked(
        @Field("token") token: String,
        @Field("source") source: String
    ): XlResponse<Any>

    /**
     * Each token becomes its own tokens[] field; source is sent once.
     */
    @FormUrlEncoded
    @POST("v2/advertising/viewed")
    suspend fun markAdvertisingViewed(
        @Field("tokens[]") tokenId: List<String>,
        @Field("source") source: String
    ): XlResponse<Any>

    /**
     * onlyComments is an Int flag, sent as its number.
     */
    @GET("v2/comments/user-comments")
    suspend fun getUserComments(
        @Query("page") page: Int,
        @Query("only_comments") onlyComments: Int
    ): XlResponse<OfferCommentsResult>

    /**
     * Vote data goes pre-encoded in the form field, like the other gateway posts.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun addOrderVote(
        @Field("m[addOrderVote]", encoded = true) voteData: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Any>

    /**
     * Every cart call answers with the full CartResult, so after any add, edit or delete the
     * returned cart is the current one.
     */
    @GET("v2.2/cart")
    suspend fun userCart(@Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<CartResult>

    /**
     * Edits one purchase; editPurchaseServiceInCart posts to the same edit path with a service
     * body.
     */
    @POST("v2.2/cart/edit")
    suspend fun editPurchaseInCart(
        @Body purchase: CartPurchase,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<CartResult>

    /**
     * Adds the given purchase and returns the whole cart.
     */
    @POST("v2.2/cart/add")
    suspend fun addPurchaseToCart(
        @Body purchase: CartPurchase,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<CartResult>

    /**
     * Same edit path as editPurchaseInCart, but the JSON body is a CartPurchase.Service.
     */
    @POST("v2.2/cart/edit")
    suspend fun editPurchaseServiceInCart(
        @Body cartServicePurchase: CartPurchase.Service,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<CartResult>

    /**
     * Removes a gift using the purchase it belongs to as the body.
     */
    @POST("v2.2/cart/delete-gift")
    suspend fun deleteGiftFromCart(
        @Body purchase: CartPurchase,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<CartResult>

    /**
     * Deletes the purchase sent as the body.
     */
    @POST("v2.2/cart/delete")
    suspend fun deletePurchaseFromCart(
        @Body purchase: CartPurchase,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<CartResult>

    /**
     * Services for a purchase are set through their own path, separate from edit.
     */
    @POST("v2.2/cart/services")
    suspend fun editPurchaseServicesInCart(
        @Body purchase: CartPurchase,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<CartResult>

    /**
     * Takes no body; the answer is the emptied cart.
     */
    @POST("v2.2/cart/clear")
    suspend fun clearCart(@Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<CartResult>

    /**
     * Posts a list of purchases and returns a computed cart, without any tag.
     */
    @POST("v2.2/cart/calculate")
    suspend fun calculateCart(
        @Body purchases: List<CartPurchase>
    ): XlResponse<CartResult>

    /**
     * Auth-tagged call to the same path as getMainOrders.
     */
    @GET("v2/main/orders")
    suspend fun mainOrders(@Tag tag: String = "TAG_NEEDS_AUTH"): XlListResponse<MainOrder>

    /**
     * Filters are copied unchanged into the URL because of encoded=true, and the caller must
     * encode them.
     */
    @GET("v2.4/orders")
    suspend fun orders(
        @QueryMap(encoded = true) params: Map<String, String>,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<GetOrdersResult>

    /**
     * ids is one string, and lang has a null default, so it is left out unless set.
     */
    @GET("v2.4/orders/typ")
    suspend fun ordersTYP(
        @Query("ids") ids: String,
        @Query("lang") language: String? = null,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<OrdersTypResult>

    /**
     * Kotlin picks this overload for getOrder(id, someString) and binds the string to the tag;
     * naming ordersHash selects the overload that sends orders_hash.
     */
    @GET("v2.4/orders/{id}")
    suspend fun getOrder(
        @Path("id") orderId: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<Order>

    /**
     * The id is sent as a form field, and the answer is the same QueueTicket type queueTicket
     * returns.
     */
    @FormUrlEncoded
    @POST("v2/octopus/queue-ticket")
    suspend fun parcelGetTicket(
        @Field("id") id: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<Order.QueueTicket>

    /**
     * outside and comment are dropped when null; a Boolean goes out as "true" or "false".
     */
    @GET("v2/orders/{id}/queue-ticket")
    suspend fun queueTicket(
        @Path("id") orderId: Int,
        @Query("outside") outside: Boolean?,
        @Query("comment") comment: String?,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<Order.QueueTicket>

    /**
     * The complaint type is a path segment, and the body is JSON.
     */
    @POST("v2/complaint/{type}")
    suspend fun complaint(
        @Path("type") type: String,
        @Body request: ComplaintRequest,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<SuccessResult>

    /**
     * Both the order id and the type are path segments.
     */
    @GET("v2.1/warranty/{id}/{type}")
    suspend fun getWarrantyReturn(
        @Path("id") orderId: Int,
        @Path("type") type: String
    ): XlResponse<WarrantyReturnResult>

    /**
     * Re-payment answers with the same Processing type as checkoutCreatePremium.
     */
    @POST("v2/orders/{id}/re-pay")
    suspend fun orderRePay(
        @Path("id") orderId: Int,
        @Body request: RePayRequest,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<SaveOrdersResult.Order.Processing>

    /**
     * Posts with no body; the order id is in the path.
     */
    @POST("v2/orders/{id}/prolong")
    suspend fun prolongOrder(
        @Path("id") orderId: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<ProlongOrderResult>

    /**
     * Posts with no body and returns CancelOrderResult.
     */
    @POST("v2/orders/{id}/cancel")
    suspend fun cancelOrder(
        @Path("id") orderId: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<CancelOrderResult>

    /**
     * seller is copied into the URL unchanged because of encoded=true; all three parameters are
     * optional and omitted when null.
     */
    @GET("v2/support-contacts")
    suspend fun getSupportContacts(
        @Query("id") id: Int?,
        @Query("seller", encoded = true) seller: String?,
        @Query("screen") screen: String?
    ): XlResponse<List<ContactChannel>>

    /**
     * Receipts for one order, in a list envelope.
     */
    @GET("v2/orders/{id}/receipts")
    suspend fun receipts(
        @Path("id") orderId: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlListResponse<Receipt>

    /**
     * blockOrder and unlockOrder post to sibling paths with no body and an untyped answer.
     */
    @POST("v2/orders/{id}/block")
    suspend fun blockOrder(
        @Path("id") orderId: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<Any>

    /**
     * Counterpart of blockOrder on the unlock path.
     */
    @POST("v2/orders/{id}/unlock")
    suspend fun unlockOrder(
        @Path("id") orderId: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<Any>

    /**
     * Takes no parameters and returns the order search filters.
     */
    @GET("v2/orders/search-filters")
    suspend fun getOrdersFilters(): XlResponse<OrdersFiltersResult>

    /**
     * The recipient goes as a JSON body, and the answer is RecipientResult.
     */
    @POST("v2/recipient/create")
    suspend fun createRecipient(
        @Body recipient: DeliveryRecipient
    ): XlResponse<RecipientResult>

    /**
     * Same body type as createRecipient, with the id in the path.
     */
    @POST("v2/recipient/{recipientId}/update")
    suspend fun updateRecipient(
        @Path("recipientId") id: Int,
        @Body recipient: DeliveryRecipient
    ): XlResponse<RecipientResult>

    /**
     * Deletion by path id through POST.
     */
    @POST("v2/recipient/{recipientId}/delete")
    suspend fun deleteRecipient(
        @Path("recipientId") recipientId: Int
    ): XlResponse<RecipientResult>

    /**
     * Changes an order's recipient with a JSON body and the auth tag.
     */
    @POST("v2/orders/{id}/change-recipient")
    suspend fun orderChangeRecipient(
        @Path("id") orderId: Int,
        @Body request: OrderChangeRecipientRequest,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<OrderChangeRecipientResult>

    /**
     * Each offer id becomes an offer_ids[] entry, and the answer is a map with Int keys to lists
     * of SerialNumber.
     */
    @GET("v2.1/warranty/serial-numbers")
    suspend fun getSerialNumbers(
        @Query("order_id") orderId: Int,
        @Query("offer_ids[]") offerIds: List<Int>
    ): XlResponse<Map<Int, List<SerialNumber>>>

    /**
     * All three queries are required, including the serial number string.
     */
    @GET("v2/warranty/warranty-card")
    suspend fun getWarrantyCard(
        @Query("order_id") orderId: Int,
        @Query("offer_id") productId: Int,
        @Query("serial_number") serialNumber: String
    ): XlResponse<GetWarrantyResult>

    /**
     * Checkout calls use the fixed version segment v2.6.13 for calculate, save, corporation-info
     * and nip-info.
     */
    @POST("v2.6.13/checkout/calculate")
    suspend fun checkoutCalculate(
        @Body request: CalculateOrdersRequest,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<CheckoutCalculateResult>

    /**
     * Saves the orders described in the request and returns SaveOrdersResult.
     */
    @POST("v2.6.13/checkout/save")
    suspend fun checkoutSave(
        @Body request: SaveOrdersRequest,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<SaveOrdersResult>

    /**
     * corporation-info and nip-info both take the identifier under the query name code.
     */
    @GET("v2.6.13/checkout/corporation-info")
    suspend fun getCorporationInfo(
        @Query("code") identifier: String
    ): XlResponse<CorporationInfoResult>

    /**
     * Same query as getCorporationInfo on the nip-info path.
     */
    @GET("v2.6.13/checkout/nip-info")
    suspend fun getNipInfo(
        @Query("code") identifier: String
    ): XlResponse<NipInfoResult>

    /**
     * Creating a ticket answers with a list of WarrantyTicket, not a single one.
     */
    @POST("v2/warranty/ticket")
    suspend fun createWarrantyTicket(
        @Body request: WarrantyTicketRequest
    ): XlListResponse<WarrantyTicket>

    /**
     * Paging by offset and limit rather than page number.
     */
    @GET("v2/warranty/tickets")
    suspend fun getWarrantyTickets(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): XlListResponse<WarrantyTicket>

    /**
     * The type selects which reasons come back.
     */
    @GET("v2/complaint/reasons")
    suspend fun complaintReasons(
        @Query("type") type: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlListResponse<ComplaintReason>

    /**
     * The menu name goes into the path, percent-encoded by Retrofit.
     */
    @GET("v2/menus/{name}")
    suspend fun getMenu(
        @Path("name") menuName: String
    ): XlResponse<InfoMenu>

    /**
     * The parameter type allows null, but a null path value makes Retrofit throw; the trailing
     * slash stays in the URL.
     */
    @GET("v2/pages/{name}/")
    suspend fun getPage(
        @Path("name") pageName: String?
    ): XlResponse<PagesResult>

    /**
     * Info page by name in the path, as opposed to getPage, which hits the pages path.
     */
    @GET("v2/info-pages/{name}")
    suspend fun getInfoPage(
        @Path("name") pageName: String
    ): XlResponse<InfoPage>

    /**
     * City id is a required string query.
     */
    @GET("v2/locality/info")
    suspend fun getLocalityInfo(
        @Query("city_id") cityId: String
    ): XlResponse<LocalityInfoResult>

    /**
     * Each order id becomes an ids[] entry.
     */
    @GET("v2/orders/queue-tickets")
    suspend fun queueTickets(
        @Query("ids[]") orderIds: List<Int>,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlListResponse<GroupQueueTicket>

    /**
     * numbers[] repeats per element; phone and mdm_id are required.
     */
    @GET("v2/orders/queue-tickets-by-phone")
    suspend fun getQueueTicketsByPhone(
        @Query("numbers[]") numbers: List<String>,
        @Query("phone") phone: String,
        @Query("mdm_id") mdmId: String
    ): XlListResponse<GroupQueueTicket>

    /**
     * Order lookup by phone and mdm id, with both required.
     */
    @GET("v2/orders/search")
    suspend fun searchOrders(
        @Query("phone") phone: String,
        @Query("mdm_id") mdmId: String
    ): XlListResponse<OrderByPhone>

    /**
     * Expert form posted as JSON.
     */
    @POST("v2/users/expert")
    suspend fun submitExpert(
        @Body request: ExpertRequest
    ): XlResponse<SuccessResult>

    /**
     * Paged by page number only.
     */
    @GET("v2/personal-offers")
    suspend fun getPersonalOffers(
        @Query("page") page: Int
    ): XlResponse<PersonalOffersResult>

    /**
     * The parcel id is a path string that Retrofit encodes, so a "/" in it is sent as %2F rather
     * than as a path break.
     */
    @GET("v2/octopus/parcels/{id}")
    suspend fun parcel(
        @Path("id") parcelId: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<ParcelsResult.Parcel>

    /**
     * Same encoding rule for the public parcel number.
     */
    @GET("v2/octopus/public-parcels/{number}")
    suspend fun parcelSearch(
        @Path("number") number: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<ParcelsResult.Parcel>

    /**
     * Parcel list by page, with the auth tag.
     */
    @GET("v2/octopus/parcels")
    suspend fun parcels(
        @Query("page") page: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<ParcelsResult>

    /**
     * Wallet summary with the auth tag.
     */
    @GET("v2/wallet")
    suspend fun wallet(@Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<WalletResult>

    /**
     * expires_at is omitted when null, and payment_return_url falls back to its default value
     * unless the caller passes another.
     */
    @FormUrlEncoded
    @POST("v2/wallet/add-card")
    suspend fun walletAddCard(
        @Field("token") token: String,
        @Field("mask") mask: String,
        @Field("expires_at") expiresAt: String?,
        @Field("payment_return_url") paymentReturnUrl: String = "https://blank.html",
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<WalletAddCardResult>

    /**
     * The verification code goes as a form field.
     */
    @FormUrlEncoded
    @POST("v2/wallet/verify-phone")
    suspend fun walletVerifyPhone(
        @Field("code") code: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<WalletVerifyPhoneResult>

    /**
     * The card goes as a JSON body; the answer is untyped.
     */
    @POST("v2/wallet/default-card")
    suspend fun walletDefaultCard(
        @Body card: EvoCard,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<Any>

    /** The user's saved cards, as the first app's profile lists them. */
    @GET("v2/wallet/cards")
    suspend fun getUserCards(
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<BaseListResult<ua.com.eldera.shop.api.response.result.CheckoutOrdersResult.Order.Tranzzo.Card>>

    /**
     * Deletes by card id in the path, while walletDeleteCard sends the whole EvoCard as a body to
     * a path without an id.
     */
    @POST("v2/wallet/delete-card/{id}")
    suspend fun deleteUserCardById(
        @Path("id") cardId: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<ua.com.eldera.shop.api.response.result.DeleteUserCardResult>

    /**
     * Body-based card deletion returning SuccessResult.
     */
    @POST("v2/wallet/delete-card")
    suspend fun walletDeleteCard(
        @Body card: EvoCard,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<SuccessResult>

    /**
     * Leading slash: rooted at the host, like the other /v2/credit calls.
     */
    @POST("/v2/credit/save-form")
    suspend fun saveCreditForm(
        @Body request: CreditBrokerSendRequest
    ): XlResponse<SuccessResult>

    /**
     * city_name is copied unchanged because of encoded=true, while the extra map's values are
     * encoded by Retrofit; null city parameters are dropped.
     */
    @GET("bali/v1/pickups/rozetka")
    suspend fun getShopPickups(
        @Query("city_mdm_id") cityMdmId: String?,
        @Query("city_name", encoded = true) cityName: String?,
        @QueryMap params: Map<String, String>
    ): XlListResponse<ShopPickup>

    /**
     * The pickup id fills the shopId path segment.
     */
    @GET("bali/v1/pickups/shop/{shopId}")
    suspend fun getShopPickup(
        @Path("shopId") pickupId: String
    ): XlResponse<ShopPickup>

    /**
     * Same city parameters and encoding as getShopPickups, answered with filters.
     */
    @GET("bali/v1/pickups/filters")
    suspend fun getPickupFilters(
        @Query("city_mdm_id") city: String?,
        @Query("city_name", encoded = true) cityName: String?,
        @QueryMap map: Map<String, String>
    ): XlResponse<ShopsFiltersResult>

    /**
     * showOffersCount is an Int sent as offers_count.
     */
    @GET("v2/wishlists")
    suspend fun getWishlists(
        @Query("offers_count") showOffersCount: Int
    ): XlListResponse<Wishlist>

    /**
     * One wishlist by id, paged.
     */
    @GET("v2/wishlists/{wishlistId}")
    suspend fun getWishlist(
        @Path("wishlistId") id: Int,
        @Query("page") page: Int
    ): XlResponse<Wishlist>

    /**
     * Shared wishlists are looked up by hash in the path.
     */
    @GET("v2/wishlists/shared/{hash}")
    suspend fun getSharedWishlist(
        @Path("hash") hash: String,
        @Query("page") page: Int
    ): XlResponse<Wishlist>

    /**
     * isDefault is an Int, for example 1, sent as the form field default.
     */
    @FormUrlEncoded
    @POST("v2/wishlists")
    suspend fun createWishlist(
        @Field("title") title: String,
        @Field("default") isDefault: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<Wishlist>

    /**
     * A PUT with form fields, carrying the same fields as createWishlist.
     */
    @FormUrlEncoded
    @PUT("v2/wishlists/{wishlistId}")
    suspend fun editWishlist(
        @Path("wishlistId") id: Int,
        @Field("title") title: String,
        @Field("default") isDefault: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<Wishlist>

    /**
     * A plain DELETE with no body, answered with a Wishlist.
     */
    @DELETE("v2/wishlists/{wishlistId}")
    suspend fun deleteWishlist(
        @Path("wishlistId") id: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<Wishlist>

    /**
     * JSON body and no tag, unlike addWishlistOffers, which posts form fields with the auth tag.
     */
    @POST("v2/wishlists/{wishlistId}/offer")
    suspend fun addWishlistOffer(
        @Path("wishlistId") id: Int,
        @Body request: WaitWishlistRequest
    ): XlResponse<Wishlist>

    /**
     * Each id becomes an offers_ids[] field.
     */
    @FormUrlEncoded
    @POST("v2/wishlists/{wishlistId}/offers")
    suspend fun addWishlistOffers(
        @Path("wishlistId") id: Int,
        @Field("offers_ids[]") ids: List<Int>,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<Wishlist>

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "v2/wishlists/{wishlistId}/offers", hasBody = true)
    suspend fun deleteWishlistOffers(
        @Path("wishlistId") id: Int,
        @Field("offers_ids[]") ids: List<Int>,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<Wishlist>

    /**
     * Blank fit profile form; getFitProfileFormById fetches a form filled for one profile.
     */
    @GET("v2/fit-profiles/form")
    suspend fun getFitProfileForm(): XlResponse<FitProfileForm>

    /**
     * Required producer, chart and category ids; the profile and size parameters are dropped when
     * null.
     */
    @GET("v2/fit-profiles/offer")
    suspend fun getFitProfileOffer(
        @Query("producer_id") producerId: Int,
        @Query("profile_id") profileId: Int?,
        @Query("chart_id") chartId: Int,
        @Query("chart_category_id") chartCategoryId: Int,
        @Query("size_option") sizeOption: String?,
        @Query("size_title") sizeTitle: String?,
        @Query("best_suited_size_title") bestSuitedSizeTitle: String?
    ): XlResponse<OfferFitSize>

    /**
     * Takes no parameters and lists the fit profiles.
     */
    @GET("v2/fit-profiles")
    suspend fun getFitProfiles(): XlResponse<FitProfilesResult>

    /**
     * Form for one profile, by path id.
     */
    @GET("v2/fit-profiles/{profileId}/form")
    suspend fun getFitProfileFormById(
        @Path("profileId") profileId: Int
    ): XlResponse<FitProfileForm>

    /**
     * Update and create share the request type; update puts the profile id in the path.
     */
    @POST("v2/fit-profiles/{profileId}/update")
    suspend fun updateFitProfile(
        @Path("profileId") profileId: Int,
        @Body request: UpdateFitProfileRequest
    ): XlResponse<SuccessResult>

    /**
     * Create posts the same body type without an id.
     */
    @POST("v2/fit-profiles/create")
    suspend fun createFitProfile(
        @Body request: UpdateFitProfileRequest
    ): XlResponse<SuccessResult>

    /**
     * Deletion by path id through POST.
     */
    @POST("v2/fit-profiles/{profileId}/delete")
    suspend fun deleteFitProfile(
        @Path("profileId") id: Int
    ): XlResponse<SuccessResult>

    /**
     * Takes a raw RequestBody, so the caller builds both the content and its media type; no
     * converter touches it.
     */
    @POST("/v2/credit/update")
    suspend fun updateCredit(@Body body: RequestBody): XlResponse<CreditBrokerCreateUpdateResult>

    /**
     * Same raw body rule as updateCredit, on the create path.
     */
    @POST("/v2/credit/create")
    suspend fun createCredit(@Body body: RequestBody): XlResponse<CreditBrokerCreateUpdateResult>

    /**
     * Credit form from a host-rooted path.
     */
    @GET("/v2/credit/form")
    suspend fun getCreditForm(): XlResponse<CreditBrokerFormResult>

    /**
     * Host-rooted path, tagged for auth.
     */
    @GET("/v2/viewed-goods")
    suspend fun viewedGoods(@Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<ViewedGoodsResult>

    /**
     * The phone is identified by phone_title or phone_id; whichever is null is left out.
     */
    @FormUrlEncoded
    @POST("v2/users/verify-phone")
    suspend fun verifyPhone(
        @Field("phone_title") phone: String?,
        @Field("phone_id") phoneId: Int?
    ): XlResponse<VerifyPhoneResult>

    /**
     * Same identification fields as verifyPhone, plus the required verify_code.
     */
    @FormUrlEncoded
    @POST("v2/users/check-verify-phone")
    suspend fun checkVerifyPhone(
        @Field("phone_title") phone: String?,
        @Field("phone_id") phoneId: Int?,
        @Field("verify_code") code: String
    ): XlResponse<VerifyPhoneResult>

    /**
     * Takes no parameters and returns the reasons offered for deleting an account.
     */
    @GET("v2/users/delete-account-reasons")
    suspend fun getDeleteAccountReasons(): XlResponse<DeleteAccountReasonsResult>

    /**
     * A null reason leaves the form body empty.
     */
    @FormUrlEncoded
    @POST("v2/users/delete-account")
    suspend fun deleteAccount(
        @Field("reason") reason: String?
    ): XlResponse<SuccessResult>

    /**
     * Unit as payload means only the envelope and status matter.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun unsubscribeUser(
        @Field("m[unsubscribeUser]", encoded = true) params: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Unit>

    /**
     * Mirrors unsubscribeUser on the subscribe method.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun subscribeUser(
        @Field("m[subscribeUser]", encoded = true) params: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Unit>

    /** setUserInfo with its answer read as the profile's own records, as the earlier profile's edit view model reads them. */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun setUserInfoRecords(
        @Field("m[setUserInfo]", encoded = true) paramsM: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<List<ua.com.eldera.shop.model.dto.UserInfo.Detail.Record>>

    /**
     * Gateway form post with an untyped answer.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun cancelUserMailChange(
        @Field("m[cancelUserMailChange]", encoded = true) params: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Any>

    /**
     * GET gateway call, so the encoded params end up in the URL query.
     */
    @GET("v1/touch/")
    suspend fun checkUserPassword(
        @Query("m[checkUserPassword]", encoded = true) params: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<ua.com.eldera.shop.api.response.result.CheckUserPasswordResult>

    /**
     * Form post through the changeUserMail method.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun changeUserMail(
        @Field("m[changeUserMail]", encoded = true) params: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<Any>

    /**
     * Answers with ChangeUserPasswordResult.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun changeUserPassword(
        @Field("m[changeUserPassword]", encoded = true) params: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponse<ChangeUserPasswordResult>

    /**
     * The tag is nullable; passing null gives the request no String tag at all, since OkHttp
     * removes a tag set to null.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun retrieveForgottenPassword(
        @Field("m[retrieveForgottenPassword]", encoded = true) params: String,
        @Tag tag: String? = "TAG_NEEDS_AUTH"
    ): RetailResponse<RetrieveForgottenPasswordResult>

    /**
     * language and testSmsCode are always sent; every other field is dropped when null.
     */
    @FormUrlEncoded
    @POST("/v2/tracking/rid")
    suspend fun sendTrackingRid(
        @Field("code") code: String?,
        @Field("message") message: String?,
        @Field("src") source: String?,
        @Field("clientId") clientId: String?,
        @Field("phone") phone: String?,
        @Field("language") language: String,
        @Field("testSmsCode") smsCode: String,
        @Field("firstName") firstName: String?,
        @Field("lastName") lastName: String?,
        @Field("secondName") secondName: String?
    ): XlResponse<Any>

    /**
     * A null producer sends no query.
     */
    @GET("v2.1/service-centers/categories")
    suspend fun getServiceSections(
        @Query("producer", encoded = true) producer: String?
    ): XlResponse<ServiceSectionResult>

    /**
     * category is an Int, so encoded=true has no effect on it.
     */
    @GET("v2.1/service-centers/cities")
    suspend fun getServiceCities(
        @Query("producer", encoded = true) producer: String,
        @Query("category", encoded = true) mdmCategoryId: Int
    ): XlResponse<ServiceCityResult>

    /**
     * All three queries are required and copied unchanged.
     */
    @GET("v2/service-centers/points")
    suspend fun getServiceCentres(
        @Query("producer", encoded = true) producer: String,
        @Query("category", encoded = true) mdmCategoryId: Int,
        @Query("mdm_city_id", encoded = true) cityMdmId: String
    ): XlResponse<List<ServiceCentre>>

    /**
     * The producer title is copied unchanged and must already be encoded.
     */
    @GET("v2/service-centers/producers-search")
    suspend fun searchServiceProducers(
        @Query("query", encoded = true) title: String?
    ): XlResponse<List<ServiceProducer>>

    /**
     * Filters and offers for a producer take one encoded map each on goa paths.
     */
    @GET("goa/v1/rozetka/producer/get_producer_filters/")
    suspend fun getProducerFilters(
        @QueryMap(encoded = true) params: Map<String, String>
    ): RetailResponse<ProducerFiltersResult>

    /**
     * Same encoded map rule as getProducerFilters.
     */
    @GET("goa/v1/rozetka/producer/get_producer_offers/")
    suspend fun getProducerOffers(
        @QueryMap(encoded = true) params: Map<String, String>
    ): RetailResponse<ProducerOffersResult>

    /**
     * goa gateway variant of the m[...] query style.
     */
    @GET("goa/v1/touch/")
    suspend fun getPromotionInfo(
        @Query("m[getPromotionInfo]", encoded = true) data: String
    ): RetailListResponse<Promotion>

    /**
     * Market chat calls on the rs path answer in BaseResponse and carry the auth tag.
     */
    @GET("goa/v1/rs/v1.2/market/GetChatList/")
    suspend fun getChatList(
        @Query("page") page: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<GetChatListResult>

    /**
     * Takes no parameters apart from the tag.
     */
    @GET("goa/v1/rs/v1.2/market/GetUnreadMessagesCount/")
    suspend fun getUnreadMessagesCount(
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<GetUnreadMessagesCountResult>

    /**
     * One chat by id as a query.
     */
    @GET("goa/v1/rs/v1.2/market/GetChat/")
    suspend fun getChat(
        @Query("id") id: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<GetChatResult>

    /** The records of the user's loyalty program: bonuses earned and spent. */
    @GET("goa/v1/rs/v1.2/pl/GetUserPLActivityData/")
    suspend fun getUserPLActivityData(
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<BaseListResult<GetUserPLActivityDataRecord>>

    /**
     * Same result type as getChat, with no parameters.
     */
    @GET("goa/v1/rs/v1.2/market/GetChatTracking/")
    suspend fun getChatTracking(@Tag tag: String = "TAG_NEEDS_AUTH"): BaseResponse<GetChatResult>

    /**
     * The question body is a required string.
     */
    @FormUrlEncoded
    @POST("goa/v1/rs/v1.2/market/AddOfferQuestion/")
    suspend fun addOfferQuestion(
        @Field("id") productId: Int,
        @Field("body") body: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<MarketChatMessage>

    /**
     * Here body is nullable and dropped when null, unlike addOfferQuestion.
     */
    @FormUrlEncoded
    @POST("goa/v1/rs/v1.2/market/AddSellerQuestion/")
    suspend fun addSellerQuestion(
        @Field("id") sellerId: Int,
        @Field("body") body: String?,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<MarketChatMessage>

    /**
     * id and body go as named parts from RequestBody; a null parts list adds no attachments.
     */
    @Multipart
    @POST("goa/v1/rs/v1.2/market/AddChatMessage/")
    suspend fun addChatMessage(
        @Part("id") chatId: RequestBody,
        @Part("body") body: RequestBody,
        @Part parts: List<MultipartBody.Part>?,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): BaseResponse<MarketChatMessage>

    /**
     * The params map is copied unchanged into the URL.
     */
    @GET("v1/touch/rs/v1/seller/GetReviews/")
    suspend fun getSellerReviews(
        @QueryMap(encoded = true) params: Map<String, String>
    ): BaseResponse<SellerReviewsResult>

    /**
     * Trailing-slash, pre-encoded variant of getSellerOffers, with the same result type.
     */
    @GET("v2/seller/offers/")
    suspend fun getSellerOrders(
        @QueryMap(encoded = true) params: Map<String, String>
    ): XlResponse<SellerOffersResult>

    /**
     * An absolute url replaces the base URL, while a relative one resolves against it. The raw
     * Response does not throw on a non-2xx status, and its body must be closed by the caller.
     */
    @GET
    suspend fun getByUrl(@Url url: String): Response<ResponseBody>

    /**
     * Seller reviews by page.
     */
    @GET("v2/reviews/sellers")
    suspend fun getSellerOrderReviews(
        @Query("page") page: Int
    ): XlResponse<SellerOrderReviewResult>

    /**
     * Takes no parameters and returns EnabledResult.
     */
    @GET("v4/oauth/web-state")
    suspend fun getWebState(): XlResponse<EnabledResult>

    /**
     * goa gateway query for promo info.
     */
    @GET("goa/v1/touch/")
    suspend fun getPromoInfo(
        @Query("m[getPromoInfo]", encoded = true) params: String
    ): RetailListResponse<PromoInfo>

    /**
     * The promotion name fills the path segment.
     */
    @GET("goa/v3.1/promo/{name}/main")
    suspend fun getPromoMain(
        @Path("name") promotionName: String
    ): XlResponse<PromoMainResult>

    /**
     * ids[] repeats per element, while campaigns is a single string.
     */
    @GET("goa/v3.1/promo/{name}/recommendations")
    suspend fun getPromoRecommendations(
        @Path("name") promotionName: String,
        @Query("ids[]") ids: List<Int>,
        @Query("campaigns") campaigns: String
    ): XlListResponse<Offer>

    /**
     * Name and section id are path segments; the map values are encoded by Retrofit.
     */
    @GET("goa/v3.2/promo/{name}/category/{id}")
    suspend fun getPromoCategory(
        @Path("name") promotionName: String,
        @Path("id") sectionId: Int,
        @QueryMap params: Map<String, String>
    ): XlResponse<PromoMainResult>

    /**
     * types[] repeats per element, and the answer is a map with String keys to pickup lists.
     */
    @GET("/bali/v1/pickups/for-promotions")
    suspend fun getPromotionPickups(
        @Query("city_mdm_id") mdmCityId: String,
        @Query("types[]") types: List<String>
    ): XlResponse<Map<String, List<PromotionRegistrationPickup>>>

    /**
     * The map type allows null values, but any null value makes Retrofit throw; the values are
     * copied unchanged.
     */
    @GET("v2/promotions/{promotionId}/offers")
    suspend fun getPromotionOffers(
        @Path("promotionId") promotionId: Int,
        @QueryMap(encoded = true) params: Map<String, String?>
    ): XlResponse<PromotionOffersResult>

    /**
     * User promotions through the gateway, with the auth tag.
     */
    @GET("goa/v1/touch/")
    suspend fun getUserPromotions(
        @Query("m[getUserPromotions]", encoded = true) data: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponse<Promotion>

    /**
     * Overloaded with the map version below; Kotlin chooses by argument type, String versus Map.
     */
    @GET("goa/v1/touch/")
    suspend fun getPromotions(
        @Query("m[getPromotions]", encoded = true) data: String
    ): RetailListResponse<Promotion>

    /**
     * Filters come in a single-object envelope.
     */
    @GET("goa/v1/touch/")
    suspend fun getPromotionsFilters(
        @Query("m[getPromotionsFilters]", encoded = true) data: String
    ): RetailResponse<GetPromotionsFiltersResult>

    /**
     * REST version of getPromotions, with the map copied unchanged.
     */
    @GET("v2/promotions/get")
    suspend fun getPromotions(
        @QueryMap(encoded = true) params: Map<String, String>
    ): XlResponse<PromotionsResult>

    /**
     * Both field maps are appended after the named fields, and Boolean values are sent as "true"
     * or "false". A key present in both maps is sent twice, and a null value in either map makes
     * Retrofit throw.
     */
    @FormUrlEncoded
    @POST("/goa/v2/promotions/register")
    suspend fun registerForPromotion(
        @Field("promotions_id") promotionId: Int,
        @Field("name") name: String?,
        @Field("email") email: String?,
        @Field("phone") phone: String?,
        @Field("city_id") cityId: String?,
        @Field("city_title") cityTitle: String?,
        @Field("model") model: Int?,
        @Field("order") order: Int?,
        @Field("pickup_type") pickupType: String?,
        @Field("pickup_id") pickupId: String?,
        @Field("pickup_title") pickupTitle: String?,
        @FieldMap additionalStringRequest: Map<String, String?>,
        @FieldMap additionalBoolRequest: Map<String, Boolean>
    ): XlResponse<SuccessResult>

    /**
     * The name is copied unchanged, and the answer uses the rs list envelope.
     */
    @GET("v1/touch/rs/v1/LocalitiesSuggest/")
    suspend fun suggestLocalities(
        @Query("name", encoded = true) title: String
    ): BaseListResponse<LocalityAddress>

    /**
     * A null locality id is dropped; the title must already be encoded.
     */
    @GET("v1/touch/rs/v1/StreetsSuggest/")
    suspend fun suggestStreets(
        @Query("locality_mdm_id") localityMdmId: String?,
        @Query("title", encoded = true) query: String
    ): BaseListResponse<Street>

    /**
     * City, street and house are all required.
     */
    @GET("v2/locality/postal-code")
    suspend fun getPostalCode(
        @Query("city_id") cityMdmId: String,
        @Query("street_id") streetMdmId: String,
        @Query("house") house: String
    ): XlResponse<LocalityPostalCodeResult>

    /**
     * Coordinates go out as Double text, for example 50.45.
     */
    @GET("v2/delivery/pickups")
    suspend fun deliveryPickups(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlListResponse<Pickup>

    /**
     * cost is a Long; gift_offer_id and pickup_id are dropped when null.
     */
    @GET("v2/offers/{id}/delivery-payment-info")
    suspend fun getDeliveryPaymentInfo(
        @Path("id") offerId: Int,
        @Query("city_mdm_id") cityMdmId: String,
        @Query("category_id") categoryId: Int,
        @Query("cost") cost: Long,
        @Query("gift_offer_id") giftOfferId: Int?,
        @Query("pickup_id") pickupId: String?
    ): XlResponse<DeliveryPaymentInfoResult>

    /**
     * Takes no parameters and returns the gift description.
     */
    @GET("v2/marketing/gift-description")
    suspend fun getGiftDescription(): XlResponse<GiftDescriptionResult>

    /**
     * The price is a Long sent as offer_price.
     */
    @GET("v2/offers/label-descriptions")
    suspend fun getLabelDescriptions(
        @Query("offer_id") offerId: Int,
        @Query("city_id") cityId: String,
        @Query("offer_price") price: Long
    ): XlResponse<LabelDescriptionsResult>

    /**
     * Takes no parameters and returns loyalty info.
     */
    @GET("v2/program-loyalty/info")
    suspend fun getLoyaltyInfo(): XlResponse<ProgramLoyaltyInfoResult>

    /**
     * Paged loyalty history.
     */
    @GET("v2/program-loyalty/history")
    suspend fun getLoyaltyHistory(
        @Query("page") page: Int
    ): XlResponse<ProgramLoyaltyHistoryResult>

    /**
     * Bind and unbind return the same result type.
     */
    @POST("v2/social/bind")
    suspend fun bindSocialAccount(
        @Body request: BindSocialAccountRequest
    ): XlResponse<BindSocialAccountResult>

    /**
     * Unbind mirrors bindSocialAccount with its own request type.
     */
    @POST("v2/social/unbind")
    suspend fun unbindSocialAccount(
        @Body request: UnbindSocialAccountRequest
    ): XlResponse<BindSocialAccountResult>

    /**
     * Nullable fields are omitted when null, so a missing card or phone is not sent as an empty
     * string. An empty coupons list sends no coupons[] field.
     */
    @FormUrlEncoded
    @POST("v2.3/checkout/create-premium")
    suspend fun checkoutCreatePremium(
        @Field("goods_id") goodsId: Int,
        @Field("auto_renewal") autoRenewal: Boolean?,
        @Field("payment_id") paymentId: Int?,
        @Field("card_token_id") cardTokenId: String?,
        @Field("card_token") cardToken: String?,
        @Field("card_expires_at") cardExpiredAt: String?,
        @Field("card_mask") cardMask: String?,
        @Field("coupons[]") coupons: List<String>,
        @Field("phone") phone: String?,
        @Field("payment_return_url") paymentReturnUrl: String?,
        @Field("browser_java_enabled") browser_java_enabled: String?,
        @Field("browser_screen_height") browser_screen_height: String?,
        @Field("browser_screen_width") browser_screen_width: String?,
        @Field("browser_language") browser_language: String?,
        @Field("browser_time_zone") browser_time_zone: String?,
        @Field("browser_time_zone_offset") browser_time_zone_offset: String?,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<SaveOrdersResult.Order.Processing>

    /**
     * Takes no parameters and returns the premium landing data.
     */
    @GET("v2/premium/landing")
    suspend fun premiumLanding(): XlResponse<PremiumLandingResult>

    /**
     * Paging by offset and limit.
     */
    @GET("v2/premium/partners")
    suspend fun premiumDiscounts(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): XlResponse<PremiumDiscountsResult>

    /**
     * Promocode request as JSON, with an untyped answer.
     */
    @POST("v2/premium/partners-subscribe")
    suspend fun premiumGetPromocode(
        @Body body: PremiumGetPromocodeRequest
    ): XlResponse<Any>

    /**
     * activate and cancel auto-renew post no body.
     */
    @POST("v2/premium/activate-auto-renew")
    suspend fun premiumActivateAutoRenew(): XlResponse<SuccessResult>

    /**
     * Counterpart of premiumActivateAutoRenew.
     */
    @POST("v2/premium/cancel-auto-renew")
    suspend fun premiumCancelAutoRenew(): XlResponse<SuccessResult>

    /**
     * Takes no parameters and returns the premium subscriptions.
     */
    @GET("v2/premium/subscriptions")
    suspend fun premiumHistory(): XlResponse<PremiumHistoryResult>

    /**
     * Adds orders_hash, dropped when null, so it must be passed by name to avoid the two-argument
     * overload above.
     */
    @GET("v2.4/orders/{id}")
    suspend fun getOrder(
        @Path("id") orderId: Int,
        @Query("orders_hash") ordersHash: String?,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): XlResponse<Order>
}
