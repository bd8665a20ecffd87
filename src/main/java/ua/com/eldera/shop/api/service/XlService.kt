/*
 * Declares the app's HTTP API as a Retrofit interface, and Retrofit builds the implementation.
 * Every method is a suspend call that maps one endpoint to typed results wrapped in the project's
 * XlResponse, XlListResponse, RetailResponse or RetailListResponse classes; session calls return
 * SessionResponse directly, and file() returns a raw Response. The calls share no state and need
 * no set order between them. Many methods add a String @Tag ("SESSION" or "TAG_NEEDS_AUTH") to the
 * OkHttp request, where a client interceptor can read it. The "v1/touch/" calls all hit one path
 * and pick the operation with a bracketed parameter key such as m[addComment], passing a string
 * that the caller has already encoded.
 */
package ua.com.eldera.shop.api.service

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Tag
import retrofit2.http.Url

import ua.com.eldera.shop.api.request.AddUserDetailRequest
import ua.com.eldera.shop.api.request.BindSocialAccountRequest
import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.request.ComplaintRequest
import ua.com.eldera.shop.api.request.CreatePremiumRequest
import ua.com.eldera.shop.api.request.CreditBrokerSendRequest
import ua.com.eldera.shop.api.request.ExpertRequest
import ua.com.eldera.shop.api.request.PremiumGetPromocodeRequest
import ua.com.eldera.shop.api.request.RePayRequest
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.api.request.UnbindSocialAccountRequest
import ua.com.eldera.shop.api.request.UpdateFitProfileRequest
import ua.com.eldera.shop.api.request.WaitWishlistRequest
import ua.com.eldera.shop.api.request.WarrantyTicketRequest
import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.api.response.XlListResponse
import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.api.response.result.AdvertisedOffersResult
import ua.com.eldera.shop.api.response.result.BindSocialAccountResult
import ua.com.eldera.shop.api.response.result.CancelOrderResult
import ua.com.eldera.shop.api.response.result.CarPartsParamsResult
import ua.com.eldera.shop.api.response.result.CartResult
import ua.com.eldera.shop.api.response.result.CatalogFiltersResult
import ua.com.eldera.shop.api.response.result.CatalogResult
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.CompareOffersResult
import ua.com.eldera.shop.api.response.result.CorporationInfoResult
import ua.com.eldera.shop.api.response.result.CreditBrokerCreateUpdateResult
import ua.com.eldera.shop.api.response.result.CreditBrokerFormResult
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.api.response.result.FitProfilesResult
import ua.com.eldera.shop.api.response.result.GetCommentsByOfferResult
import ua.com.eldera.shop.api.response.result.GetOrdersResult
import ua.com.eldera.shop.api.response.result.GetWarrantyResult
import ua.com.eldera.shop.api.response.result.LabelDescriptionsResult
import ua.com.eldera.shop.api.response.result.LocalityInfoResult
import ua.com.eldera.shop.api.response.result.MainOrder
import ua.com.eldera.shop.api.response.result.MarketingBannersResult
import ua.com.eldera.shop.api.response.result.NipInfoResult
import ua.com.eldera.shop.api.response.result.OfferCommentsResult
import ua.com.eldera.shop.api.response.result.OfferOptionsResult
import ua.com.eldera.shop.api.response.result.OfferRecommendedResult
import ua.com.eldera.shop.api.response.result.OfferResult
import ua.com.eldera.shop.api.response.result.OrdersFiltersResult
import ua.com.eldera.shop.api.response.result.OrdersTypResult
import ua.com.eldera.shop.api.response.result.OtherSellersResult
import ua.com.eldera.shop.api.response.result.PagesResult
import ua.com.eldera.shop.api.response.result.ParcelsResult
import ua.com.eldera.shop.api.response.result.PersonalOffersResult
import ua.com.eldera.shop.api.response.result.PremiumDiscountsResult
import ua.com.eldera.shop.api.response.result.PremiumHistoryResult
import ua.com.eldera.shop.api.response.result.PremiumLandingResult
import ua.com.eldera.shop.api.response.result.ProgramLoyaltyHistoryResult
import ua.com.eldera.shop.api.response.result.ProgramLoyaltyResult
import ua.com.eldera.shop.api.response.result.ProlongOrderResult
import ua.com.eldera.shop.api.response.result.PromoMainResult
import ua.com.eldera.shop.api.response.result.PromotionOffersResult
import ua.com.eldera.shop.api.response.result.PromotionsResult
import ua.com.eldera.shop.api.response.result.RecipientResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.api.response.result.SearchOffersResult
import ua.com.eldera.shop.api.response.result.SearchSuggestResult
import ua.com.eldera.shop.api.response.result.SessionResponse
import ua.com.eldera.shop.api.response.result.ShopsFiltersResult
import ua.com.eldera.shop.api.response.result.SizeChartResult
import ua.com.eldera.shop.api.response.result.SuccessResult
import ua.com.eldera.shop.api.response.result.UsersExistsResult
import ua.com.eldera.shop.api.response.result.VerifyPhoneResult
import ua.com.eldera.shop.api.response.result.WalletAddCardResult
import ua.com.eldera.shop.api.response.result.WalletResult
import ua.com.eldera.shop.api.response.result.WalletVerifyPhoneResult
import ua.com.eldera.shop.api.response.result.WarrantyReturnResult
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.Characteristic
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.CommentComplaintReason
import ua.com.eldera.shop.model.dto.ComplaintReason
import ua.com.eldera.shop.model.dto.ContactChannel
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.GroupQueueTicket
import ua.com.eldera.shop.model.dto.HeaderBanner
import ua.com.eldera.shop.model.dto.InfoMenu
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.model.dto.MainBanner
import ua.com.eldera.shop.model.dto.MainBlock
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.OfferFitSize
import ua.com.eldera.shop.model.dto.OfferPickup
import ua.com.eldera.shop.model.dto.PromotionRegistrationPickup
import ua.com.eldera.shop.model.dto.Receipt
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.model.dto.SerialNumber
import ua.com.eldera.shop.model.dto.ServiceCentre
import ua.com.eldera.shop.model.dto.ServiceCity
import ua.com.eldera.shop.model.dto.ServiceProducer
import ua.com.eldera.shop.model.dto.ServiceSection
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.model.dto.WarrantyTicket
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.model.dto.fit_size.FitProfileForm
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.model.dto.orders.OrderByPhone
import ua.com.eldera.shop.model.dto.orders.Pickup

