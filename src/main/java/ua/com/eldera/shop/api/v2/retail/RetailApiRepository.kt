/*
 * Wraps the shop's retail and XL HTTP clients so that each endpoint call returns a NetworkResult
 * instead of throwing. Many methods first build their arguments with the nested ParamsBuilder,
 * which produces a URL-encoded JSON array. The array holds positional objects, then a key map,
 * then an optional offset and limit. The call itself runs inside one of the private executors,
 * chosen by the response envelope the client returns: wrapped retail responses, a bare
 * RetailResponseNew, a BaseResponse or a SessionResponse. Every executor turns an IOException into
 * ConnectionError, rethrows cancellation and maps any other exception to a default Failure.
 * Construction also stores the object in the companion, so code without injection can reach it
 * through getInstance.
 */
package ua.com.eldera.shop.api.v2.retail

import com.google.gson.reflect.TypeToken
import ua.com.eldera.shop.api.v2.TaskChannel
import ua.com.eldera.shop.api.v2.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.checkout.CheckoutData
import javax.inject.Inject
import javax.inject.Singleton
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.GroupQueueTicket
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.results.ChangeUserPasswordResult
import ua.com.eldera.shop.api.v2.model.results.CheckUserPasswordResult
import ua.com.eldera.shop.api.v2.model.results.GetPortalContentResult
import ua.com.eldera.shop.api.v2.model.results.GetPremiumSubscriptionResult
import ua.com.eldera.shop.api.v2.model.results.GetPromoFiltersResult
import ua.com.eldera.shop.api.v2.model.results.ProlongOrderResult
import ua.com.eldera.shop.api.v2.model.results.VerifyPhoneResult
import ua.com.eldera.shop.model.dto.PositionBanners
import ua.com.eldera.shop.api.v2.model.MainOffers
import ua.com.eldera.shop.api.response.result.CheckoutDataResult
import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult
import ua.com.eldera.shop.api.v2.model.results.RegisterPromotionContestantResult
import ua.com.eldera.shop.api.v2.model.results.ResendConfirmUserEmailResult
import ua.com.eldera.shop.api.v2.model.results.RetrieveForgottenPasswordResult
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.model.dto.PromotionContestantRequest
import ua.com.eldera.shop.utils.GsonHolder
import ua.com.eldera.shop.api.v2.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.v2.model.results.DeleteUserCardResult
import ua.com.eldera.shop.api.v2.model.results.GetPromotionItemsByParamsResult
import ua.com.eldera.shop.api.v2.model.results.SaveOrdersResult
import ua.com.eldera.shop.api.v2.model.results.SearchFiltersResult
import ua.com.eldera.shop.api.v2.model.results.SearchOffersResult
import ua.com.eldera.shop.api.v2.model.results.SearchSuggestResult
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.model.dto.PromotionSection
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.api.v2.model.params.DateParam
import ua.com.eldera.shop.api.v2.model.params.NamedParam
import ua.com.eldera.shop.api.v2.model.params.UserTitleParam
import ua.com.eldera.shop.api.v2.model.results.DeliveryPaymentInfoResult
import ua.com.eldera.shop.api.v2.model.results.GetPromotionsFiltersResult
import ua.com.eldera.shop.api.v2.model.results.SellerFiltersResult
import ua.com.eldera.shop.api.v2.model.results.SessionResponse
import ua.com.eldera.shop.api.v2.request.SessionRequest
import ua.com.eldera.shop.model.dto.Feedback
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.model.dto.orders.Pickup
import ua.com.eldera.shop.model.dto.orders.OrderXl
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import timber.log.Timber
import ua.com.eldera.shop.api.response.BaseResponse
import ua.com.eldera.shop.api.response.RetailResponseNew
import ua.com.eldera.shop.api.v2.model.SellerReview
import ua.com.eldera.shop.api.v2.model.SerialNumber
import ua.com.eldera.shop.api.v2.model.base.BaseRetailResponseWrapper
import ua.com.eldera.shop.api.v2.model.OfferService
import ua.com.eldera.shop.api.v2.model.ShopReview
import ua.com.eldera.shop.api.v2.model.request.SplitOrdersRequest
import ua.com.eldera.shop.api.v2.model.results.ExpertResult
import ua.com.eldera.shop.api.v2.model.results.SplitOrdersResult
import ua.com.eldera.shop.api.model.request.ExpertRequest
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.model.dto.SplashScreen
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.api.v2.model.results.GetCartResult
import ua.com.eldera.shop.api.v2.model.results.GetSizeConversionResult
import ua.com.eldera.shop.api.response.result.GetTotalCostByDeliveryAndPaymentResult
import ua.com.eldera.shop.api.v2.model.results.GetUnreadMessagesCountResult
import ua.com.eldera.shop.api.v2.model.results.UsersExistsResult
import ua.com.eldera.shop.model.dto.AccessoriesSection
import ua.com.eldera.shop.model.dto.BigBanner
import ua.com.eldera.shop.model.dto.ContactChannel
import ua.com.eldera.shop.model.dto.checkout.GetTotalCostByDeliveryAndPayment
import ua.com.eldera.shop.api.v2.model.GetUserPLActivityDataRecord
import ua.com.eldera.shop.api.v2.model.results.GetCatalogFilterResult
import ua.com.eldera.shop.api.v2.model.results.GetChatResult
import ua.com.eldera.shop.api.v2.model.results.XlConfigResult
import ua.com.eldera.shop.model.dto.Characteristic
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.MarketChat
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.model.dto.NewComment
import java.io.File
import okhttp3.MultipartBody
import app.upload.FileRequestBody
import ua.com.eldera.shop.api.v2.model.results.GetUserSubscribesResult
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.ComplaintsReason
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.VideoReview
import ua.com.eldera.shop.api.v2.model.results.AddOrderMCResult
import ua.com.eldera.shop.api.v2.model.results.DeliveryStatus
import ua.com.eldera.shop.api.v2.model.results.GetWarrantyResult
import ua.com.eldera.shop.model.dto.FeedbackDepartment
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.model.dto.checkout.AddOrderMC
import ua.com.eldera.shop.api.v2.model.params.AddressParam
import ua.com.eldera.shop.api.v2.model.params.PhoneParam
import ua.com.eldera.shop.api.v2.model.results.IsUserExistResult
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.MainBlock
import ua.com.eldera.shop.api.v2.model.results.CancelOrderResult
import ua.com.eldera.shop.api.v2.model.results.GetOffersByParamsResult
import ua.com.eldera.shop.api.v2.request.GetOffersByParamsRequest
import ua.com.eldera.shop.model.dto.GroupsInfo
import ua.com.eldera.shop.model.dto.orders.OrderByPhone
import ua.com.eldera.shop.model.dto.orders.OrderInfo
import android.net.Uri
import ua.com.eldera.shop.api.v2.model.results.GetPersonalBlocksResult
import ua.com.eldera.shop.api.v2.model.results.ProducerFiltersResult
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.orders.Order

/**
 * Four clients are injected, and each method picks one per endpoint. For example, deleteUserCard,
 * splitOrders and getServicesByOffer go through xlApiSecondary, while queueTickets and orders use
 * xlApi. The internal visibility lets code elsewhere in the module read the clients directly.
 */
