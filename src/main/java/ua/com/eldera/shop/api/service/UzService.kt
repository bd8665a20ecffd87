/*
 * Declares a Retrofit interface whose generated implementation turns each suspend call into one
 * HTTP request against the shop backend, covering OAuth sessions, offer comments, warranty,
 * complaints, catalog, wishlists, orders, pickups, wallet, search, advertising, promo pages,
 * service centres, credit forms, checkout and premium subscriptions. The interface itself holds no
 * state, so calls need no set order, except where one call's result, such as an order id or orders
 * hash, is passed into another. Calls under the v1/touch/ path return the Retail response
 * wrappers, and the rest return the Xl wrappers. Many methods take a String @Tag, which Retrofit
 * attaches to the OkHttp Request so interceptors can read it per call. Methods returning a plain
 * wrapper type throw HttpException on non-2xx responses, while file returns the raw Response.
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
import ua.com.eldera.shop.api.model.GroupQueueTicket
import ua.com.eldera.shop.api.model.Receipt
import ua.com.eldera.shop.api.model.SerialNumber
import ua.com.eldera.shop.api.model.ServiceCentre
import ua.com.eldera.shop.api.model.ServiceCity
import ua.com.eldera.shop.api.model.ServiceProducer
import ua.com.eldera.shop.api.model.ServiceSection
import ua.com.eldera.shop.api.model.WarrantyTicket
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.ComplaintRequest
import ua.com.eldera.shop.api.model.request.CreditBrokerSendRequest
import ua.com.eldera.shop.api.model.request.ExpertRequest
import ua.com.eldera.shop.api.model.request.PremiumGetPromocodeRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.api.model.request.WarrantyTicketRequest
import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.api.response.XlListResponse
import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.api.response.result.AdvertisedOffersResult
import ua.com.eldera.shop.api.response.result.CancelOrderResult
import ua.com.eldera.shop.api.response.result.CatalogFiltersResult
import ua.com.eldera.shop.api.response.result.CatalogOffersResult
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.CreditBrokerCreateUpdateResult
import ua.com.eldera.shop.api.response.result.CreditBrokerFormResult
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.api.response.result.GetCommentsByOfferResult
import ua.com.eldera.shop.api.response.result.GetWarrantyResult
import ua.com.eldera.shop.api.response.result.MarketingBannersResult
import ua.com.eldera.shop.api.response.result.OfferOptionsResult
import ua.com.eldera.shop.api.response.result.PagesResult
import ua.com.eldera.shop.api.response.result.PremiumDiscountsResult
import ua.com.eldera.shop.api.response.result.PremiumHistoryResult
import ua.com.eldera.shop.api.response.result.PremiumLandingResult
import ua.com.eldera.shop.api.response.result.ProlongOrderResult
import ua.com.eldera.shop.api.response.result.PromoMainResult
import ua.com.eldera.shop.api.response.result.RecipientResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.api.response.result.SearchOffersResult
import ua.com.eldera.shop.api.response.result.SearchSuggestResult
import ua.com.eldera.shop.api.response.result.SessionResponse
import ua.com.eldera.shop.api.response.result.ShopsFiltersResult
import ua.com.eldera.shop.api.response.result.SizeChartResult
import ua.com.eldera.shop.api.response.result.SuccessResult
import ua.com.eldera.shop.api.response.result.TiresParamsResult
import ua.com.eldera.shop.api.response.result.UsersExistsResult
import ua.com.eldera.shop.api.response.result.WalletResult
import ua.com.eldera.shop.api.response.result.WarrantyReturnResult
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.CommentComplaintReason
import ua.com.eldera.shop.model.dto.ComplaintReason
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.HeaderBanner
import ua.com.eldera.shop.model.dto.InfoMenu
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.OfferPickup
import ua.com.eldera.shop.model.dto.PromotionRegistrationPickup
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.model.dto.orders.OrderByPhone
import ua.com.eldera.shop.model.dto.orders.Pickup

/**
 * The interface is only usable through Retrofit.create, which checks each method's annotations
 * once, on first use; a bad annotation combination fails then, not at compile time.
 */