/**
 * Paths without a leading slash resolve under the base URL's path, while paths starting with "/"
 * resolve from the host root. For the suspend methods that return a body type, a non-2xx status is
 * thrown as retrofit2.HttpException rather than returned.
 */
interface XlService {

    /**
     * Retrofit adds parameters in declaration order, so the map entries come before page. For
     * example, id=80, map {"producer"="x"} and page=2 give v2/catalog/80?producer=x&page=2. A
     * "page" key in the map would be sent twice. The map values are URL-encoded by Retrofit.
     */
    @GET("v2/catalog/{id}")
    suspend fun catalog(@Path("id") id: Int, @QueryMap queryMap: Map<String, String>, @Query("page") page: Int): XlResponse<CatalogResult>

    /**
     * When query is null, search_producer is left out of the URL, and only the map entries and the
     * path id are sent.
     */
    @GET("v2/catalog/{id}/filters")
    suspend fun catalogFilters(@Path("id") id: Int, @Query("search_producer") query: String?, @QueryMap queryMap: Map<String, String>): XlResponse<CatalogFiltersResult>

    /**
     * Each nullable argument that is null is dropped from the URL. The ids list repeats its key
     * once per element, so [3, 7] becomes ids[]=3&ids[]=7, and a null or empty list sends no ids[]
     * at all.
     */
    @GET("v2/car-parts/params")
    suspend fun carPartsParams(@Query("category") category: Int,
                               @Query("year") year: Int?,
                               @Query("vendor") vendor: String?,
                               @Query("model") model: String?,
                               @Query("modification") modification: String?,
                               @Query("ids[]") ids: List<Int>?): XlResponse<CarPartsParamsResult>

    /**
     * offer_id and group_id are both optional, and any of the three that is null is omitted. The
     * caller decides which identifier the server sees.
     */
    @GET("v2/offers")
    suspend fun offer(@Query("offer_id") offerId: Int?,
                      @Query("group_id") groupId: Int?,
                      @Query("city_mdm_id") cityId: String?,
    ): XlResponse<OfferResult>

    @GET("v2/offers/{id}/characteristics")
    suspend fun offerCharacteristics(@Path("id") offerId: Int): XlListResponse<Characteristic>

    @GET("v2/offers/{id}/other-sellers")
    suspend fun offerOtherSellers(@Path("id") offerId: Int, @Query("city_id") cityId: String?): XlResponse<OtherSellersResult>

    @GET("v2/offers/{id}/options")
    suspend fun offerOptions(@Path("id") offerId: Int): XlResponse<OfferOptionsResult>

    @GET("v2/offers/{id}/super-offer")
    suspend fun offerRecommended(@Path("id") offerId: Int): XlResponse<OfferRecommendedResult>

    /**
     * Unlike the neighbouring calls, the city key here is mdm_city_id. The Boolean is sent as
     * "true" or "false", and cost is a Double, so 1499 goes out as cost=1499.0.
     */
    @GET("v2/offers/{offer_id}/pickups")
    suspend fun offerPickups(@Path("offer_id") offerId: Int,
                             @Query("mdm_city_id") mdmCityId: String,
                             @Query("cost") cost: Double,
                             @Query("isRozetka") rozetka: Boolean): XlResponse<List<OfferPickup>>

    /**
     * Here cost is a Long, so the same price 1499 is sent as cost=1499, with no decimal part as in
     * offerPickups. The city and category arguments are non-null and always sent.
     */
    @GET("v2/offers/{id}/delivery-payment-info")
    suspend fun deliveryPaymentInfo(@Path("id") offerId: Int,
                                    @Query("city_mdm_id") cityId: String,
                                    @Query("category_id") categoryId: Int,
                                    @Query("cost") cost: Long): XlResponse<DeliveryPaymentInfoResult>

    /**
     * mpath is URL-encoded by Retrofit because encoded is not set. size_option is dropped when
     * option is null.
     */
    @GET("v2/offers/{offerId}/size-chart")
    suspend fun sizeChart(@Path("offerId") offerId: Int,
                          @Query("producer_id") producerId: Int,
                          @Query("mpath") mPath: String,
                          @Query("size_option") option: String?): XlResponse<SizeChartResult>

    /**
     * All three parameters are non-null, so each request carries offer_id, city_id and
     * offer_price.
     */
    @GET("v2/offers/label-descriptions")
    suspend fun offerLabelDescriptions(@Query("offer_id") offerId: Int,
                                       @Query("city_id") cityId: String,
                                       @Query("offer_price") offerPrice: Long): XlResponse<LabelDescriptionsResult>