@Singleton
class RetailApiRepository @Inject constructor(
    internal val retailApi: RetailApi,
    internal val retailApiSecondary: RetailApi,
    internal val xlApi: XlApi,
    internal val xlApiSecondary: XlApi
) {

    /**
     * Holds the repository most recently constructed. Each construction assigns it from init, so
     * if more than one instance were built, the last one would win.
     */
    companion object {
        /**
         * Volatile makes an assignment from one thread visible to callers of getInstance on other
         * threads. Reading it before any assignment throws UninitializedPropertyAccessException.
         */
        @Volatile
        lateinit var instance: RetailApiRepository
            /**
             * Only code inside this class can assign the instance; everything else can only read
             * it.
             */
            private set

        /**
         * The instance property's getter already compiles to getInstance() on the companion.
         * Without the rename, this function would have the same JVM signature and the declarations
         * would clash. Java callers therefore see this function as requireInstance.
         */
        @JvmName("requireInstance")
        fun getInstance(): RetailApiRepository = instance
    }

    /**
     * Subclassing TypeToken keeps the full generic type, a list of nullable objects, available at
     * runtime despite erasure. Gson needs that type to serialize or parse the list element by
     * element.
     */
    class ObjectListTypeToken : TypeToken<List<Object?>>()

    class CheckoutDataListTypeToken : TypeToken<List<CheckoutData?>>()

    /**
     * List<Long> and the List<Int>? overload of addRecentOffers erase to the same JVM parameter
     * type. The JvmName gives this overload a distinct bytecode name so both can exist.
     */
    @JvmName("addRecentOffersLong")
    suspend fun addRecentOffers(
        offersIds: List<Long>
    ) = safeApiCall {
        /**
         * With offersIds [3, 7] this builds the map {"offers_ids":[3,7]}. No object is added and
         * no paging is set, so toQuery yields the encoded array [{"offers_ids":[3,7]}].
         */
        val builder = ParamsBuilder().apply {
            put("offers_ids", offersIds)
        }
        val field = builder.toQuery()
        /**
         * The client call runs inside TaskChannel.actAndReply, and its outcome passes back out
         * through the enclosing safeApiCall, not through one of the executors below.
         */
        TaskChannel.actAndReply { retailApi.addRecentOffers(field) }
    }

    /**
     * Renamed in bytecode for the same reason as addRecentOffersLong: this overload and
     * deleteRecentOffers(List<Int>) both erase to a List parameter. The Long overload sends its
     * ids under "offers_ids", while the Int one uses "ids".
     */
    @JvmName("deleteRecentOffersLong")
    suspend fun deleteRecentOffers(
        offersIds: List<Long>
    ) = safeApiCall {
        val builder = ParamsBuilder().apply {
            put("offers_ids", offersIds)
        }
        val field = builder.toQuery()
        TaskChannel.actAndReply { retailApi.deleteRecentOffers(field) }
    }

    suspend fun addOfferToCart(
        cartPurchase: CartPurchase,
        streetId: Int?
    ) = safeApiCall {
        // The purchase is a positional object and street_id goes into the key map. With streetId
        // 12 the array is [purchase, {"street_id":12}]. With a null streetId the map is empty
        // while the list is not, so the result is just [purchase].
        val builder = ParamsBuilder().apply {
            add(cartPurchase)
            put("street_id", streetId)
        }
        val field = builder.toQuery()
        TaskChannel.actAndReply { retailApi.addOfferToCart(field) }
    }

    suspend fun deleteOfferFromCart(
        cartPurchase: CartPurchase
    ) = safeApiCall {
        // Only the purchase is added and no key is put, so toQuery drops the empty map and sends
        // [purchase].
        val builder = ParamsBuilder().apply {
            add(cartPurchase)
        }
        val field = builder.toQuery()
        TaskChannel.actAndReply { retailApi.deleteOfferFromCart(field) }
    }

    /**
     * Publishes this object through the companion as the constructor runs, so getInstance works
     * from the moment the injector has built the repository.
     */
    init {
        instance = this
    }

    suspend fun changeUserMail(password: String, email: String): NetworkResult<Any> =
        executeRequest {
            // The email and the password share one map, so the server receives both in a single
            // {"email":…,"password":…} object.
            retailApi.changeUserMail(
                ParamsBuilder().apply {
                    put("email", email)
                    put("password", password)
                }.toQuery()
            )
        }

    suspend fun getPortalContent(sectionId: Int): NetworkResult<GetPortalContentResult> =
        executeRequest { retailApi.getPortalContent(ParamsBuilder().apply { put("section_id", sectionId) }.toQuery()) }

    /**
     * The order id goes to the XL client as a plain argument with no ParamsBuilder encoding. The
     * client returns a bare RetailResponseNew, which is why executeRetailRequest is used and not
     * executeRequest.
     */
    suspend fun prolongOrder(orderId: Int): NetworkResult<ProlongOrderResult> =
        executeRetailRequest { xlApi.prolongOrder(orderId) }

    suspend fun changeUserPassword(currentPassword: String, newPassword: String): NetworkResult<ChangeUserPasswordResult> =
        executeRequest {
            retailApi.changeUserPassword(
                ParamsBuilder().apply {
                    put("oldpassword", currentPassword)
                    put("newpassword", newPassword)
                    // The confirmation field receives the same value as newpassword, so this call
                    // never sends a mismatched pair; only the old password can be wrong.
                    put("newpassword2", newPassword)
                }.toQuery()
            )
        }

    suspend fun getPositionBanners(): NetworkResult<PositionBanners> =
        executeRequest {
            retailApi.getPositionBanners(
                ParamsBuilder().apply {
                    // All five slot names travel as one JSON array under the single "slots" key,
                    // so one request returns the banners for every slot.
                    put(
                        "slots", listOf(
                            "after_popular",
                            "after_recents",
                            "after_recommendations",
                            "main_bottom",
                            "main_top"
                        )
                    )
                }.toQuery()
            )
        }

    suspend fun checkUserPassword(password: String): NetworkResult<CheckUserPasswordResult> =
        executeRequest {
            retailApi.checkUserPassword(
                ParamsBuilder().apply {
                    put("password", password)
                }.toQuery()
            )
        }

    suspend fun getPremiumSubscriptionPage(): NetworkResult<GetPremiumSubscriptionResult> =
        executeRequest { retailApi.getPremiumSubscriptionPage(ParamsBuilder().toQuery()) }

    /**
     * Order ids and the optional orders hash go straight to the XL client. A null hash is passed
     * on as null, because no ParamsBuilder filtering happens here.
     */
    suspend fun queueTickets(orderIds: List<Int>, ordersHash: String?): NetworkResult<BaseListResult<GroupQueueTicket>> =
        executeRetailRequest { xlApi.queueTickets(orderIds, ordersHash) }

    suspend fun checkVerifyPhone(phoneId: Int, verifyCode: String, setAsLogin: Boolean): NetworkResult<VerifyPhoneResult> =
        executeRequest {
            retailApi.checkVerifyPhone(
                ParamsBuilder().apply {
                    put("phone_id", phoneId)
                    put("verify_code", verifyCode)
                    put("set_as_login", setAsLogin)
                }.toQuery()
            )
        }

    /**
     * The filter map goes to the client as it is, without a ParamsBuilder, next to the promotion
     * name.
     */
    suspend fun getPromoFilters(promoName: String, params: Map<String, String>): NetworkResult<GetPromoFiltersResult> =
        executeRequest {
            retailApi.getPromoFilters(promoName, params)
        }

    suspend fun queueTicketsByPhone(numbers: List<String>, phone: String, crmStoreId: String): NetworkResult<BaseListResult<GroupQueueTicket>> =
        executeRetailRequest { xlApi.queueTicketsByPhone(numbers, phone, crmStoreId) }

    suspend fun queueTicket(orderId: Int, outside: Boolean?, comment: String?, ordersHash: String?): NetworkResult<OrderXl.QueueTicket> =
        executeRetailRequest { xlApi.queueTicket(orderId, outside, comment, ordersHash) }

    suspend fun groupQueueTickets(orderIds: List<Int>, ordersHash: String?): NetworkResult<BaseListResult<ua.com.eldera.shop.api.v2.model.GroupQueueTicket>> =
        executeRetailRequest { xlApi.groupQueueTickets(orderIds, ordersHash) }

    /**
     * The offset is forwarded unchanged. The page size is fixed at 36 items per request.
     */
    suspend fun orders(ordersHash: String, offset: Int): NetworkResult<BaseListResult<OrderXl>> =
        executeRetailRequest {
            // page size
            xlApi.orders(ordersHash, offset, 36)
        }

    suspend fun order(orderId: Int, ordersHash: String): NetworkResult<OrderXl> =
        executeRetailRequest {
            xlApi.order(orderId, ordersHash)
        }

    suspend fun ordersTYP(ordersIds: List<Int>, ordersHash: String): NetworkResult<BaseListResult<OrderXl>> = executeRetailRequest {
        // The ids are joined into one comma-separated string: [15, 22, 40] becomes "15,22,40". An
        // empty list gives an empty string.
        xlApi.ordersTyp(ordersIds.joinToString(","), ordersHash)
    }

    /**
     * Method is used to register an user for promotions
     *
     * @param request contestant data
     * @return a new instance of [RegisterPromotionContestantResult]
     */
    suspend fun registerPromotionContestant(request: PromotionContestantRequest): NetworkResult<RegisterPromotionContestantResult> {
        // The request object is the only positional element, so the query is [request], with the
        // request serialized field by field by Gson.
        val params = ParamsBuilder().add(request).toQuery()
        return executeRequest { retailApi.registerPromotionContestant(params) }
    }

    /**
     * Method is used to send cart checkout data
     *
     * @param checkoutData checkout data object
     * @return a new instance of [CheckoutDataResult]
     */
    suspend fun checkoutData(checkoutData: CheckoutData): NetworkResult<CheckoutDataResult> {
        // the checkout is sent as a one-element JSON array
        val type = object : TypeToken<List<CheckoutData>>() {}.type
        // This JSON string is handed to the client raw. Unlike ParamsBuilder.toQuery it is not
        // passed through Uri.encode.
        val jsonString = GsonHolder.instance.toJson(listOf(checkoutData), type)
        return executeRequest { retailApi.checkoutData(jsonString) }
    }

    /**
     * Method is used to calculate checkout orders
     *
     * @param requestBody calculation request
     * @return a new instance of [CheckoutOrdersResult]
     */
    suspend fun checkoutOrders(requestBody: CalculateOrdersRequest): NetworkResult<CheckoutOrdersResult> =
        executeRetailRequest { retailApi.checkoutOrders(requestBody) }

    /**
     * Method is used to list available promotions
     *
     * @param offset
     */
    suspend fun getPromoInfo(offset: Int): NetworkResult<BaseListResult<PromoInfo>> {
        // The builder has no keys and no objects, so toQuery keeps the empty map to hold the first
        // slot. With offset 72 the array becomes [{}, 72, 36].
        val params = ParamsBuilder()
            .setLimit(36)
            .setOffset(offset)
            .toQuery()
        return executeRequest { retailApi.getPromoInfo(params) }
    }

    /**
     * Method is used to register the notification service token
     *
     * @param token notification service token
     */
    suspend fun registerNotificationServiceToken(token: String): NetworkResult<Any> {
        // The token is the only key: [{"token":…}].
        val params = ParamsBuilder()
            .put("token", token)
            .toQuery()
        return executeRequest { retailApi.registerNotificationServiceToken(params) }
    }

    /**
     * Method is used to list available promotions
     *
     *
     * @param promoName     promotion name
     */
    suspend fun getPromoInfo(promoName: String): NetworkResult<BaseListResult<PromoInfo>> {
        // This overload selects by name instead of paging, so no offset or limit is sent:
        // [{"name":…}].
        val params = ParamsBuilder()
            .put("name", promoName)
            .toQuery()
        return executeRequest { retailApi.getPromoInfo(params) }
    }

    /**
     * Method is used to get main offers of a promotion
     */
    suspend fun getPromoMainOffers(promoName: String): NetworkResult<BaseListResult<MainOffers>> =
        executeRequest { retailApi.getPromoMainOffers(promoName) }

    /**
     * Method is used to resend confirm email
     */
    suspend fun resendConfirmUserEmail(): NetworkResult<ResendConfirmUserEmailResult> {
        // An empty builder encodes as [{}], because toQuery keeps the empty map when no positional
        // object exists.
        val qeury = ParamsBuilder().toQuery()
        return executeRequest { retailApi.resendConfirmUserEmail(qeury) }
    }

    /**
     * Method is used to get promotion offers
     */
    suspend fun getPromoOffers(params: Map<String, String>): NetworkResult<BaseListResult<MainOffers.PromoOffer>> =
        executeRequest { retailApi.getPromoOffers(params) }

    /**
     * Method is used to retrieve forgotten password from user account
     *
     * @param login        login of a user you want to retrieve password to
     */
    suspend fun retrieveForgottenPassword(login: String): NetworkResult<RetrieveForgottenPasswordResult> {
        // protect_code is a constant true on every call; only the login varies.
        val params = ParamsBuilder()
            .put("login", login)
            .put("protect_code", true)
            .toQuery()
        return executeRequest { retailApi.retrieveForgottenPassword(params) }
    }

    /**
     * Method is used to confirm PL
     *
     * @return confirmation result object
     */
    suspend fun confirmPL(): NetworkResult<Any> {
        val params = ParamsBuilder().toQuery()
        return executeRequest { retailApi.confirmPL(params) }
    }

    //region params requests
    suspend fun deleteRecentOffers(offersIds: List<Int>): NetworkResult<Any> = executeRequest {
        // Unlike the Long overload above, this one sends the ids under "ids". It also goes through
        // executeRequest, not safeApiCall.
        val params = ParamsBuilder().apply {
            put("ids", offersIds)
        }
        retailApi.deleteRecentOffers(params.toQuery())
    }
    //endregion

    //region single objects
    suspend fun saveOrders(request: SaveOrdersRequest): NetworkResult<SaveOrdersResult> =
        executeRetailRequest { retailApi.saveOrders(request) }

    /**
     * delete user card
     */
    suspend fun deleteUserCard(id: String): NetworkResult<DeleteUserCardResult> = executeRetailRequest {
        // This call uses the secondary XL client and returns the bare RetailResponseNew handled by
        // executeRetailRequest.
        xlApiSecondary.deleteUserCard(id)
    }
    //endregion

    //region lists

    suspend fun deleteOffersFromWishlist(wishlistId: Int, offersIds: List<Int>): NetworkResult<BaseListResult<Wishlist>> =
        executeRequest {
            // Both keys go into one map: wishlist 4 with offers [9, 11] becomes
            // [{"wishlist_id":4,"offers_ids":[9,11]}].
            val params = ParamsBuilder().apply {
                put("wishlist_id", wishlistId)
                put("offers_ids", offersIds)
            }

            retailApi.deleteOffersFromWishlist(params.toQuery())
        }

    /**
     * Gets the list of promotions
     *
     * @param promotionId promotion id
     * @param promotionHref promotion href
     */
    suspend fun getPromotionInfo(promotionId: Int?, promotionHref: String?): NetworkResult<BaseListResult<Promotion>> =
        executeRequest {
            // Either argument may be null, and a null value is dropped by toQuery. With id 5 and a
            // null href the array is [{"promotion_id":5}]. If both are null it is [{}].
            val params = ParamsBuilder().apply {
                put("promotion_id", promotionId)
                put("promotion_href", promotionHref)
            }

            retailApi.getPromotionInfo(params.toQuery())
        }

    suspend fun deleteWishlist(wishlistId: Int): NetworkResult<BaseListResult<Wishlist>> = executeRequest {
        val params = ParamsBuilder().apply {
            put("wishlist_id", wishlistId)
        }
        retailApi.deleteWishlist(params.toQuery())
    }

    suspend fun deleteUserInfo(addressId: Int?, phoneId: Int?): NetworkResult<Any> = executeRequest {
        // As with getPromotionInfo, a null id simply leaves its key out, so the caller can delete
        // an address, a phone, or both at once.
        val params = ParamsBuilder().apply {
            put("address_id", addressId)
            put("phone_id", phoneId)
        }
        retailApi.deleteUserInfo(params.toQuery())
    }

    suspend fun searchOffers(
        params: Map<String, String>
    ): NetworkResult<SearchOffersResult> = executeRequest {
        // The search parameters are forwarded to the client as a plain map, with no ParamsBuilder
        // involved.
        retailApi.searchOffers(params)
    }

    /**
     * Gets the list of promotion sections
     *
     * @param promotionId promotion id
     */
    suspend fun getPromotionSections(
        promotionId: Int
    ): NetworkResult<BaseListResult<PromotionSection>> = executeRequest {
        val params = ParamsBuilder().apply {
            put("promotion_id", promotionId)
        }

        retailApi.getPromotionSections(params.toQuery())
    }

    /**
     * Gets the page of promotion items
     *
     * @param promotionId promotion id
     */
    suspend fun getPromotionItemsByParams(
        promotionId: Int,
        sectionId: String,
        offset: Int,
        params: Params
    ): NetworkResult<GetPromotionItemsByParamsResult> = executeRequest {
        // The order of the calls inside apply does not affect the output, because toQuery always
        // writes the map first, then the offset, then the limit. With offset 36 the result is
        // [{…}, 36, 36].
        val builder = ParamsBuilder().apply {
            put("promotion_id", promotionId)
            put("section_id", sectionId)
            put("params", params.getParams())
            setOffset(offset)
            setLimit(36)
        }

        retailApi.getPromotionItemsByParams(builder.toQuery())
    }

    /**
     * Gets the list of promotion filters
     *
     * @param promotionId promotion id
     */
    suspend fun getPromotionFilters(
        promotionId: Int,
        sectionId: String,
        params: Params
    ): NetworkResult<BaseListResult<Filter>> = executeRequest {
        // Same map as getPromotionItemsByParams but without paging, so the array has a single
        // element.
        val builder = ParamsBuilder().apply {
            put("promotion_id", promotionId)
            put("section_id", sectionId)
            put("params", params.getParams())
        }

        retailApi.getPromotionFilters(builder.toQuery())
    }

    suspend fun searchFilters(params: Map<String, String>): NetworkResult<SearchFiltersResult> =
        executeRequest {
            retailApi.searchFilters(params)
        }

    suspend fun searchSuggest(
        query: String
    ): NetworkResult<SearchSuggestResult> = executeRequest {
        retailApi.searchSuggest(query)
    }
    //endregion

    suspend fun getPromotions(
        params: Map<String, List<String>>,
        offset: Int,
        limit: Int
    ): NetworkResult<BaseListResult<Promotion>> = executeRequest {
        // Inside this lambda, this is the repository, so getRetailApi(this) returns retailApi. The
        // put of with_kits comes after putAll, so a "with_kits" entry in params is overwritten
        // with true.
        getRetailApi(this).getPromotions(ParamsBuilder().apply {
            putAll(params)
            put("with_kits", true)
            setOffset(offset)
            setLimit(limit)
        }.toQuery())
    }

    suspend fun sellerFilters(
        params: Map<String, String>
    ): NetworkResult<SellerFiltersResult> = executeBaseRequest {
        // executeBaseRequest reports a failed response as Failure with code -1 and the server
        // message, or an empty string when there is none.
        getRetailApi(this).sellerFilters(params)
    }

    suspend fun deliveryPaymentInfo(
        cityId: Int,
        offerId: Int,
        sectionId: Int,
        cost: Int
    ): NetworkResult<DeliveryPaymentInfoResult> = executeRetailRequest {
        // The XL client takes offerId before cityId, the reverse of this method's parameter order,
        // so the arguments are placed by position on purpose.
        getXlApi(this).deliveryPaymentInfo(offerId, cityId, sectionId, cost)
    }

    suspend fun getPromotionsFilters(
        params: Map<String, List<String>>
    ): NetworkResult<GetPromotionsFiltersResult> = executeRequest {
        // Each entry keeps its list value, so {"brand":["a","b"]} is serialized as a JSON array
        // under that key.
        getRetailApi(this).getPromotionsFilters(ParamsBuilder().apply {
            putAll(params)
        }.toQuery())
    }

    suspend fun sellerOffers(
        params: Map<String, String>
    ): NetworkResult<BaseListResult<Offer>> = executeBaseRequest {
        getRetailApi(this).sellerOffers(params)
    }

    suspend fun deliveryPickups(
        latitude: Double,
        longitude: Double
    ): NetworkResult<BaseListResult<Pickup>> = executeRetailRequest {
        // The coordinates go straight to the client, and the answer is read as a bare
        // RetailResponseNew.
        getXlApi(this).getPickups(latitude, longitude)
    }

    suspend fun getRecentOffers(
        limit: Int
    ): NetworkResult<BaseListResult<Offer>> = executeRequest {
        // Here the limit is a key inside the map, not the trailing position that setLimit fills.
        // With limit 10 the array is [{"limit":10,"with_kits":true}].
        getRetailApi(this).getRecentOffers(ParamsBuilder().apply {
            put("limit", limit)
            put("with_kits", true)
        }.toQuery())
    }

    suspend fun sendFeedback(
        feedback: Feedback
    ): NetworkResult<Unit> = executeRequest {
        // The feedback object is the only element, so the query is [feedback] with the object's
        // fields serialized by Gson.
        getRetailApi(this).sendFeedback(ParamsBuilder().apply {
            add(feedback)
        }.toQuery())
    }

    suspend fun deviceToken(
        sessionRequest: SessionRequest
    ): NetworkResult<SessionResponse.SessionResult> = executeSessionRequest {
        getXlApi(this).deviceToken(sessionRequest)
    }

    suspend fun getRelatedByOffer(
        offerId: Int
    ): NetworkResult<BaseListResult<Offer>> = executeRequest {
        getRetailApi(this).getRelatedByOffer(ParamsBuilder().apply {
            put("offer_id", offerId)
        }.toQuery())
    }

    suspend fun setUserInfo(
        userTitle: UserTitleParam?,
        title: String?,
        birthDate: NamedParam<DateParam?>?,
        sex: NamedParam<Int?>?,
        email: NamedParam<List<Int>>?,
        ageConfirm: NamedParam<Boolean?>?
    ): NetworkResult<List<UserInfo.Detail.Record>> = executeRequest {
        // user_title and title get explicit keys here, while the NamedParam values below carry
        // their own names. A null argument puts nothing, as ParamsBuilder drops null keys and values.
        getRetailApi(this).setUserInfo(ParamsBuilder().apply {
            put("user_title", userTitle)
            put("title", title)
            put(birthDate?.name, birthDate?.value)
            put(sex?.name, sex?.value)
            put(email?.name, email?.value)
            put(ageConfirm?.name, ageConfirm?.value)
        }.toQuery())
    }

    suspend fun getSellerInfo(sellerName: String): NetworkResult<Seller> = executeRequest {
        // The seller name is the only key: [{"seller_name":…}].
        getRetailApi(this).getSellerInfo(
            ParamsBuilder().apply {
                put("seller_name", sellerName)
            }.toQuery()
        )
    }

    suspend fun shops(cityId: Int): NetworkResult<BaseListResult<ua.com.eldera.shop.model.dto.Pickup>> =
        executeRetailRequest {
            // The city id is passed as a plain argument. The Pickup type here comes from the dto
            // package, not from dto.orders as in deliveryPickups.
            getXlApi(this).shops(cityId)
        }

    /** The retail client that a call of this repository (or of its request blocks) goes through. */
    internal fun getRetailApi(repository: RetailApiRepository = this): RetailApi = repository.retailApi

    /** The REST client that a call of this repository (or of its request blocks) goes through. */
    internal fun getXlApi(repository: RetailApiRepository = this): XlApi = repository.xlApi

    /** A retail call whose envelope is checked as executeRequest does. */
    private suspend fun <R : RetailResponseNew<T>, T : Any> safeRetailApiCall(block: suspend () -> BaseRetailResponseWrapper<R>): NetworkResult<T> =
        executeRequest(block)

    /** A call of the plain ("rs/v1") API, whose answer is checked as executeRequestBaseResponse does. */
    private suspend fun <T : Any> executeBaseRequest(block: suspend () -> BaseResponse<T>): NetworkResult<T> =
        executeRequestBaseResponse(block)

    // Runs a retail request and maps its unwrapped response to a NetworkResult.
    private suspend fun <R : RetailResponseNew<T>, T : Any> executeRequest(block: suspend () -> BaseRetailResponseWrapper<R>): NetworkResult<T> {
        return try {
            // Anything thrown by the request, unwrap() or the field access lands in the catch
            // blocks below, so this method throws only a CancellationException.
            val result = block().unwrap().second
            // result carries both the status fields and the payload. The payload is read once here
            // so the null check and the Success value see the same reference.
            val data = result.result
            // Success needs both a success status and a non-null payload. A successful status with
            // a null payload becomes a Failure that carries the response's code and message.
            if (result.isSuccessResult() && data != null)
                NetworkResult.Success(data)
            else
                NetworkResult.Failure(result.code, result.errorMessage)
        } catch (exception: IOException) {
            Timber.e(exception)
            NetworkResult.ConnectionError(exception)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Timber.e(exception)
            // The exception itself is only logged; the caller receives the default Failure, with
            // no code or message from the server.
            NetworkResult.Failure()
        }
    }

    // Runs a request returning a BaseResponse; failures carry code -1 and a non-null message.
    private suspend fun <T : Any> executeRequestBaseResponse(block: suspend () -> BaseResponse<T>): NetworkResult<T> {
        return try {
            // The BaseResponse is inspected directly, with no unwrap step as in executeRequest.
            val result = block()
            val data = result.result
            if (result.isSuccessResult() && data != null)
                NetworkResult.Success(data)
            else
                NetworkResult.Failure(-1, result.errorMessage.orEmpty())
        } catch (exception: IOException) {
            Timber.e(exception)
            NetworkResult.ConnectionError(exception)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Timber.e(exception)
            NetworkResult.Failure()
        }
    }

    suspend fun editWishlist(
        wishlistId: Int,
        title: String,
        isDefault: Int
    ): NetworkResult<BaseListResult<Wishlist>> {
        return executeRequest { retailApi.editWishlist(ParamsBuilder().apply {
            put("wishlist_id", wishlistId)
            put("title", title)
            put("default", isDefault)
        }.toQuery())}
    }

    suspend fun getSellerReviews(sellerName: String, offset: Int): NetworkResult<BaseListResult<SellerReview>> =
        executeRequestBaseResponse { retailApi.getSellerReviews(sellerName, offset) }

    suspend fun getSellersOffersByOfferId(offerId: Int): NetworkResult<BaseListResult<Offer>> {
        return executeRequest {
            retailApi.getSellersOffersByOfferId(
                ParamsBuilder().apply {
                    put("offer_id", offerId)
                }.toQuery()
            )
        }
    }

    suspend fun signIn(sessionRequest: SessionRequest): NetworkResult<SessionResponse.SessionResult> =
        executeSessionRequest { xlApi.signIn(sessionRequest) }

    suspend fun signInSocial(sessionRequest: SessionRequest): NetworkResult<SessionResponse.SessionResult> =
        executeSessionRequest { xlApi.signInSocial(sessionRequest) }

    suspend fun signUp(sessionRequest: SessionRequest): NetworkResult<SessionResponse.SessionResult> =
        executeSessionRequest { xlApi.signUp(sessionRequest) }

    suspend fun getSerialNumbers(orderId: Int, orderIds: List<Int>): NetworkResult<Map<Int,List<SerialNumber>>> {
        return executeAdapterRequest {
            xlApi.getSerialNumbers(orderId, orderIds)
        }
    }


    /**
     * Applies the same success and payload checks as executeRetailRequest to a bare
     * RetailResponseNew. getSerialNumbers and getWarranty use it.
     */
    private suspend fun <T : Any> executeAdapterRequest(block: suspend () -> RetailResponseNew<T>): NetworkResult<T> {
        return try {
            val response = block()
            val result = response.result
            // The inner return exits the function directly with the chosen result, which is also
            // the value of the try expression.
            return if (response.isSuccessResult() && result != null) {
                NetworkResult.Success(result)
            } else {
                NetworkResult.Failure(response.code, response.errorMessage)
            }
        } catch (e: IOException) {
            Timber.e(e)
            NetworkResult.ConnectionError(e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e)
            NetworkResult.Failure()
        }
    }

    /********************************************************************************************/
    //    Retail
    /********************************************************************************************/

    private suspend fun <T : Any> executeRetailRequest(block: suspend () -> RetailResponseNew<T>): NetworkResult<T> {
        // Serves calls whose client returns the RetailResponseNew itself, without a wrapper. A
        // failed response keeps the server's code and message.
        return try {
            val response = block()
            val result = response.result
            return if (response.isSuccessResult() && result != null) {
                NetworkResult.Success(result)
            } else {
                NetworkResult.Failure(response.code, response.errorMessage)
            }
        } catch (e: IOException) {
            Timber.e(e)
            NetworkResult.ConnectionError(e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e)
            NetworkResult.Failure()
        }
    }

    /**
     * Only the success status is checked. If a success arrives with a null result, the !! throws a
     * NullPointerException, which the Exception clause below turns into Failure().
     */
    private suspend fun executeSessionRequest(block: suspend () -> SessionResponse): NetworkResult<SessionResponse.SessionResult> {
        return try {
            val response = block()
            val result = response.result
            return if (response.isSuccessResult()) {
                NetworkResult.Success(result!!)
            } else {
                // A failed session response yields Failure() with default fields, so the server's
                // code and message are not passed on from here.
                NetworkResult.Failure()
            }
        } catch (e: IOException) {
            Timber.e(e)
            NetworkResult.ConnectionError(e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e)
            NetworkResult.Failure()
        }
    }

    suspend fun getSimilarsByOffer(offerId: Int, offset: Int): NetworkResult<BaseListResult<Offer>> {
        return executeRequest {
            ParamsBuilder().run {
                put("offer_id", offerId)
                // The parameter named offset shadows the builder's property inside run, so this.
                // is needed to assign the property. limit has no such parameter. The query becomes
                // [{"offer_id":…}, offset, 36].
                this.offset = offset
                limit = 36
                retailApi.getSimilarsByOffer(toQuery())
            }
        }
    }

    suspend fun getServicesByOffer(offerId: Int): NetworkResult<BaseListResult<OfferService>> {
        // The secondary XL client's response goes through executeRequest, and therefore through
        // its unwrap step.
        return executeRequest { xlApiSecondary.offerServices(offerId = offerId) }
    }

    suspend fun getShopReviewPageInfo(orderId: Int): NetworkResult<BaseListResult<ShopReview>> {
        return executeRequest {
            // run returns its last expression, so the client call's response is what
            // executeRequest receives.
            ParamsBuilder().run {
                put("order_id", orderId)
                retailApi.getShopReviewPageInfo(toQuery())
            }
        }
    }

    suspend fun splashScreens(): NetworkResult<BaseListResult<SplashScreen>> {
        return executeRetailRequest { xlApi.splashScreens() }
    }

    suspend fun subscribeUser(id: Int): NetworkResult<Unit> {
        return executeRequest {
            ParamsBuilder().run {
                put("id", id)
                retailApi.subscribeUser((toQuery()))
            }
        }
    }

    /**
     * This call takes no query string at all.
     */
    suspend fun getSessionData(): NetworkResult<SessionData> = executeRequest { retailApi.getSessionData() }

    suspend fun expert(request: ExpertRequest): NetworkResult<ExpertResult> {
        return executeRetailRequest { xlApi.expert(request) }
    }

    /**
     * The locality id and the typed title go to the client as plain arguments, and failures come
     * back with code -1 from executeBaseRequest.
     */
    suspend fun streetsSuggest(localityId: Int, title: String): NetworkResult<BaseListResult<Street>> =
        executeBaseRequest { retailApi.streetsSuggest(localityId, title) }

    suspend fun splitOrders(request: SplitOrdersRequest): NetworkResult<SplitOrdersResult> {
        // Split requests use the secondary XL client.
        return executeRetailRequest { xlApiSecondary.splitOrders(request) }
    }

    suspend fun unsubscribeUser(id: Int, reasons: List<Int>?): NetworkResult<Unit> = executeRequest {
        val param = ParamsBuilder()
        param.put("id", id)
        // Reasons are added only when the list is non-null, so a null list sends just [{"id":…}].
        // An empty list is still sent as [].
        reasons?.let { param.put("reasons", it) }
        retailApi.unsubscribeUser(param.toQuery())
    }

    suspend fun userCards(): NetworkResult<BaseListResult<CheckoutOrdersResult.Order.Tranzzo.Card>> =
        executeRetailRequest { xlApi.userCards() }

    suspend fun getUnreadMessagesCount(): NetworkResult<GetUnreadMessagesCountResult> =
        executeBaseRequest { retailApi.getUnreadMessagesCount() }

    suspend fun getSupportContacts(seller: String): NetworkResult<BaseListResult<ContactChannel>> = executeRequest {
        val param = ParamsBuilder()
        // The seller name is sent under the key "seller".
        param.put("seller", seller)
        retailApi.getSupportContacts(param.toQuery())
    }

    suspend fun getSizeConversion(sizeId: Int): NetworkResult<GetSizeConversionResult> =
        executeRequest {
            val params = ParamsBuilder()
            params.put("size_id", sizeId)
            retailApi.getSizeConversion(params.toQuery())
        }

    suspend fun getBigBanners(): NetworkResult<BaseListResult<BigBanner>> = executeRequest {
        val params = ParamsBuilder()
        // The slot is fixed to "on_main", so this method only ever fetches main-page big banners.
        params.put("slot", "on_main")
        retailApi.getBigBanners(params.toQuery())
    }
    suspend fun getAccessoriesSectionsByOffer(offerId: Int): NetworkResult<BaseListResult<AccessoriesSection>> =
        executeRequest {
            val params = ParamsBuilder()
            params.put("offer_id", offerId)
            // An explicit offset of 0 is kept, because only null is dropped. The array is
            // [{"offer_id":…}, 0, 36].
            params.setOffset(0)
            params.setLimit(36)
            retailApi.getAccessoriesSectionsByOffer(params.toQuery())
        }

    suspend fun getAccessoriesByOffer(
        offerId: Int,
        sectionId: Int,
        offset: Int
    ): NetworkResult<BaseListResult<Offer>> =
        executeRequest {
            val params = ParamsBuilder()
            params.put("offer_id", offerId)
            // A section id of 0 or below turns into null and is left out: offer 7 with section 0
            // gives [{"offer_id":7}, 0, 36]. Section 12 is sent as the string "12".
            params.put("section_id", if (sectionId > 0) sectionId.toString() else null)
            params.setOffset(offset)
            params.setLimit(36)
            retailApi.getAccessoriesByOffer(params.toQuery())
        }

    suspend fun getTotalCostByDeliveryAndPayment(getTotalCostByDeliveryAndPayment: GetTotalCostByDeliveryAndPayment
    ): NetworkResult<GetTotalCostByDeliveryAndPaymentResult> =
        executeRequest {
            val costParams = ParamsBuilder()
            // The cost request object is the only element, so its fields define the whole query.
            costParams.add(getTotalCostByDeliveryAndPayment)
            retailApi.getTotalCostByDeliveryAndPayment(costParams.toQuery())
        }

    suspend fun usersExists(login: String): NetworkResult<UsersExistsResult> =
        executeRetailRequest { xlApi.usersExists(login) }

    suspend fun userToken(sessionRequest: SessionRequest): NetworkResult<SessionResponse.SessionResult> =
        executeSessionRequest { xlApi.userToken(sessionRequest) }

    /**
     * The purchases list and seller go to the client as they are, without ParamsBuilder encoding.
     */
    suspend fun getCart(purchases: List<CartPurchase>, seller: Int?): NetworkResult<GetCartResult> =
        executeRequest { retailApi.getCart(purchases, seller) }

    /** The guest's purchases priced by the shop for delivery to the street (the first app's m[getCart]). */
    suspend fun requestCart(cartPurchases: List<CartPurchase>, streetId: Int?): NetworkResult<GetCartResult> =
        executeRequest { GetCartRequest(this, cartPurchases, streetId)() }

    /** The signed-in user's cart, priced for delivery to the street (m[getUserCart]). */
    suspend fun requestUserCart(streetId: Int?): NetworkResult<GetCartResult> =
        executeRequest { GetUserCartRequest(this, streetId)() }

    /** Changes the purchase (its quantity, units or services) in the user's cart (m[editOfferInCart]). */
    suspend fun editOfferInCart(cartPurchase: CartPurchase, streetId: Int?): NetworkResult<Any> =
        executeRequest { EditOfferInCartRequest(this, cartPurchase, streetId)() }

    suspend fun getCatalogFilter(sectionId: Int, streetId: Int?, params: Map<String, Any>): NetworkResult<GetCatalogFilterResult> {
        return executeRequest {
            val query = ParamsBuilder().apply {
                put("section_id", sectionId)
                put("street_id", streetId)
                // The filter map is nested as one JSON object under "params". A null streetId is
                // dropped from the outer map.
                put("params", params)
            }.toQuery()
            retailApi.getCatalogFilter(query)
        }
    }

    /**
     * The user id is passed straight to the client and may be null.
     */
    suspend fun getUserCart(userId: Int?): NetworkResult<GetCartResult> = executeRequest { retailApi.getUserCart(userId) }

    suspend fun verifyPhone(phoneId: Int, phoneTitle: String): NetworkResult<VerifyPhoneResult> {
        return executeRequest {
            val query = ParamsBuilder().apply {
                // Only the first matching branch is applied. A positive phoneId wins even when a
                // title is given, and a title is used only when the id is 0 or below. If neither
                // holds, no key is put and the query is [{}].
                when {
                    phoneId > 0 -> put("phone_id", phoneId)
                    phoneTitle.isNotEmpty() -> put("phone_title", phoneTitle)
                }
            }.toQuery()
            retailApi.verifyPhone(query)
        }
    }

    suspend fun addCardToken(paymentMerchantId: Int, data: String): NetworkResult<BaseListResult<CheckoutOrdersResult.Order.Tranzzo.Card>> {
        return executeRequest {
            val query = ParamsBuilder().apply {
                put("payment_merchant_id", paymentMerchantId)
                // The payment data string is sent as one value under "data".
                put("data", data)
            }.toQuery()
            retailApi.addCardToken(query)
        }
    }

    suspend fun getCharacteristicsByOffer(offerId: Int): NetworkResult<BaseListResult<Characteristic>> {
        return executeRequest {
            val query = ParamsBuilder().apply {
                put("offer_id", offerId)
            }.toQuery()
            retailApi.getCharacteristicsByOffer(query)
        }
    }

    suspend fun getUserInfo(): NetworkResult<BaseListResult<UserInfo>> = executeRequest { retailApi.getUserInfo(ParamsBuilder().toQuery()) }

    suspend fun xlConfig(token: String): NetworkResult<XlConfigResult> {
        return executeRequest {
            // The token argument is sent under the key "app_id".
            val query = ParamsBuilder().apply { put("app_id", token) }.toQuery()
            retailApi.xlConfig(query)
        }
    }

    suspend fun addChatMessage(id: Int, body: String): NetworkResult<MarketChatMessage> {
        // Chat calls use executeBaseRequest, so a failure comes back with code -1.
        return executeBaseRequest { retailApi.addChatMessage(id, body) }
    }

    suspend fun getChat(id: Int): NetworkResult<GetChatResult> {
        return executeBaseRequest { retailApi.getChat(id) }
    }

    suspend fun getUserPLActivityData(): NetworkResult<BaseListResult<GetUserPLActivityDataRecord>> {
        return executeBaseRequest { retailApi.getUserPLActivityData() }
    }

    suspend fun addComment(comment: NewComment): NetworkResult<BaseListResult<Comment>> {
        return executeRequest {
            val query = ParamsBuilder().apply { add(comment) }.toQuery()
            retailApi.addComment(query)
        }
    }

    suspend fun getChatList(page: Int): NetworkResult<BaseListResult<MarketChat>> {
        return executeBaseRequest { retailApi.getChatList(page) }
    }

    suspend fun getUserPromotions(offset: Int): NetworkResult<BaseListResult<Promotion>> {
        return executeRequest {
            val query = ParamsBuilder().apply {
                // The query is [{}, offset, 36], because the empty map is kept when nothing has
                // been added.
                setOffset(offset)
                setLimit(36)
            }.toQuery()
            retailApi.getUserPromotions(query)
        }
    }

    init {
        instance = this
    }

    suspend fun addCommentAttachments(
            commentId: Int,
            hasMoreAttachments: Boolean,
            files: List<File>,
            uploadFilesListener: FileRequestBody.ProgressListener
    ): NetworkResult<Any> {
        return safeRetailApiCall {
            val paramsBuilder = ParamsBuilder()
            paramsBuilder.put("comment_id", commentId)
            paramsBuilder.put("has_more_attachments", hasMoreAttachments)
            // These two keys become a JSON string that travels as a form field of the multipart
            // request, not as a query parameter.
            val paramsQueryAppId = paramsBuilder.toQuery()
            val uploadParts = ArrayList<MultipartBody.Part>()
            // Every file becomes a part named by its position, images[0], images[1] and so on.
            // Each is declared as image/jpeg whatever its actual format.
            files.forEachIndexed { index, file ->
                val requestBody = FileRequestBody.create("image/jpeg", file)
                // All the files report to the same listener, so it receives the progress of every
                // part.
                requestBody.setListener(uploadFilesListener)
                val multipartFile = MultipartBody.Part.createFormData(String.format("images[%d]", index), file.name, requestBody)
                uploadParts.add(multipartFile)
            }
            // The encoded parameter array is appended after the images, under the field name
            // "m[addCommentAttachments]".
            uploadParts.add(MultipartBody.Part.createFormData("m[addCommentAttachments]", paramsQueryAppId))
            retailApi.addCommentAttachments(uploadParts)
        }
    }

    suspend fun getCommentsByIds(ids: List<Int>): NetworkResult<BaseListResult<Comment>> {
        return safeRetailApiCall {
            val paramsBuilder = ParamsBuilder()
            // The comment ids are sent as one array under "ids".
            paramsBuilder.put("ids", ids)
            val paramsQueryAppId = paramsBuilder.toQuery()
            retailApi.getCommentsByIds(paramsQueryAppId)
        }
    }

    suspend fun getUserSubscribes(): NetworkResult<GetUserSubscribesResult> {
        return safeRetailApiCall {
            val paramsBuilder = ParamsBuilder()
            // With no keys, the query encodes as [{}].
            val paramsQueryAppId = paramsBuilder.toQuery()
            retailApi.getUserSubscribes(paramsQueryAppId)
        }
    }

    suspend fun addCommentComplaint(commentId: Int, complaintText: String, complaintReasonsIds: List<Int>): NetworkResult<BaseListResult<Any>> {
        return safeRetailApiCall {
            val paramsBuilder = ParamsBuilder()
            paramsBuilder.put("comment_id", commentId)
            paramsBuilder.put("complaint_text", complaintText)
            // The reason ids are sent as one array, and the free text travels next to them in the
            // same map.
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
            // As in getSimilarsByOffer, the builder's offset and limit fill the trailing
            // positions: [{"offer_id":…,"order":…}, offset, 36].
            paramsBuilder.offset = offset
            paramsBuilder.limit = 36
            retailApi.getCommentsByOffer(paramsBuilder.toQuery())
        }
    }

    suspend fun getVideoInfoByURL(url: String): NetworkResult<Attachment> {
        return safeRetailApiCall {
            val paramsBuilder = ParamsBuilder()
            // The video URL is a value inside the JSON, so Uri.encode escapes it as well.
            paramsBuilder.put("url", url)
            retailApi.getVideoInfoByURL(paramsBuilder.toQuery())
        }
    }

    suspend fun addCommentVote(commentId: Int, vote: String): NetworkResult<BaseListResult<Comment>> {
        return safeRetailApiCall {
            val paramsBuilder = ParamsBuilder()
            paramsBuilder.put("comment_id", commentId)
            // The vote string is forwarded as it is, with no check of its value.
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
        // Goes through safeApiCall without TaskChannel.actAndReply, unlike the recent-offer and
        // cart calls.
        return safeApiCall {
            retailApi.addOfferQuestion(id, body)
        }
    }

    suspend fun getConfigurations(): NetworkResult<BaseListResult<Configurations>> {
        return safeRetailApiCall {
            retailApi.getConfigurations(ParamsBuilder().toQuery())
        }
    }

    suspend fun getVideosByOfferId(
        offerId: Int
    ): NetworkResult<BaseListResult<Video>> = executeRequest {
        // put returns the builder, so the chained form produces the same [{"offer_id":…}] as
        // apply.
        val params = ParamsBuilder()
            .put("offer_id", offerId)
            .toQuery()
        retailApi.getVideosByOfferId(params)
    }

    suspend fun getDeliveriesStatuses(orderId: Int): NetworkResult<BaseListResult<DeliveryStatus>> = executeRequest {
        // The order id is the only key.
        val data = ParamsBuilder()
            .put("order_id", orderId)
            .toQuery()
        retailApi.getDeliveriesStatuses(data)
    }

    suspend fun getWaitlistOffers(type: String): NetworkResult<BaseListResult<Offer>> = executeRequest {
        // The type string selects which waitlist the server returns.
        val data = ParamsBuilder()
            .put("type", type)
            .toQuery()
        retailApi.getWaitlistOffers(data)
    }

    suspend fun addOffersToWishlist(
        wishlistId: Int,
        offersIds: List<Int>
    ): NetworkResult<BaseListResult<Wishlist>> = executeRequest {
        // Produces [{"wishlist_id":…,"offers_ids":[…]}], the same shape that
        // deleteOffersFromWishlist sends.
        val data = ParamsBuilder()
            .put("wishlist_id", wishlistId)
            .put("offers_ids", offersIds)
            .toQuery()
        retailApi.addOffersToWishlist(data)
    }

    suspend fun getFatMenu(): NetworkResult<BaseListResult<Section>> = executeRequest {
        val data = ParamsBuilder().toQuery()
        retailApi.getFatMenu(data)
    }

    /**
     * The three values are passed to the XL client as plain arguments, and executeAdapterRequest
     * reads its bare response.
     */
    suspend fun getWarranty(orderId: Int, offerId: Int, serialNumber: String): NetworkResult<GetWarrantyResult> = executeAdapterRequest {
        xlApi.getWarranty(orderId, offerId, serialNumber)
    }

    suspend fun addOrderMC(mc: AddOrderMC): NetworkResult<AddOrderMCResult> = executeRequest {
        // The order object is the only positional element.
        val data = ParamsBuilder()
            .add(mc)
            .toQuery()
        retailApi.addOrderMC(data)
    }

    suspend fun getFeedbackReasons(): NetworkResult<BaseListResult<FeedbackDepartment>> = executeRequest {
        val data = ParamsBuilder().toQuery()
        retailApi.getFeedbackReasons(data)
    }

    suspend fun getWishlistByHash(hash: String) : NetworkResult<BaseListResult<Wishlist>> = executeRequest {
        val data = ParamsBuilder()
            .put("hash", hash)
            .toQuery()
        retailApi.getWishlistByHash(data)
    }

    suspend fun addOrderVote(
        orderId: Int,
        vote: String,
        comment: String,
        additionalFields: Map<String, String>
    ): NetworkResult<Any> = executeRequest {
        val data = ParamsBuilder()
            .put("order_id", orderId)
            .put("vote", vote)
            .put("comment", comment.ifEmpty { null })
            .putAll(additionalFields)
            .toQuery()
        retailApi.addOrderVote(data)
    }

    suspend fun getInfoPages(): NetworkResult<BaseListResult<InfoPage>> = executeRequest {
        val data = ParamsBuilder().toQuery()
        retailApi.getInfoPages(data)
    }

    // ************************************************************
    // Companion object holding the shared instance
    // ************************************************************


    // BEGIN Marketing banners

    suspend fun marketingBanners() =
        executeRetailRequest {
            // The return type is inferred from the client's response type through
            // executeRetailRequest.
            xlApi.marketingBanners()
        }

    // END Marketing banners

    // BEGIN User related

    suspend fun addUserInfo(phone: PhoneParam?, address: AddressParam?, appInstallDate: String?): NetworkResult<List<UserInfo.Detail.Record>> =
        executeRequest {
            // The phone and address parameter objects are serialized as nested JSON objects under
            // their keys. Any null argument is left out.
            val queryMap = ParamsBuilder().apply {
                put("phone", phone)
                put("address", address)
                put("app_install_date", appInstallDate)
            }.toQuery()
            retailApi.addUserInfo(queryMap)
        }

    suspend fun addUserMail(email: String?) =
        executeRequest {
            // A null email leaves the map empty, so the query is [{}].
            val queryMap = ParamsBuilder().apply { put("email", email) }.toQuery()
            retailApi.addUserMail(queryMap)
        }

    suspend fun isUserExist(email: String?): NetworkResult<BaseListResult<IsUserExistResult>> =
        executeRequest {
            val queryMap = ParamsBuilder().apply { put("email", email) }.toQuery()
            retailApi.isUserExist(queryMap)
        }

    suspend fun getWishlists() =
        executeRequest {
            val queryMap = ParamsBuilder().apply {
                // Inside apply, offset and limit refer to the builder's properties. The result is
                // [{}, 0, 50], so at most 50 wishlists are requested.
                offset = 0
                limit = 50
            }.toQuery()
            retailApi.getWishlists(queryMap)
        }

    // END User related

    // BEGIN OffersNew request

    suspend fun getKitGroupsByOfferId(offerId: Int): NetworkResult<BaseListResult<KitGroup>> =
        executeRequest {
            val queryMap = ParamsBuilder().apply {
                put("offer_id", offerId)
            }.toQuery()
            retailApi.getKitGroupsByOfferId(queryMap)
        }

    suspend fun addRecentOffers(ids: List<Int>?) =
        executeRequest {
            // The id list goes to the client unencoded and may be null. The other addRecentOffers
            // overload wraps its ids in a ParamsBuilder query instead.
            retailApi.addRecentOffers(ids)
        }

    // END OffersNew request

    // BEGIN OfferInfo request

    suspend fun getOfferInfo(offerId: Int?, groupId: Int?, streetId: Int?): NetworkResult<BaseListResult<Offer>> =
        executeRequest {
            val queryMap = ParamsBuilder().apply {
                put("offer_id", offerId)
                put("group_id", groupId)
                put("street_id", streetId)
            }.toQuery()
            // The logged value is the URL-encoded string, not the readable JSON.
            Timber.d("REQUEST getOfferInfo $queryMap")
            retailApi.getOfferInfo(queryMap)
        }

    // END OfferInfo request

    // BEGIN OfferComments request

    suspend fun getOfferCommentsGallery(offerId: Int, offset: Int): NetworkResult<BaseListResult<Attachment>> =
        executeRequest {
            val queryMap = ParamsBuilder().apply {
                put("offer_id", offerId)
                // this. is needed because the offset parameter shadows the builder property. The
                // result is [{"offer_id":…}, offset, 36].
                this.offset = offset
                limit = 36
            }.toQuery()
            retailApi.getOfferCommentsGallery(queryMap)
        }

    suspend fun addSellerQuestion(id: Int, body: String?) =
        executeBaseRequest {
            // A null body is passed on as it is to the client.
            retailApi.addSellerQuestion(id, body)
        }

    // END OfferComments request

    // BEGIN StreetAddress

    suspend fun localitiesSuggest(name: String?) =
        executeBaseRequest {
            // The name may be null and goes to the client without encoding.
            retailApi.localitiesSuggest(name)
        }

    // END StreetAddress

    // BEGIN MainBlock

    suspend fun getMainBlock(): NetworkResult<BaseListResult<MainBlock>> =
        executeRequest {
            val queryMap = ParamsBuilder().toQuery()
            retailApi.getMainBlock(queryMap)
        }

    // END MainBlock

    // BEGIN InfoPage

    suspend fun infoPages(name: String?) =
        executeRetailRequest {
            // The page name may be null and goes to the XL client as it is.
            xlApi.infoPages(name)
        }

    // END InfoPage

    suspend fun getOffersByParams(
        request: GetOffersByParamsRequest,
        offset: Int
    ): NetworkResult<GetOffersByParamsResult> = executeRequest {
        val params = ParamsBuilder().apply {
            // With a request object and no keys, toQuery drops the empty map. With offset 72 the
            // array is [request, 72, 36].
            add(request)
            setOffset(offset)
            // page size
            setLimit(36)
        }.toQuery()
        retailApi.getOffersByParams(params)
    }

    suspend fun getOffersGroupsInfo(groupId: Int): NetworkResult<BaseListResult<GroupsInfo>> =
        executeRequest {
            val params = ParamsBuilder().apply {
                // A single group id is wrapped in a one-element list, because the key takes a list
                // of groups.
                put("groups_ids", listOf(groupId))
            }.toQuery()
            retailApi.getOffersGroupsInfo(params)
        }

    suspend fun getOffersByWishlistId(wishlistId: Int): NetworkResult<BaseListResult<Offer>> =
        executeRequest {
            val params = ParamsBuilder().apply {
                put("wishlist_id", wishlistId)
            }.toQuery()
            retailApi.getOffersByWishlistId(params)
        }

    suspend fun buyPremiumSubscription(
        id: Int,
        additionalFields: Map<String, String>
    ): NetworkResult<OrderInfo> =
        executeRequest {
            val params = ParamsBuilder().apply {
                put("subscription_id", id)
                // Unlike addOrderVote, these fields stay nested as one JSON object under
                // "additional_fields" and cannot overwrite subscription_id.
                put("additional_fields", additionalFields)
            }.toQuery()
            retailApi.buyPremiumSubscription(params)
        }

    /**
     * No executor wraps this call, so any exception from the client, including an IOException,
     * reaches the caller, and the raw SessionResponse is returned.
     */
    suspend fun getSession(type: String): SessionResponse =
        retailApi.authorizeUser(type)

    suspend fun getOfferRecommendations(
        blockName: String,
        offerId: Int
    ): NetworkResult<BaseListResult<Offer>> = executeRequest {
        val params = ParamsBuilder().apply {
            put("block_name", blockName)
            put("offer_id", offerId)
        }.toQuery()
        retailApi.getOfferRecommendations(params)
    }

    suspend fun orderRepay(
        orderId: Int,
        token: String,
        ordersHash: String
    ): NetworkResult<SaveOrdersResult.Order.Processing> =
        executeRetailRequest {
            // Named arguments keep the token and the hash from being swapped, since both are
            // strings.
            xlApi.repayOrder(orderId, token = token, ordersHash = ordersHash)
        }

    suspend fun cancelOrder(orderId: Int, ordersHash: String): NetworkResult<CancelOrderResult> =
        executeRetailRequest {
            // The order id and hash go to the XL client's cancel call as plain arguments.
            xlApi.cancel(orderId, ordersHash)
        }

    suspend fun ordersByPhone(
        phone: String,
        crmStoreId: String
    ): NetworkResult<BaseListResult<OrderByPhone>> =
        executeRetailRequest {
            xlApi.ordersByPhone(phone, crmStoreId)
        }

    suspend fun addWishlist(title: String, isDefault: Int): NetworkResult<BaseListResult<Wishlist>> =
        executeRequest {
            retailApi.addWishlist(ParamsBuilder().apply {
                put("title", title)
                // isDefault is sent as the integer it is; no conversion to a boolean happens here.
                put("default", isDefault)
            }.toQuery())
        }

    suspend fun getOffersInfo(offersIds: List<Int>): NetworkResult<BaseListResult<Offer>> = executeRequest {
        // let hands the encoded string to the client, so the block's last value is the response.
        ParamsBuilder()
            .put("offers_ids", offersIds)
            .toQuery()
            .let { retailApi.getOffersInfo(it) }
    }

    /** Every wishlist of the user, with no page limit. */
    suspend fun fetchAllWishlists(): NetworkResult<BaseListResult<Wishlist>> = executeRequest {
        // No offset or limit is set, so the query is just [{}], in contrast with the paged
        // getWishlists.
        retailApi.getWishlists(ParamsBuilder().toQuery())
    }

    /** The user's wishlist of the id. */
    suspend fun fetchWishlist(id: Int): NetworkResult<BaseListResult<Wishlist>> = executeRequest {
        // Filters the same endpoint to one wishlist: [{"wishlist_id":…}].
        retailApi.getWishlists(ParamsBuilder().put("wishlist_id", id).toQuery())
    }

    /** The user's wishlist of the id, as it holds the goods of goodsIds. */
    suspend fun fetchWishlists(id: Int, goodsIds: List<Int>): NetworkResult<BaseListResult<Wishlist>> = executeRequest {
        ParamsBuilder()
            .put("wishlist_id", id)
            .put("offers_ids", goodsIds)
            .toQuery()
            .let { retailApi.getWishlists(it) }
    }

    /** Puts the goods of goodIds into the wishlist of the id; answers with the wishlist as it is now. */
    suspend fun updateWishlists(id: Int, goodIds: List<Int>): NetworkResult<BaseListResult<Wishlist>> =
        addOffersToWishlist(id, goodIds)

    /** The offers of the ids. */
    suspend fun fetchOffers(catIds: List<Int>): NetworkResult<BaseListResult<Offer>> = getOffersInfo(catIds)

    /** The user's waitlist of the type (its offers waiting to come in, or to get cheaper). */
    suspend fun fetchOffers(sessionId: String): NetworkResult<BaseListResult<Offer>> = getWaitlistOffers(sessionId)

    /** The offer of the id with its details. */
    suspend fun fetchOfferDetails(id: Int): NetworkResult<BaseListResult<Offer>> = getOfferInfo(id, null, null)

    suspend fun cancelUserMailChange(): NetworkResult<Any> = executeRequest {
        // An empty builder gives [{}].
        ParamsBuilder()
            .toQuery()
            .let { retailApi.cancelUserMailChange(it) }
    }

    suspend fun getOrderInfoById(orderId: Int): NetworkResult<BaseListResult<OrderInfo>> = executeRequest {
        // The order id is the only key.
        ParamsBuilder()
            .put("order_id", orderId)
            .toQuery()
            .let { retailApi.getOrderInfoById(it) }
    }

    suspend fun payPremiumSubscription(): NetworkResult<OrderInfo> = executeRequest {
        ParamsBuilder()
            .toQuery()
            .let { retailApi.payPremiumSubscription(it) }
    }

    suspend fun categoryBanners(sectionId: Int): NetworkResult<BaseListResult<MarketingBanner>> = executeRetailRequest {
        xlApi.categoryBanners(sectionId)
    }

    suspend fun getOrders(offset: Int, limit: Int): NetworkResult<BaseListResult<Order>> = executeRequest {
        // Both paging values come from the caller: offset 20 with limit 10 gives [{}, 20, 10].
        ParamsBuilder()
            .setOffset(offset)
            .setLimit(limit)
            .toQuery()
            .let { retailApi.getOrders(it) }
    }

    suspend fun producerFilters(params: Map<String, String>): NetworkResult<ProducerFiltersResult> = executeRequest {
        // The producer parameters are forwarded as a plain map.
        retailApi.producerFilters(params)
    }

    suspend fun changeUserLoginPhone(phoneId: Int, verifyCode: String): NetworkResult<Any> = executeRequest {
        // The phone id and the code received for it travel together in one map.
        ParamsBuilder()
            .put("phone_id", phoneId)
            .put("verify_code", verifyCode)
            .toQuery()
            .let { retailApi.changeUserLoginPhone(it) }
    }

    suspend fun getPersonalBlocks(): NetworkResult<GetPersonalBlocksResult> = executeRequest {
        // A single fixed block name is requested, wrapped in a list.
        ParamsBuilder()
            .put("blocks_names", listOf("last_purchase_accessories"))
            .toQuery()
            .let { retailApi.getPersonalBlocks(it) }
    }

    suspend fun producerOffers(params: Map<String, String>): NetworkResult<BaseListResult<Offer>> = executeRequest {
        retailApi.producerOffers(params)
    }

    // Builds the URL-encoded JSON array of request parameters
    class ParamsBuilder {
        /**
         * Keys are nullable so put can accept a name from a null NamedParam. Such entries stay
         * here and are removed only in toQuery.
         */
        private val params = HashMap<String?, Any?>()
        /**
         * Objects added with add, serialized in order before the key map.
         */
        private val list = ArrayList<Any?>()

        /**
         * Uses Android's Uri.encode, which percent-encodes every character outside letters, digits
         * and a few unreserved marks. Brackets, braces, quotes, colons and commas therefore
         * survive as one value.
         */
        private fun encode(s: String): String {
            return Uri.encode(s)
        }

        /**
         * A later put with the same key replaces the earlier value, because the keys live in a
         * HashMap.
         */
        fun put(key: String?, value: Any?): ParamsBuilder {
            params[key] = value
            return this
        }

        /**
         * Entries of the given map replace existing values with the same keys. Keys put afterwards
         * in turn replace these.
         */
        fun putAll(params: Map<String, Any?>): ParamsBuilder {
            this.params.putAll(params)
            return this
        }

        /**
         * A null object is stored, but filterNotNull in toQuery removes it again.
         */
        fun add(o: Any?): ParamsBuilder {
            list.add(o)
            return this
        }

        fun toQuery(): String {
            // Entries with a null key or a null value are dropped here, so putting null is the way
            // to leave a key out.
            val params: Map<String?, Any?> =
                this.params.filter { it.key != null && it.value != null }
            // The map is left out only when it is empty and at least one object was added. With no
            // objects, even an empty map stays and yields [{}]. After it come offset and limit,
            // and every null is dropped. So a limit set without an offset would move into the
            // second position.
            val listTemp = (list.asSequence().plus(if (params.isNullOrEmpty() && !list.isEmpty()) null else params)
                .plus(offset)
                .plus(limit))
                .filterNotNull().toList()
            // The list is typed as List<Any>, so Gson serializes each element by its runtime
            // class: maps as objects, numbers as numbers, DTOs by their fields.
            val json = GsonHolder.instance.toJson(
                listTemp, object : TypeToken<List<Any>>() {}.type)
            // The JSON is encoded as a whole, so the caller receives one opaque string to place in
            // the request.
            return encode(json)
        }

        fun setLimit(limit: Int): ParamsBuilder {
            this.limit = limit
            return this
        }

        fun setOffset(offset: Int): ParamsBuilder {
            this.offset = offset
            return this
        }

        /**
         * Both stay null until set, and a null value is not written. Setting them via the property
         * or via setOffset and setLimit has the same effect.
         */
        var offset: Int? = null
        var limit: Int? = null
    }
}