interface UzService {
    /**
     * The five session calls share SessionRequest and SessionResponse and differ only in path and
     * API version, with sign-in, sign-up and social on v3 and the token calls on v2.
     */
    @POST("v3/oauth/sign-in")
    suspend fun signIn(@Body body: SessionRequest, @Tag tag: String): SessionResponse

    @POST("v3/oauth/sign-up")
    suspend fun signUp(@Body body: SessionRequest, @Tag tag: String): SessionResponse

    @POST("v3/oauth/social")
    suspend fun signInSocial(@Body body: SessionRequest, @Tag tag: String): SessionResponse

    /**
     * Like the other session calls, the tag is stored on the OkHttp Request under String::class,
     * so an interceptor can tell these requests apart without parsing the URL.
     */
    @POST("v2/oauth/refresh-token")
    suspend fun userToken(@Body body: SessionRequest, @Tag tag: String): SessionResponse

    @POST("v2/oauth")
    suspend fun deviceToken(@Body body: SessionRequest, @Tag tag: String): SessionResponse

    /**
     * The comment calls all hit the same v1/touch/ path and pick the server operation by the
     * parameter name m[...]; with encoded = true Retrofit does not escape params, so the caller
     * must pass an already URL-encoded string.
     */
    @GET("v1/touch/")
    suspend fun getCommentsByOffer(
        @Query("m[getCommentsByOffer]", encoded = true) params: String
    ): RetailResponse<GetCommentsByOfferResult>

    @GET("v1/touch/")
    suspend fun getOfferCommentsGallery(
        @Query("m[getOfferCommentsGallery]", encoded = true) params: String
    ): RetailListResponse<Attachment>

    @GET("v1/touch/")
    suspend fun getCommentsComplaintsReasons(
        @Query("m[getCommentsComplaintsReasons]", encoded = true) params: String
    ): RetailListResponse<CommentComplaintReason>

    @GET("v1/touch/")
    suspend fun getCommentsByIds(
        @Query("m[getCommentsByIds]", encoded = true) params: String
    ): RetailListResponse<Comment>

    /**
     * Form posts to v1/touch/ put the operation name into the form field key instead of the query
     * string; encoded = true means the value goes into the body verbatim, so reserved characters
     * must already be percent-encoded.
     */
    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun addComment(
        @Field("m[addComment]", encoded = true) params: String, @Tag tag: String
    ): RetailListResponse<Comment>

    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun addCommentVote(
        @Field("m[addCommentVote]", encoded = true) params: String, @Tag tag: String
    ): RetailListResponse<Comment>

    @FormUrlEncoded
    @POST("v1/touch/")
    suspend fun addCommentComplaint(
        @Field("m[addCommentComplaint]", encoded = true) params: String, @Tag tag: String
    ): RetailListResponse<Any>

    @Multipart
    @POST("v1/touch/")
    suspend fun addCommentAttachments(@Part file: List<MultipartBody.Part>, @Tag tag: String): RetailResponse<Any>

    /**
     * A List bound to offer_ids[] is sent as one repeated query pair per element, for example
     * offer_ids[]=3&offer_ids[]=7, and an empty list adds no pair.
     */
    @GET("v2/warranty/serial-numbers")
    suspend fun getSerialNumbers(
        @Query("order_id") orderId: Int,
        @Query("offer_ids[]") offerIds: List<Int>
    ): XlResponse<Map<Int, List<SerialNumber>>>

    /**
     * If serialNumber is null, Retrofit leaves the serial_number parameter out of the URL entirely
     * rather than sending an empty value.
     */
    @GET("v2/warranty/warranty-card")
    suspend fun warrantyCard(
        @Query("order_id") orderId: Int,
        @Query("offer_id") offerId: Int,
        @Query("serial_number") serialNumber: String?
    ): XlResponse<GetWarrantyResult>

    /**
     * Both path values are URL-encoded by Retrofit before substitution, so a type containing a
     * slash stays one path segment.
     */
    @GET("v2/warranty/{id}/{type}")
    suspend fun warranty(@Path("id") id: Int, @Path("type") type: String): XlResponse<WarrantyReturnResult>

