/*
 * Declares the retail REST endpoints as a Retrofit interface: each suspend method becomes one HTTP
 * request built from its annotations, and the JSON answer is read into the declared type. Calls on
 * a user's data carry the String tag TAG_NEEDS_AUTH and the token calls carry SESSION. Retrofit
 * attaches that value to the OkHttp request under the String type, so code that sees the request,
 * such as an interceptor, can tell the two apart. Callers pass no tag and get the default, while
 * @JvmSuppressWildcards keeps the List parameters' JVM types free of wildcards.
 */
package ua.com.eldera.shop.api.v2.retail

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag
import ua.com.eldera.shop.api.model.request.ExpertRequest
import ua.com.eldera.shop.api.response.RetailListResponseNew
import ua.com.eldera.shop.api.response.RetailResponseNew
import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult
import ua.com.eldera.shop.api.response.result.MarketingBannersResult
import ua.com.eldera.shop.api.v2.model.OfferService
import ua.com.eldera.shop.api.v2.model.SerialNumber
import ua.com.eldera.shop.api.v2.model.base.RetailListResponseNewWrapper
import ua.com.eldera.shop.api.v2.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.v2.model.request.SplitOrdersRequest
import ua.com.eldera.shop.api.v2.model.results.CancelOrderResult
import ua.com.eldera.shop.api.v2.model.results.DeleteUserCardResult
import ua.com.eldera.shop.api.v2.model.results.DeliveryPaymentInfoResult
import ua.com.eldera.shop.api.v2.model.results.ExpertResult
import ua.com.eldera.shop.api.v2.model.results.GetWarrantyResult
import ua.com.eldera.shop.api.v2.model.results.ProlongOrderResult
import ua.com.eldera.shop.api.v2.model.results.SaveOrdersResult
import ua.com.eldera.shop.api.v2.model.results.SessionResponse
import ua.com.eldera.shop.api.v2.model.results.SplitOrdersResult
import ua.com.eldera.shop.api.v2.model.results.UsersExistsResult
import ua.com.eldera.shop.api.v2.request.SessionRequest
import ua.com.eldera.shop.model.dto.GroupQueueTicket
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.SplashScreen
import ua.com.eldera.shop.model.dto.orders.OrderByPhone
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.model.dto.orders.Pickup

/**
 * The REST ("XL") API of RetailApiRepository: each call answers {"code", "result", "error_message"}
 * (RetailResponseNew), lists as {"total", "records"}. Calls of a user's orders carry the orders' hash, by which
 * a guest's orders are told apart.
 */
@JvmSuppressWildcards
interface XlApi {
    /**
     * The order is named by its id in the path, and the POST sends no body, so the request carries
     * only the id and the tag.
     */
    @POST("v2/orders/{id}/prolong")
    suspend fun prolongOrder(@Path("id") id: Int, @Tag tag: String = "TAG_NEEDS_AUTH"): RetailResponseNew<ProlongOrderResult>