    @GET("v2/marketing/header-banner")
    suspend fun headerBanners(): XlListResponse<HeaderBanner>

    @GET("v2/main/main-block")
    suspend fun mainBlock(): XlListResponse<MainBlock>

    /**
     * A null locationId sends the request with no query string.
     */
    @GET("v2/main/banners")
    suspend fun mainBanners(@Query("location_id") locationId: String?): XlListResponse<MainBanner>

    @GET("v2/marketing/category-banners")
    suspend fun categoryBanners(@Query("category_id") categoryId: Int): XlListResponse<MarketingBanner>

    @GET("v2/main/orders")
    suspend fun mainOrders(): XlListResponse<MainOrder>

    /**
     * With encoded = true, keys and values go into the URL exactly as given, so the caller must
     * percent-encode them first. A raw space or "&" in a value would break the query.
     */
    @GET("v2/search")
    suspend fun searchOffers(@QueryMap(encoded = true) queryMap: Map<String, String>): XlResponse<SearchOffersResult>

    /**
     * Unlike searchOffers, the query string is encoded by Retrofit here.
     */
    @GET("v2/advertising/search")
    suspend fun advertisedOffersSearchResult(@Query("query") query: String): XlResponse<AdvertisedOffersResult>

    /**
     * The list is expanded into one offer_ids[] pair per id. An empty list sends a bare
     * v2/advertising/main.
     */
    @GET("v2/advertising/main")
    suspend fun advertisedOffersMain(@Query("offer_ids[]") offerIds: List<Int>): XlResponse<AdvertisedOffersResult>

    @GET("v2/advertising/{id}")
    suspend fun advertisedOffers(@Path("id") id: Int): XlResponse<AdvertisedOffersResult>

    /**
     * The two fields become a form body token=...&source=... The result type is Any, so callers
     * get no typed payload.
     */
    @FormUrlEncoded
    @POST("v2/advertising/clicked")
    suspend fun advertisedOfferClicked(@Field("token") token: String, @Field("source") source: String): XlResponse<Any>

    /**
     * Each token becomes its own tokens[] field in the form body. An empty list leaves only
     * source.
     */
    @FormUrlEncoded
    @POST("v2/advertising/viewed")
    suspend fun advertisedOfferViewed(@Field("tokens[]") tokens: List<String>, @Field("source") source: String): XlResponse<Any>

    @GET("v2/personal-offers")
    suspend fun personalOffers(@Query("page") page: Int): XlResponse<PersonalOffersResult>

    /**
     * The query is inserted without further encoding, so the caller must pass an already
     * percent-encoded string.
     */
    @GET("v2/search/suggestions")
    suspend fun searchSuggest(@Query("query", encoded = true) query: String): XlResponse<SearchSuggestResult>

    /**
     * The trailing slash in the path is kept in the final URL.
     */
    @GET("v2/pages/{name}/")
    suspend fun pages(@Path("name") name: String?): XlResponse<PagesResult>

    @GET("v2/info-pages/{name}")
    suspend fun infoPages(@Path("name") name: String): XlResponse<InfoPage>

    @GET("v2/menus/{name}")
    suspend fun infoMenus(@Path("name") name: String): XlResponse<InfoMenu>

    @GET("goa/v3/promo/{name}/main")
    suspend fun promoMain(@Path("name") name: String): XlResponse<PromoMainResult>

    /**
     * The two path segments are filled from name and id, and the filter map is appended as encoded
     * query pairs.
     */
    @GET("goa/v3/promo/{name}/category/{id}")
    suspend fun promoCategory(@Path("name") name: String, @Path("id") id: Int, @QueryMap queryMap: Map<String, String>): XlResponse<PromoMainResult>

    /**
     * The return type names the dto Pickup in full because the imported Pickup is the orders one
     * used by deliveryPickups. city_name is sent verbatim, so it must already be percent-encoded.
     * A null city id or name is dropped.
     */
    @GET("bali/v1/pickups/rozetka")
    suspend fun shops(@Query("city_mdm_id") mdmCityId: String?,
                      @Query("city_name", encoded = true) cityName: String?,
                      @QueryMap queryMap: Map<String, String>
    ): XlListResponse<ua.com.eldera.shop.model.dto.Pickup>

    /**
     * Takes the same inputs as shops, so the filter list and the shop list can be requested with
     * identical arguments.
     */
    @GET("bali/v1/pickups/filters")
    suspend fun shopsFilters(@Query("city_mdm_id") mdmCityId: String?,
                             @Query("city_name", encoded = true) cityName: String?,
                             @QueryMap queryMap: Map<String, String>
    ): XlResponse<ShopsFiltersResult>

    @GET("bali/v1/pickups/shop/{pickupId}")
    suspend fun shopById(@Path("pickupId") pickupId: String): XlResponse<ua.com.eldera.shop.model.dto.Pickup>

    /**
     * only_comments is an Int flag and goes out as its decimal value, for example only_comments=1.
     */
    @GET("v2/comments/user-comments")
    suspend fun getOfferComments(@Query("page") page: Int, @Query("only_comments") onlyComments: Int): XlResponse<OfferCommentsResult>

    /**
     * The request object is serialized into the body by the configured converter. The response
     * payload is untyped.
     */
    @POST("v2/users/add-detail")
    suspend fun addUserDetail(@Body body: AddUserDetailRequest): XlResponse<Any>