    @POST("v2/warranty/ticket")
    suspend fun warrantyTicket(@Body body: WarrantyTicketRequest): XlListResponse<WarrantyTicket>

    /**
     * offset and limit page the ticket list from the server side; the caller tracks the next
     * offset between calls.
     */
    @GET("v2/warranty/tickets")
    suspend fun warrantyTickets(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): XlListResponse<WarrantyTicket>

    /**
     * The complaint type chooses the path segment, while complaintReasons sends the same kind of
     * type as a query value.
     */
    @POST("v2/complaint/{type}")
    suspend fun complaint(
        @Path("type") type: String,
        @Body body: ComplaintRequest,
        @Tag tag: String
    ): XlResponse<SuccessResult>

    @GET("v2/complaint/reasons")
    suspend fun complaintReasons(
        @Query("type") type: String,
        @Tag tag: String
    ): XlListResponse<ComplaintReason>

    /**
     * The JvmSuppressWildcards marker keeps wildcard types out of the generated Java signature,
     * which Retrofit's parameter type check rejects; every map entry becomes one query pair next
     * to page.
     */
    @GET("v2/catalog/{id}/offers")
    suspend fun catalogOffers(
        @Path("id") id: Int,
        @QueryMap queryMap: @JvmSuppressWildcards Map<String, String>,
        @Query("page") page: Int
    ): XlResponse<CatalogOffersResult>

    /**
     * search_producer is required here, so the caller must pass an empty string rather than null
     * when there is no producer filter.
     */
    @GET("v2/catalog/{id}/filters")
    suspend fun catalogFilters(
        @Path("id") id: Int,
        @Query("search_producer") searchProducer: String,
        @QueryMap queryMap: @JvmSuppressWildcards Map<String, String>
    ): XlResponse<CatalogFiltersResult>

    @GET("v2/marketing/category-banners")
    suspend fun categoryBanners(@Query("category_id") categoryId: Int): XlListResponse<MarketingBanner>

    /**
     * offers_count is sent on every call, as a plain Int it cannot be omitted.
     */
    @GET("v2/wishlists")
    suspend fun wishlists(@Query("offers_count") offersCount: Int): XlListResponse<Wishlist>

    @GET("v2/wishlists/shared/{hash}")
    suspend fun getWishlist(
        @Path("hash") hash: String,
        @Query("page") page: Int
    ): XlResponse<Wishlist>

    /**
     * The default flag is sent as an Int form field, so the caller maps true/false to numbers
     * before calling.
     */
    @FormUrlEncoded
    @POST("v2/wishlists")
    suspend fun createWishlist(
        @Field("title") title: String,
        @Field("default") isDefault: Int,
        @Tag tag: String
    ): XlResponse<Wishlist>

    @FormUrlEncoded
    @PATCH("v2/wishlists/{wishlistId}")
    suspend fun editWishlist(
        @Path("wishlistId") wishlistId: Int,
        @Field("title") title: String,
        @Field("default") isDefault: Int,
        @Tag tag: String
    ): XlResponse<Wishlist>

    /**
     * The service responds with a Wishlist wrapper even for deletion, so callers can read the
     * server's view of the removed list.
     */
    @DELETE("v2/wishlists/{wishlistId}")
    suspend fun deleteWishlist(@Path("wishlistId") wishlistId: Int, @Tag tag: String): XlResponse<Wishlist>