    /** A null flag, comment or hash is left out of the query. */
    @GET("v2/orders/queue-tickets")
    suspend fun queueTickets(
        @Query("ids[]") ids: List<Int>,
        @Query("orders_hash") ordersHash: String?,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNew<GroupQueueTicket>

    /**
     * Retrofit repeats numbers[] once per element, so listOf("A1", "B2") gives
     * numbers[]=A1&numbers[]=B2, and an empty list adds no numbers[] at all; this call has no tag,
     * and the store goes out as mdm_id.
     */
    @GET("v2/orders/queue-tickets-by-phone")
    suspend fun queueTicketsByPhone(
        @Query("numbers[]") numbers: List<String>,
        @Query("phone") phone: String,
        @Query("mdm_id") crmStoreId: String
    ): RetailListResponseNew<GroupQueueTicket>

    /**
     * The card id is a String placed in the path, and Retrofit URL-encodes it, so a slash in it
     * stays part of the id.
     */
    @POST("v2/wallet/delete-card/{id}")
    suspend fun deleteUserCard(@Path("id") id: String, @Tag tag: String = "TAG_NEEDS_AUTH"): RetailResponseNew<DeleteUserCardResult>

    @GET("v2/wallet/cards")
    suspend fun userCards(@Tag tag: String = "TAG_NEEDS_AUTH"): RetailListResponseNew<CheckoutOrdersResult.Order.Tranzzo.Card>

    /**
     * Every argument is a required Int, so the query always holds city_id, section_id and cost.
     */
    @GET("v2/offers/{offerId}/delivery-payment-info")
    suspend fun deliveryPaymentInfo(
        @Path("offerId") offerId: Int,
        @Query("city_id") cityId: Int,
        @Query("section_id") sectionId: Int,
        @Query("cost") cost: Int
    ): RetailResponseNew<DeliveryPaymentInfoResult>

    /**
     * The coordinates are written as the Doubles' text, so 50.45 and 30.52 give
     * latitude=50.45&longitude=30.52.
     */
    @GET("v2/delivery/pickups")
    suspend fun getPickups(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNew<Pickup>

    /**
     * Unlike the other calls, this one lives under bali/v1, answers the model.dto.Pickup type
     * rather than the orders' Pickup that getPickups returns, and has no tag.
     */
    @GET("bali/v1/pickups")
    suspend fun shops(@Query("city_id") cityId: Int): RetailListResponseNew<ua.com.eldera.shop.model.dto.Pickup>

    /**
     * The token calls answer a bare SessionResponse rather than the code/result envelope; with a
     * suspend Retrofit call, an HTTP error status throws HttpException instead of returning.
     */
    @POST("v2/oauth")
    suspend fun deviceToken(@Body body: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    @POST("v2/oauth/refresh-token")
    suspend fun userToken(@Body body: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    /**
     * Sign-in and sign-up are under v3 while the other token calls are under v2, and each sends
     * the same SessionRequest type as its JSON body.
     */
    @POST("v3/oauth/sign-in")
    suspend fun signIn(@Body body: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    @POST("v3/oauth/sign-up")
    suspend fun signUp(@Body body: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    @POST("v2/oauth/social-sign-in")
    suspend fun signInSocial(@Body body: SessionRequest, @Tag tag: String = "SESSION"): SessionResponse

    /**
     * offer_ids[] is repeated once per offer id, and the result is read as a map from Int keys to
     * lists of serial numbers.
     */
    @GET("v2.1/warranty/serial-numbers")
    suspend fun getSerialNumbers(
        @Query("order_id") orderId: Int,
        @Query("offer_ids[]") offerIds: List<Int>
    ): RetailResponseNew<Map<Int, List<SerialNumber>>>

    /**
     * The serial number is sent as a query value, which Retrofit URL-encodes.
     */
    @GET("v2/warranty/warranty-card")
    suspend fun getWarranty(
        @Query("order_id") orderId: Int,
        @Query("offer_id") offerId: Int,
        @Query("serial_number") serialNumber: String
    ): RetailResponseNew<GetWarrantyResult>

    /** The offer's services, in the retail envelope. */
    @GET("v2/offers/{offerId}/services")
    suspend fun offerServices(@Path("offerId") offerId: Int): RetailListResponseNewWrapper<OfferService>

    @GET("v2/splash-screens")
    suspend fun splashScreens(): RetailListResponseNew<SplashScreen>

    /**
     * This request goes out without the TAG_NEEDS_AUTH tag.
     */
    @POST("v2/users/expert")
    suspend fun expert(@Body body: ExpertRequest): RetailResponseNew<ExpertResult>

    /**
     * Splitting and saving the checkout share the v2.6.9 path, and both carry the auth tag.
     */
    @POST("v2.6.9/checkout/split")
    suspend fun splitOrders(@Body body: SplitOrdersRequest, @Tag tag: String = "TAG_NEEDS_AUTH"): RetailResponseNew<SplitOrdersResult>

    @POST("v2.6.9/checkout/save")
    suspend fun saveOrders(@Body body: SaveOrdersRequest, @Tag tag: String = "TAG_NEEDS_AUTH"): RetailResponseNew<SaveOrdersResult>

    @GET("v2/users/exists")
    suspend fun usersExists(@Query("login") login: String): RetailResponseNew<UsersExistsResult>

    /**
     * The banners come as one result object inside the envelope, not as a records list the way
     * categoryBanners returns them.
     */
    @GET("v2.1/marketing/banners")
    suspend fun marketingBanners(): RetailResponseNew<MarketingBannersResult>

    @GET("v2/marketing/category-banners")
    suspend fun categoryBanners(@Query("category_id") categoryId: Int): RetailListResponseNew<MarketingBanner>

    /** A null name asks for the pages' list. */
    @GET("v2/info-pages")
    suspend fun infoPages(@Query("name") name: String?): RetailResponseNew<InfoPage>

    /**
     * The POST has no body: the payment token and the orders' hash travel in the query, and here
     * the hash may not be null.
     */
    @POST("v2/orders/{id}/re-pay")
    suspend fun repayOrder(
        @Path("id") id: Int,
        @Query("token") token: String,
        @Query("orders_hash") ordersHash: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNew<SaveOrdersResult.Order.Processing>

    /**
     * ordersHash is non-null here, so the query always holds orders_hash, unlike in the
     * queue-ticket calls.
     */
    @POST("v2/orders/{id}/cancel")
    suspend fun cancel(
        @Path("id") id: Int,
        @Query("orders_hash") ordersHash: String,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNew<CancelOrderResult>

    @GET("v2/orders/search")
    suspend fun ordersByPhone(@Query("phone") phone: String, @Query("mdm_id") crmStoreId: String): RetailListResponseNew<OrderByPhone>

    /** A null flag, comment or hash is left out of the query. */
    @GET("v2/orders/{id}/queue-ticket")
    suspend fun queueTicket(
        @Path("id") id: Int,
        @Query("outside") outside: Boolean?,
        @Query("comment") comment: String?,
        @Query("orders_hash") ordersHash: String?,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailResponseNew<OrderXl.QueueTicket>

    /** The queue tickets of the orders in the XL orders' form (OrderXl.QueueTicket). */
    @GET("v2/orders/queue-tickets")
    suspend fun groupQueueTickets(
        @Query("ids[]") ids: List<Int>,
        @Query("orders_hash") ordersHash: String?,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNew<ua.com.eldera.shop.api.v2.model.GroupQueueTicket>

    /**
     * Paging is left to the caller: offset and limit go into the query unchanged, next to the
     * required orders_hash.
     */
    @GET("v2/orders")
    suspend fun orders(
        @Query("orders_hash") ordersHash: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Tag tag: String = "TAG_NEEDS_AUTH"
    ): RetailListResponseNew<OrderXl>

    /**
     * Fetches one order by id, with the same required hash as the list call.
     */
    @GET("v2/orders/{id}")
    suspend fun order(@Path("id") id: Int, @Query("orders_hash") ordersHash: String, @Tag tag: String = "TAG_NEEDS_AUTH"): RetailResponseNew<OrderXl>

    /** ids is one comma-separated value. */
    @GET("v2/orders/typ")
    suspend fun ordersTyp(@Query("ids") ids: String, @Query("orders_hash") ordersHash: String, @Tag tag: String = "TAG_NEEDS_AUTH"): RetailListResponseNew<OrderXl>
}