    /**
     * The default tag "SESSION" rides on the request unless the caller passes another value. The
     * response is SessionResponse itself, not an XlResponse wrapper.
     */
    @POST("v2/oauth")
    suspend fun deviceToken(@Body body: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    /**
     * The parameter is named expertRequest but is a SessionRequest, serialized like the other
     * oauth bodies.
     */
    @POST("v2/oauth/refresh-token")
    suspend fun userToken(@Body expertRequest: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    /**
     * v4 and v3 sign-in share the SessionRequest body and differ only in the path version.
     * oauthSignUp and signUp follow the same pattern.
     */
    @POST("v4/oauth/sign-in")
    suspend fun oauthSignIn(@Body body: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    @POST("v3/oauth/sign-in")
    suspend fun signIn(@Body body: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    @POST("v4/oauth/sign-up")
    suspend fun oauthSignUp(@Body body: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    @POST("v3/oauth/sign-up")
    suspend fun signUp(@Body body: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    @POST("v2/oauth/accept-terms")
    suspend fun acceptTerms(@Body body: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    @POST("v2/oauth/change-login-phone")
    suspend fun changeLoginPhone(@Body body: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    @POST("v4/oauth/phone-check")
    suspend fun oauthPhoneCheck(@Body body: SessionRequest): SessionResponse

    @POST("v2/social/bind")
    suspend fun bindSocialAccount(@Body body: BindSocialAccountRequest): XlResponse<BindSocialAccountResult>

    /**
     * Returns the same BindSocialAccountResult type as bindSocialAccount.
     */
    @POST("v2/social/unbind")
    suspend fun unbindSocialAccount(@Body body: UnbindSocialAccountRequest): XlResponse<BindSocialAccountResult>

    @POST("v2/oauth/social-sign-in")
    suspend fun signInSocial(@Body body: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    /**
     * The path is oauth/patch, but the method is an HTTP POST.
     */
    @POST("v2/oauth/patch")
    suspend fun signInSocialAdditionalData(@Body body: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    /**
     * The operation is chosen by the field name m[addComment] on the shared touch path. Because
     * encoded = true applies to the name and the value, the brackets are sent raw and body must
     * already be form-encoded.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun addComment(@Field("m[addComment]", encoded = true) body: String, @Tag tag: String = "TAG_NEEDS_AUTH"): RetailListResponse<Comment>

    /**
     * Each MultipartBody.Part carries its own name and headers, so the caller builds the parts,
     * for example with MultipartBody.Part.createFormData. The list is sent in order as one
     * multipart body.
     */
    @Multipart
    @POST("v1/touch/")
    suspend fun addCommentAttachments(@Part attachments: List<MultipartBody.Part>, @Tag tag: String = "TAG_NEEDS_AUTH"): RetailResponse<Any>

    /**
     * Same pattern as addComment, with the operation key m[addCommentVote] and a pre-encoded
     * value.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun addCommentVote(@Field("m[addCommentVote]", encoded = true) body: String, @Tag tag: String = "TAG_NEEDS_AUTH"): RetailListResponse<Comment>

    /**
     * Operation key m[addCommentComplaint]. The result list is untyped.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun addCommentComplaint(@Field("m[addCommentComplaint]", encoded = true) body: String, @Tag tag: String = "TAG_NEEDS_AUTH"): RetailListResponse<Any>

    /**
     * Deletion goes through POST on a delete sub-path rather than HTTP DELETE, and uses the
     * XlResponse wrapper instead of the touch endpoint.
     */
    @POST("v2/comments/{commentId}/delete")
    suspend fun deleteComment(@Path("commentId") commentId: Int): XlResponse<Any>

    @GET("v2/comments/{commentId}")
    suspend fun getComment(@Path("commentId") commentId: Int): XlResponse<Comment>

    /**
     * This is a GET, so the operation key and its pre-encoded value go into the query string, for
     * example v1/touch/?m[getCommentsByIds]=..., instead of a form body.
     */
    @GET("v1/touch/")
    suspend fun getCommentsByIds(@Query("m[getCommentsByIds]", encoded = true) body: String): RetailListResponse<Comment>

    /**
     * Unlike the list-returning touch reads, this one returns a single RetailResponse object.
     */
    @GET("v1/touch/")
    suspend fun getCommentsByOffer(@Query("m[getCommentsByOffer]", encoded = true) body: String): RetailResponse<GetCommentsByOfferResult>

    @GET("v1/touch/")
    suspend fun getCommentsComplaintsReasons(@Query("m[getCommentsComplaintsReasons]", encoded = true) body: String): RetailListResponse<CommentComplaintReason>

    @GET("v1/touch/")
    suspend fun getOfferCommentsGallery(@Query("m[getOfferCommentsGallery]", encoded = true) body: String): RetailListResponse<Attachment>

    /**
     * offer_ids[] repeats once per id. The result is a map from Int keys to serial-number lists.
     */
    @GET("v2.1/warranty/serial-numbers")
    suspend fun getSerialNumbers(@Query("order_id") orderId: Int, @Query("offer_ids[]") offerIds: List<Int>): XlResponse<Map<Int, List<SerialNumber>>>

    /**
     * serial_number is URL-encoded by Retrofit, so any characters are allowed.
     */
    @GET("v2/warranty/warranty-card")
    suspend fun warrantyCard(@Query("order_id") orderId: Int, @Query("offer_id") offerId: Int, @Query("serial_number") serialNumber: String): XlResponse<GetWarrantyResult>

    @POST("v2/warranty/ticket")
    suspend fun warrantyTicket(@Body body: WarrantyTicketRequest): XlListResponse<WarrantyTicket>

    /**
     * Pages with offset and limit rather than a page number. For example, offset=20 with limit=10
     * asks for the third block of ten.
     */
    @GET("v2/warranty/tickets")
    suspend fun warrantyTickets(@Query("offset") offset: Int, @Query("limit") limit: Int): XlListResponse<WarrantyTicket>

    /**
     * Both segments are path-encoded, so a "/" inside type becomes %2F and stays inside one
     * segment.
     */
    @GET("v2.1/warranty/{id}/{type}")
    suspend fun warranty(@Path("id") id: Int, @Path("type") type: String): XlResponse<WarrantyReturnResult>

    /**
     * default is sent as an Int, so the caller passes 1 or 0 rather than a Boolean.
     */
    @FormUrlEncoded
    @POST("v2/wishlists")
    suspend fun createWishlist(@Field("title") title: String, @Field("default") default: Int, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<Wishlist>

    /**
     * PATCH with a form body. The title and default flag are always both sent.
     */
    @FormUrlEncoded
    @PATCH("v2/wishlists/{wishlistId}")
    suspend fun editWishlist(@Path("wishlistId") wishlistId: Int, @Field("title") title: String, @Field("default") default: Int, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<Wishlist>

    /**
     * The field key is offers_ids[], repeated per id, which differs from the offer_ids[] used
     * elsewhere.
     */
    @FormUrlEncoded
    @POST("v2/wishlists/{wishlistId}/offers")
    suspend fun addWishlistOffers(@Path("wishlistId") wishlistId: Int, @Field("offers_ids[]") offerIds: List<Int>, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<Wishlist>

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "v2/wishlists/{wishlistId}/offers", hasBody = true)
    suspend fun deleteWishlistOffers(@Path("wishlistId") wishlistId: Int, @Field("offers_ids[]") offerIds: List<Int>, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<Wishlist>

    @DELETE("v2/wishlists/{wishlistId}")
    suspend fun deleteWishlist(@Path("wishlistId") wishlistId: Int, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<Wishlist>

    /**
     * offers_count is a required Int query parameter.
     */
    @GET("v2/wishlists")
    suspend fun wishlists(@Query("offers_count") offersCount: Int): XlListResponse<Wishlist>

    @GET("v2/wishlists/{wishlistId}")
    suspend fun wishlist(@Path("wishlistId") wishlistId: Int, @Query("page") page: Int): XlResponse<Wishlist>

    /**
     * Loads a wishlist by its hash string instead of a numeric id, with the same page parameter as
     * wishlist().
     */
    @GET("v2/wishlists/shared/{hash}")
    suspend fun getWishlist(@Path("hash") hash: String, @Query("page") page: Int): XlResponse<Wishlist>

    /**
     * Posts to the singular offer path with a JSON body, unlike addWishlistOffers, which sends
     * form fields to offers.
     */
    @POST("v2/wishlists/{wishlistId}/offer")
    suspend fun waitOfferInWishlist(@Path("wishlistId") wishlistId: Int, @Body body: WaitWishlistRequest): XlResponse<Wishlist>

    @GET("v2.1/cart")
    suspend fun userCart(@Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<CartResult>

    /**
     * Sends the purchase list as a JSON array and, unlike the other cart calls, declares no tag.
     * It returns the same CartResult shape.
     */
    @POST("v2.1/cart/calculate")
    suspend fun localCart(@Body body: List<CartPurchase>): XlResponse<CartResult>

    @POST("v2.1/cart/add")
    suspend fun addPurchaseToCart(@Body body: CartPurchase, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<CartResult>

    /**
     * editPurchaseInCart and editPurchaseServiceInCart share this path and differ only in the
     * serialized body type.
     */
    @POST("v2.1/cart/edit")
    suspend fun editPurchaseInCart(@Body body: CartPurchase, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<CartResult>

    @POST("v2.1/cart/edit")
    suspend fun editPurchaseServiceInCart(@Body body: CartPurchase.Service, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<CartResult>

    /**
     * Takes a whole CartPurchase like editPurchaseInCart, but posts to the services path.
     */
    @POST("v2.1/cart/services")
    suspend fun editPurchaseServicesInCart(@Body body: CartPurchase, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<CartResult>

    @POST("v2.1/cart/delete")
    suspend fun deletePurchaseFromCart(@Body body: CartPurchase, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<CartResult>

    /**
     * The tag has no default here, so every caller must supply its value.
     */
    @POST("v2.1/cart/clear")
    suspend fun clearCart(@Tag tag: String): XlResponse<CartResult>

    @GET("v2/comparisons/user")
    suspend fun userComparisons(): XlListResponse<SessionData.ComparisonSection>

    /**
     * section_id plus the repeated offer_ids[] keys make up the query.
     */
    @GET("v2/comparisons/compare")
    suspend fun compareOffers(@Query("section_id") sectionId: Int, @Query("offer_ids[]") offerIds: List<Int>): XlResponse<CompareOffersResult>

    /**
     * Adding or deleting returns the full list of comparison sections, so callers can replace
     * their local copy with the result.
     */
    @FormUrlEncoded
    @POST("v2/comparisons/add")
    suspend fun addComparisonOffer(@Field("offer_id") offerId: Int, @Tag tag: String = "TAG_NEEDS_AUTH"): XlListResponse<SessionData.ComparisonSection>

    @FormUrlEncoded
    @POST("v2/comparisons/delete")
    suspend fun deleteComparisonOffers(@Field("offer_ids[]") offerIds: List<Int>, @Tag tag: String = "TAG_NEEDS_AUTH"): XlListResponse<SessionData.ComparisonSection>

    /**
     * Uses the same phone_title and phone_id fields as verifyPhone, either of which may be null
     * and is then left out, plus the required verify_code.
     */
    @FormUrlEncoded
    @POST("v2/users/check-verify-phone")
    suspend fun checkVerifyPhone(@Field("phone_title") title: String?, @Field("phone_id") id: Int?, @Field("verify_code") code: String): XlResponse<VerifyPhoneResult>

    @FormUrlEncoded
    @POST("v2/users/verify-phone")
    suspend fun verifyPhone(@Field("phone_title") title: String?, @Field("phone_id") id: Int?): XlResponse<VerifyPhoneResult>

    /**
     * The phone argument is sent under the key login.
     */
    @GET("v2/users/exists")
    suspend fun usersExists(@Query("login") phone: String): XlResponse<UsersExistsResult>

    @GET("v2/locality/info")
    suspend fun localityInfo(@Query("city_id") cityId: String): XlResponse<LocalityInfoResult>

    /**
     * id and name are optional and dropped when null. statistic_type is always sent.
     */
    @GET("v2/seller/")
    suspend fun sellerInfo(@Query("id") id: Int?, @Query("name") name: String?, @Query("statistic_type") statistic: String): XlResponse<Seller>

    /**
     * The leading slash resolves the path from the host root. types[] is repeated per entry, and
     * the result groups pickups under String keys.
     */
    @GET("/bali/v1/pickups/for-promotions")
    suspend fun promotionRegisterPickups(@Query("city_mdm_id") cityId: String, @Query("types[]") types: List<String>): XlResponse<Map<String, List<PromotionRegistrationPickup>>>

    /**
     * Null nullable fields are omitted. Both maps are appended after the fixed fields, and Boolean
     * values are sent as "true" or "false". A map key equal to a fixed field name, such as
     * "email", would send that field twice.
     */
    @FormUrlEncoded
    @POST("/goa/v2/promotions/register")
    suspend fun promotionRegister(@Field("promotions_id") id: Int,
                                  @Field("name") userName: String,
                                  @Field("email") email: String,
                                  @Field("phone") phone: String,
                                  @Field("city_id") cityId: String,
                                  @Field("city_title") cityTitle: String,
                                  @Field("model") model: Int?,
                                  @Field("order") order: Int?,
                                  @Field("pickup_type") pickupType: String?,
                                  @Field("pickup_id") pickupId: String?,
                                  @Field("pickup_title") pickupTitle: String?,
                                  @FieldMap fields: Map<String, String>,
                                  @FieldMap booleanFields: Map<String, Boolean>
    ):
            XlResponse<SuccessResult>

    /**
     * The map is inserted without encoding, so values must arrive already percent-encoded.
     */
    @GET("v2/promotions/get")
    suspend fun promotions(@QueryMap(encoded = true) queryMap: Map<String, String>): XlResponse<PromotionsResult>

    /**
     * The promotion id fills the path, and the pre-encoded map supplies the query.
     */
    @GET("v2/promotions/{promotionId}/offers")
    suspend fun promotionOffers(@Path("promotionId") promotionId: Int, @QueryMap(encoded = true) queryMap: Map<String, String>): XlResponse<PromotionOffersResult>

    @GET("v2/program-loyalty")
    suspend fun programLoyalty(): XlResponse<ProgramLoyaltyResult>

    @GET("v2/program-loyalty/history")
    suspend fun programLoyaltyHistory(@Query("page") page: Int): XlResponse<ProgramLoyaltyHistoryResult>

    @GET("v2/premium/landing")
    suspend fun premiumLanding(): XlResponse<PremiumLandingResult>

    @GET("v2/premium/subscriptions")
    suspend fun premiumHistory(): XlResponse<PremiumHistoryResult>

    /**
     * With no body parameter, Retrofit sends an empty body for this POST. premiumCancelAutoRenew
     * below behaves the same way.
     */
    @POST("v2/premium/activate-auto-renew")
    suspend fun premiumActivateAutoRenew(): XlResponse<SuccessResult>

    @POST("v2/premium/cancel-auto-renew")
    suspend fun premiumCancelAutoRenew(): XlResponse<SuccessResult>

    /**
     * Offset and limit paging, as in warrantyTickets.
     */
    @GET("v2/premium/partners")
    suspend fun premiumDiscounts(@Query("offset") offset: Int, @Query("limit") limit: Int): XlResponse<PremiumDiscountsResult>

    @POST("v2/premium/partners-subscribe")
    suspend fun premiumGetPromocode(@Body body: PremiumGetPromocodeRequest): XlResponse<Any>

    @POST("v2/recipient/create")
    suspend fun createRecipient(@Body recipient: DeliveryRecipient): XlResponse<RecipientResult>

    /**
     * Delete and update both address the recipient by path id. Update also sends the full
     * DeliveryRecipient as JSON.
     */
    @POST("v2/recipient/{recipientId}/delete")
    suspend fun deleteRecipient(@Path("recipientId") id: Int): XlResponse<RecipientResult>

    @POST("v2/recipient/{recipientId}/update")
    suspend fun updateRecipient(@Path("recipientId") id: Int, @Body recipient: DeliveryRecipient): XlResponse<RecipientResult>

    /**
     * The checkout calculate, save, nip-info and corporation-info calls share the v2.6.9 path
     * version, while create-premium uses v2.6.
     */
    @POST("v2.6.9/checkout/calculate")
    suspend fun checkoutCalculate(@Body body: CalculateOrdersRequest, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<CheckoutCalculateResult>

    @POST("v2.6.9/checkout/save")
    suspend fun checkoutSave(@Body body: SaveOrdersRequest, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<SaveOrdersResult>

    /**
     * Returns the same Order.Processing type as orderRePay.
     */
    @POST("v2.6/checkout/create-premium")
    suspend fun checkoutCreatePremium(@Body body: CreatePremiumRequest, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<SaveOrdersResult.Order.Processing>

    /**
     * The result type parameter is nullable, so the payload may be absent.
     */
    @GET("v2.6.9/checkout/nip-info")
    suspend fun checkoutNipInfo(@Query("code") nip: String): XlResponse<NipInfoResult?>

    /**
     * The edrpou argument is sent under the query key code, the same key checkoutNipInfo uses.
     */
    @GET("v2.6.9/checkout/corporation-info")
    suspend fun checkoutCorporationInfo(@Query("code") edrpou: String): XlResponse<CorporationInfoResult?>

    /**
     * The credit calls use root-relative paths, so any base-URL path prefix is skipped.
     */
    @GET("/v2/credit/form")
    suspend fun creditBrokerForm(): XlResponse<CreditBrokerFormResult>

    @POST("/v2/credit/save-form")
    suspend fun creditBrokerSave(@Body body: CreditBrokerSendRequest): XlResponse<SuccessResult>

    /**
     * A raw RequestBody bypasses the converter. The caller sets the content type and bytes, and
     * creditBrokerUpdate works the same way.
     */
    @POST("/v2/credit/create")
    suspend fun creditBrokerCreate(@Body requestBodyRequest: RequestBody): XlResponse<CreditBrokerCreateUpdateResult>

    @POST("/v2/credit/update")
    suspend fun creditBrokerUpdate(@Body requestBodyRequest: RequestBody): XlResponse<CreditBrokerCreateUpdateResult>

    @GET("v2/support-contacts")
    suspend fun supportContacts(@Query("id") id: Int?, @Query("seller", encoded = true) seller: String?, @Query("screen") screenId: String?): XlResponse<List<ContactChannel>>

    @GET
    suspend fun file(@Url url: String): Response<ResponseBody>

    @GET("v2.4/orders/{id}")
    suspend fun getOrder(@Path("id") id: Int, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<Order>

    /**
     * Filters are passed pre-encoded through the map. The tag is still added as the last
     * parameter.
     */
    @GET("v2.4/orders")
    suspend fun orders(@QueryMap(encoded = true) queryMap: Map<String, String>, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<GetOrdersResult>

    /**
     * ids is one string, so the caller joins several ids into the format the server expects.
     */
    @GET("v2.4/orders/typ")
    suspend fun ordersTYP(@Query("ids") body: String, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<OrdersTypResult>

    @POST("v2/orders/{id}/re-pay")
    suspend fun orderRePay(@Path("id") id: Int, @Body body: RePayRequest, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<SaveOrdersResult.Order.Processing>

    /**
     * Like prolong, unlock and block, this action POSTs to a sub-path with an empty body, keyed
     * only by the order id.
     */
    @POST("v2/orders/{id}/cancel")
    suspend fun cancelOrder(@Path("id") id: Int, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<CancelOrderResult>

    @GET("v2/orders/search-filters")
    suspend fun ordersFilters(): XlResponse<OrdersFiltersResult>

    @POST("v2/orders/{id}/prolong")
    suspend fun prolongOrder(@Path("id") id: Int, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<ProlongOrderResult>

    @POST("v2/orders/{id}/unlock")
    suspend fun unlockOrder(@Path("id") id: Int, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<Any>

    @POST("v2/orders/{id}/block")
    suspend fun blockOrder(@Path("id") id: Int, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<Any>

    /**
     * The extra parentheses around "phone" do not change the key. This lookup carries no tag.
     */
    @GET("v2/orders/search")
    suspend fun ordersByPhone(@Query(("phone")) phone: String, @Query("mdm_id") mdmId: String): XlListResponse<OrderByPhone>

    /**
     * A GET whose optional outside and comment parameters are dropped when null.
     */
    @GET("v2/orders/{id}/queue-ticket")
    suspend fun queueTicket(@Path("id") id: Int, @Query("outside") isOutside: Boolean?, @Query("comment") comment: String?, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<Order.QueueTicket>

    @GET("v2/orders/queue-tickets")
    suspend fun queueTickets(@Query("ids[]") ids: List<Int>, @Tag tag: String = "TAG_NEEDS_AUTH"): XlListResponse<GroupQueueTicket>

    /**
     * The parameter is named ids but holds strings sent as numbers[], alongside phone and mdm_id.
     */
    @GET("v2/orders/queue-tickets-by-phone")
    suspend fun queueTicketsByPhone(@Query("numbers[]") ids: List<String>, @Query(("phone")) phone: String, @Query("mdm_id") mdmId: String): XlListResponse<GroupQueueTicket>

    @GET("v2/orders/{id}/receipts")
    suspend fun receipts(@Path("id") id: Int, @Tag tag: String = "TAG_NEEDS_AUTH"): XlListResponse<Receipt>

    /**
     * The annotation order does not matter to Retrofit. payment_return_url falls back to the
     * default string when the caller omits it, and expires_at is passed as text.
     */
    @POST("v2/wallet/add-card")
    @FormUrlEncoded
    suspend fun walletAddCard(@Field("token") token: String, @Field("mask") mask: String, @Field("expires_at") expiresAt: String, @Field("payment_return_url") returnUrl: String = "https://blank.html", @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<WalletAddCardResult>

    /**
     * The card object is serialized as JSON. The same EvoCard type is used for delete-card.
     */
    @POST("v2/wallet/default-card")
    suspend fun walletDefaultCard(@Body card: EvoCard, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<Any>

    @POST("v2/wallet/delete-card")
    suspend fun walletDeleteCard(@Body card: EvoCard, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<SuccessResult>

    @GET("v2/wallet")
    suspend fun wallet(@Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<WalletResult>

    @FormUrlEncoded
    @POST("v2/wallet/verify-phone")
    suspend fun walletVerifyPhone(@Field("code") code: String, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<WalletVerifyPhoneResult>

    /**
     * type selects the path segment, and the complaint body is JSON.
     */
    @POST("v2/complaint/{type}")
    suspend fun complaint(@Path("type") type: String, @Body body: ComplaintRequest, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<SuccessResult>

    @GET("v2/complaint/reasons")
    suspend fun complaintReasons(@Query("type") type: String, @Tag tag: String = "TAG_NEEDS_AUTH"): XlListResponse<ComplaintReason>

    @POST("v2/users/expert")
    suspend fun expert(@Body expertRequest: ExpertRequest): XlResponse<SuccessResult>

    /**
     * Parcel ids are strings, and parcelSearch below looks a parcel up by number in a separate
     * public-parcels path.
     */
    @GET("v2/octopus/parcels/{id}")
    suspend fun parcel(@Path("id") id: String, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<ParcelsResult.Parcel>

    /**
     * Returns the same Order.QueueTicket type as the order-based queueTicket.
     */
    @FormUrlEncoded
    @POST("v2/octopus/queue-ticket")
    suspend fun parcelGetTicket(@Field("id") id: String, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<Order.QueueTicket>

    @GET("v2/octopus/public-parcels/{number}")
    suspend fun parcelSearch(@Path("number") number: String, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<ParcelsResult.Parcel>

    @GET("v2/octopus/parcels")
    suspend fun parcels(@Query("page") page: Int, @Tag tag: String = "TAG_NEEDS_AUTH"): XlResponse<ParcelsResult>

    /**
     * producer must already be percent-encoded. On the Int category parameters below, encoded =
     * true has no effect, because digits need no encoding.
     */
    @GET("v2/service-centers/categories")
    suspend fun serviceCentresCategories(@Query("producer", encoded = true) producer: String): XlResponse<List<ServiceSection>>

    @GET("v2/service-centers/cities")
    suspend fun serviceCentresCities(@Query("producer", encoded = true) producer: String, @Query("category", encoded = true) category: Int): XlResponse<List<ServiceCity>>

    @GET("v2/service-centers/points")
    suspend fun serviceCentresPoints(@Query("producer", encoded = true) producer: String, @Query("category", encoded = true) category: Int, @Query("mdm_city_id", encoded = true) mdmCityId: String): XlResponse<List<ServiceCentre>>

    /**
     * The search query is inserted verbatim and must be pre-encoded.
     */
    @GET("v2/service-centers/producers-search")
    suspend fun serviceCentresProducers(@Query("query", encoded = true) query: String): XlResponse<List<ServiceProducer>>

    /**
     * Returns the orders Pickup type, not the dto Pickup returned by shops.
     */
    @GET("v2/delivery/pickups")
    suspend fun deliveryPickups(@Query("latitude") latitude: Double, @Query("longitude") longitude: Double, @Tag tag: String = "TAG_NEEDS_AUTH"): XlListResponse<Pickup>

    /**
     * A null reason leaves the form body with no fields.
     */
    @FormUrlEncoded
    @POST("v2/users/delete-account")
    suspend fun deleteAccount(@Field("reason") reason: String?): XlResponse<SuccessResult>

    @GET("v2.1/marketing/banners")
    suspend fun marketingBanners(): XlResponse<MarketingBannersResult>

    /**
     * Kotlin overloads fitProfileForm. This version loads an existing profile's form, and the
     * no-argument version below loads a blank one.
     */
    @GET("v2/fit-profiles/{profileId}/form")
    suspend fun fitProfileForm(@Path("profileId") id: Int): XlResponse<FitProfileForm>

    @GET("v2/fit-profiles/form")
    suspend fun fitProfileForm(): XlResponse<FitProfileForm>

    /**
     * profile_id, size_option, size_title and best_suited_size_title are left out when null. The
     * producer and chart ids are always sent.
     */
    @GET("v2/fit-profiles/offer")
    suspend fun offerFitSize(@Query("producer_id") producerId: Int,
                             @Query("profile_id") profileId: Int?,
                             @Query("chart_id") sizeChartId: Int,
                             @Query("chart_category_id") sizeChartCategoryId: Int,
                             @Query("size_option") sizeOptionTitle: String?,
                             @Query("size_title") sizeTitle: String?,
                             @Query("best_suited_size_title") bestSuitedSizeTitle: String?
    ): XlResponse<OfferFitSize>

    @POST("v2/fit-profiles/create")
    suspend fun createFitProfile(@Body request: UpdateFitProfileRequest): XlResponse<SuccessResult>

    /**
     * Create and update share UpdateFitProfileRequest. Update adds the profile id in the path.
     */
    @POST("v2/fit-profiles/{profileId}/update")
    suspend fun updateFitProfile(@Path("profileId") id: Int, @Body request: UpdateFitProfileRequest): XlResponse<SuccessResult>

    @POST("v2/fit-profiles/{profileId}/delete")
    suspend fun deleteFitProfile(@Path("profileId") id: Int): XlResponse<SuccessResult>

    @GET("v2/fit-profiles")
    suspend fun fitProfiles(): XlResponse<FitProfilesResult>
}