    /**
     * Each id is written as a repeated offers_ids[] form field, for example
     * offers_ids[]=5&offers_ids[]=9.
     */
    @FormUrlEncoded
    @POST("v2/wishlists/{wishlistId}/offers")
    suspend fun addWishlistOffers(
        @Path("wishlistId") wishlistId: Int,
        @Field("offers_ids[]") offersIds: List<Int>,
        @Tag tag: String
    ): XlResponse<Wishlist>

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "v2/wishlists/{wishlistId}/offers", hasBody = true)
    suspend fun deleteWishlistOffers(
        @Path("wishlistId") wishlistId: Int,
        @Field("offers_ids[]") offersIds: List<Int>,
        @Tag tag: String
    ): XlResponse<Wishlist>

    /**
     * id and name are nullable and skipped when null, so a caller can look a seller up by either
     * one; statistic_type is always sent.
     */
    @GET("v2/seller/")
    suspend fun sellerInfo(
        @Query("id") id: Int?,
        @Query("name") name: String?,
        @Query("statistic_type") type: String
    ): XlResponse<Seller>

    @GET("v2/offers/{id}/delivery-payment-info")
    suspend fun deliveryPaymentInfo(
        @Path("id") offerId: Int,
        @Query("city_mdm_id") cityMdmId: String,
        @Query("category_id") categoryId: Int,
        @Query("cost") cost: Int
    ): XlResponse<DeliveryPaymentInfoResult>

    /**
     * The Boolean query is written with its toString form, true or false.
     */
    @GET("v2/offers/{offer_id}/pickups")
    suspend fun offerPickups(
        @Path("offer_id") offerId: Int,
        @Query("mdm_city_id") cityMdmId: String,
        @Query("cost") cost: Int,
        @Query("isRozetka") isRozetka: Boolean
    ): XlResponse<List<OfferPickup>>

    @GET("v2/offers/{offerId}/size-chart")
    suspend fun sizeChart(
        @Path("offerId") offerId: Int,
        @Query("producer_id") producerId: Int,
        @Query("mpath") mpath: String
    ): XlResponse<SizeChartResult>

    /**
     * The orders hash travels as a form field here, while the read calls below pass it as a query
     * parameter.
     */
    @FormUrlEncoded
    @POST("v2/orders/{id}/cancel")
    suspend fun cancelOrder(
        @Path("id") id: Int,
        @Field("orders_hash") ordersHash: String,
        @Tag tag: String
    ): XlResponse<CancelOrderResult>

    /**
     * The DeliveryRecipient is serialised by the configured converter factory as the JSON body.
     */
    @POST("v2/recipient/create")
    suspend fun createRecipient(@Body body: DeliveryRecipient): XlResponse<RecipientResult>

    @POST("v2/recipient/{recipientId}/update")
    suspend fun updateRecipient(
        @Path("recipientId") recipientId: Int,
        @Body body: DeliveryRecipient
    ): XlResponse<RecipientResult>

    @POST("v2/recipient/{recipientId}/delete")
    suspend fun deleteRecipient(@Path("recipientId") recipientId: Int): XlResponse<RecipientResult>

    @POST("v2/orders/{id}/prolong")
    suspend fun prolongOrder(@Path("id") id: Int, @Tag tag: String): XlResponse<ProlongOrderResult>

    /**
     * A path starting with a slash is resolved from the host root, dropping any path segments of
     * the base URL, whereas relative paths such as bali/v1/pickups/rozetka are appended to the
     * base URL path.
     */
    @GET("/bali/v1/pickups/for-promotions")
    suspend fun promotionRegisterPickups(
        @Query("city_mdm_id") cityMdmId: String,
        @Query("types[]") types: List<String>
    ): XlResponse<Map<String, List<PromotionRegistrationPickup>>>

    /**
     * Nullable model and order fields are left out when null, and both maps add their entries as
     * extra form fields; Boolean map values become the strings true or false, and a null key or
     * value in either map makes Retrofit throw.
     */
    @FormUrlEncoded
    @POST("/goa/v2/promotions/register")
    suspend fun promotionRegister(
        @Field("promotions_id") promotionsId: Int,
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("phone") phone: String,
        @Field("city_id") cityId: String,
        @Field("city_title") cityTitle: String,
        @Field("model") modelId: Int?,
        @Field("order") orderId: Int?,
        @Field("pickup_type") pickupType: String,
        @Field("pickup_id") pickupId: String,
        @Field("pickup_title") pickupTitle: String,
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>,
        @FieldMap booleanFieldMap: Map<String, @JvmSuppressWildcards Boolean>
    ): XlResponse<SuccessResult>

    /**
     * Coordinates are written with Double.toString, for example 50.45 and 30.52.
     */
    @GET("v2/delivery/pickups")
    suspend fun deliveryPickups(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Tag tag: String
    ): XlListResponse<Pickup>

    /**
     * All three nullable queries are omitted when null, so the same call serves cases with and
     * without outside, comment or hash.
     */
    @GET("v2/orders/{id}/queue-ticket")
    suspend fun queueTicket(
        @Path("id") id: Int,
        @Query("outside") outside: Boolean?,
        @Query("comment") comment: String?,
        @Query("orders_hash") ordersHash: String?,
        @Tag tag: String
    ): XlResponse<Order.QueueTicket>

    /**
     * numbers[] repeats once per element; an empty list sends no numbers at all, with phone and
     * mdm_id still present.
     */
    @GET("v2/orders/queue-tickets-by-phone")
    suspend fun queueTicketsByPhone(
        @Query("numbers[]") numbers: List<String>,
        @Query("phone") phone: String,
        @Query("mdm_id") mdmId: String
    ): XlListResponse<GroupQueueTicket>

    @GET("v2/orders/queue-tickets")
    suspend fun queueTickets(
        @Query("ids[]") ids: List<Int>,
        @Query("orders_hash") ordersHash: String,
        @Tag tag: String
    ): XlListResponse<GroupQueueTicket>

    @GET("v2/orders/{id}/receipts")
    suspend fun receipts(
        @Path("id") id: Int,
        @Query("orders_hash") ordersHash: String,
        @Tag tag: String
    ): XlListResponse<Receipt>

    /**
     * Unlike queueTickets, ids is a single String here, so the caller joins the ids into one value
     * itself.
     */
    @GET("v2/orders/typ")
    suspend fun ordersTYP(
        @Query("ids") ids: String,
        @Query("orders_hash") ordersHash: String,
        @Tag tag: String
    ): XlListResponse<Order>

    @GET("v2/orders/{id}")
    suspend fun getOrder(@Path("id") id: Int, @Query("orders_hash") orderHash: String, @Tag tag: String): XlResponse<Order>

    /**
     * Orders are paged by offset and limit, scoped by the orders hash the caller already holds.
     */
    @GET("v2/orders")
    suspend fun getOrders(
        @Query("orders_hash") orderHash: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Tag tag: String
    ): XlListResponse<Order>

    @GET("v2/orders/search")
    suspend fun ordersByPhone(
        @Query("phone") phone: String,
        @Query("mdm_id") mdmId: String
    ): XlListResponse<OrderByPhone>

    @GET
    suspend fun file(@Url url: String): Response<ResponseBody>

    @GET("v2/wallet")
    suspend fun wallet(@Tag tag: String): XlResponse<WalletResult>

    /**
     * The EvoCard to delete is sent as the JSON body of a POST instead of a path id.
     */
    @POST("v2/wallet/delete-card")
    suspend fun walletDeleteCard(@Body body: EvoCard, @Tag tag: String): XlResponse<Any>

    @GET("v2/offers/{id}/options")
    suspend fun offerOptions(@Path("id") id: Int): XlResponse<OfferOptionsResult>

    /**
     * Nullable year, vendor, model and modification are skipped when null, while ids[] repeats per
     * element and sends nothing when empty.
     */
    @GET("v2/tires/params")
    suspend fun tiresParams(
        @Query("category") categoryId: Int,
        @Query("year") year: Int?,
        @Query("vendor") vendorId: String?,
        @Query("model") modelId: String?,
        @Query("modification") modId: String?,
        @Query("ids[]") ids: List<Int>,
    ): XlResponse<TiresParamsResult>

    @GET("v2/pages/{name}/")
    suspend fun pages(@Path("name") name: String): XlResponse<PagesResult>

    @GET("v2.1/marketing/banners")
    suspend fun marketingBanners(): XlResponse<MarketingBannersResult>

    @GET("v2/marketing/header-banner")
    suspend fun headerBanners(): XlListResponse<HeaderBanner>

    /**
     * The result type uses the fully qualified dto Pickup because the simple name Pickup is
     * already imported from the orders package.
     */
    @GET("bali/v1/pickups/rozetka")
    suspend fun shops(
        @Query("city_mdm_id") cityMdmId: String,
        @QueryMap queryMap: @JvmSuppressWildcards Map<String, String>
    ): XlListResponse<ua.com.eldera.shop.model.dto.Pickup>

    @GET("bali/v1/pickups/filters")
    suspend fun shopsFilters(
        @Query("city_mdm_id") cityMdmId: String,
        @QueryMap queryMap: @JvmSuppressWildcards Map<String, String>
    ): XlResponse<ShopsFiltersResult>

    @GET("v2/advertising/{id}")
    suspend fun advertisedOffers(@Path("id") id: Int): XlResponse<AdvertisedOffersResult>

    /**
     * One request reports all viewed tokens as repeated tokens[] fields, whereas a click reports a
     * single token.
     */
    @FormUrlEncoded
    @POST("v2/advertising/viewed")
    suspend fun advertisedOfferViewed(@Field("tokens[]") token: List<String>): XlResponse<Any>

    @FormUrlEncoded
    @POST("v2/advertising/clicked")
    suspend fun advertisedOfferClicked(@Field("token") token: String, ): XlResponse<Any>

    @GET("v2/advertising/search")
    suspend fun advertisedOffersSearchResult(@Query("query") query: String): XlResponse<AdvertisedOffersResult>

    @GET("v2/advertising/main")
    suspend fun advertisedOffersMain(@Query("offer_ids[]") offerIds: List<Int>): XlResponse<AdvertisedOffersResult>

    /**
     * With encoded = true the map's keys and values are placed in the URL unescaped, so the caller
     * must percent-encode anything like spaces or ampersands first.
     */
    @GET("v2/search")
    suspend fun searchOffers(@QueryMap(encoded = true) queryMap: Map<String, String>): XlResponse<SearchOffersResult>

    /**
     * The query is inserted as given, so an unescaped & in the text would start a new parameter.
     */
    @GET("v2/search/suggestions")
    suspend fun searchSuggest(@Query("query", encoded = true) query: String): XlResponse<SearchSuggestResult>

    @GET("goa/v3/promo/{name}/main")
    suspend fun promoMain(@Path("name") name: String): XlResponse<PromoMainResult>

    /**
     * The promo name and category id fill the path, and the map adds filter pairs as query
     * parameters.
     */
    @GET("goa/v3/promo/{name}/category/{id}")
    suspend fun promoCategory(
        @Path("name") name: String,
        @Path("id") id: Int,
        @QueryMap queryMap: @JvmSuppressWildcards Map<String, String>
    ): XlResponse<PromoMainResult>

    @GET("v2/info-pages/{name}")
    suspend fun infoPages(@Path("name") name: String): XlResponse<InfoPage>

    @GET("v2/menus/{name}")
    suspend fun infoMenus(@Path("name") name: String): XlResponse<InfoMenu>

    @GET("v2/users/exists")
    suspend fun usersExists(@Query("login") login: String): XlResponse<UsersExistsResult>

    @POST("v2/users/expert")
    suspend fun expert(@Body body: ExpertRequest): XlResponse<SuccessResult>

    /**
     * The service-centre calls mark their queries as encoded; for the Int parameters this changes
     * nothing, since digits need no escaping, but the producer string must arrive already encoded.
     */
    @GET("v2/service-centers/cities")
    suspend fun serviceCentresCities(
        @Query("producer", encoded = true) producer: String,
        @Query("category", encoded = true) category: Int
    ): XlResponse<List<ServiceCity>>

    @GET("v2/service-centers/producers-search")
    suspend fun serviceCentresProducers(@Query("query", encoded = true) query: String): XlResponse<List<ServiceProducer>>

    @GET("v2/service-centers/categories")
    suspend fun serviceCentresCategories(@Query("producer", encoded = true) producer: String): XlResponse<List<ServiceSection>>

    @GET("v2/service-centers/points")
    suspend fun serviceCentresPoints(
        @Query("producer", encoded = true) producer: String,
        @Query("category", encoded = true) category: Int,
        @Query("city", encoded = true) city: Int
    ): XlResponse<List<ServiceCentre>>

    /**
     * A raw RequestBody bypasses the converter and is sent exactly as built, with the content type
     * the caller gave it; the leading slash resolves against the host root.
     */
    @POST("/v2/credit/create")
    suspend fun creditBrokerCreate(@Body body: RequestBody): XlResponse<CreditBrokerCreateUpdateResult>

    @POST("/v2/credit/update")
    suspend fun creditBrokerUpdate(@Body body: RequestBody): XlResponse<CreditBrokerCreateUpdateResult>

    @GET("/v2/credit/form")
    suspend fun creditBrokerForm(): XlResponse<CreditBrokerFormResult>

    @POST("/v2/credit/save-form")
    suspend fun creditBrokerSave(@Body body: CreditBrokerSendRequest): XlResponse<SuccessResult>

    /**
     * Calculate and save share the v2.4 checkout path and are separate requests, so the request
     * body for save must be built by the caller, not taken from the calculate response.
     */
    @POST("v2.4/checkout/calculate")
    suspend fun checkoutCalculate(
        @Body body: CalculateOrdersRequest,
        @Tag tag: String
    ): XlResponse<CheckoutCalculateResult>

    @POST("v2.4/checkout/save")
    suspend fun checkoutSave(
        @Body body: SaveOrdersRequest,
        @Tag tag: String
    ): XlResponse<SaveOrdersResult>

    /**
     * Every nullable field is dropped from the form when null, and coupons[] is repeated per code,
     * sending no coupon field when the list is empty; the browser fields are passed through as
     * strings exactly as the caller formats them.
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
        @Tag tag: String
    ): XlResponse<SaveOrdersResult.Order.Processing>

    @GET("v2/premium/landing")
    suspend fun premiumLanding(): XlResponse<PremiumLandingResult>

    /**
     * Partner discounts are paged the same way as tickets and orders, by offset and limit.
     */
    @GET("v2/premium/partners")
    suspend fun premiumDiscounts(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): XlResponse<PremiumDiscountsResult>

    @POST("v2/premium/partners-subscribe")
    suspend fun premiumGetPromocode(
        @Body body: PremiumGetPromocodeRequest
    ): XlResponse<Any>

    /**
     * Activate and cancel take no arguments, so the account they act on can only come from the
     * request's authorisation.
     */
    @POST("v2/premium/activate-auto-renew")
    suspend fun premiumActivateAutoRenew(): XlResponse<SuccessResult>

    @POST("v2/premium/cancel-auto-renew")
    suspend fun premiumCancelAutoRenew(): XlResponse<SuccessResult>

    @GET("v2/premium/subscriptions")
    suspend fun premiumHistory(): XlResponse<PremiumHistoryResult>

    /**
     * The payment and hash fields are marked encoded and go into the body verbatim, while the
     * browser fields are percent-encoded by Retrofit, so the caller must escape only the former;
     * null fields are omitted from the form.
     */
    @FormUrlEncoded
    @POST("v2/orders/{id}/re-pay")
    suspend fun orderRePay(
        @Path("id") orderId: Int,
        @Field("payment_return_url", encoded = true) paymentReturnUrl: String?,
        @Field("token", encoded = true) token: String?,
        @Field("mask", encoded = true) mask: String?,
        @Field("expires_at", encoded = true) expiresAt: String?,
        @Field("evo_card_id", encoded = true) evoCardId: String?,
        @Field("gp_token", encoded = true) gpToken: String?,
        @Field("orders_hash", encoded = true) ordersHash: String?,
        @Field("browser_java_enabled") browser_java_enabled: String?,
        @Field("browser_screen_height") browser_screen_height: String?,
        @Field("browser_screen_width") browser_screen_width: String?,
        @Field("browser_language") browser_language: String?,
        @Field("browser_time_zone") browser_time_zone: String?,
        @Field("browser_time_zone_offset") browser_time_zone_offset: String?,
        @Tag tag: String
    ): XlResponse<SaveOrdersResult.Order.Processing>
}
