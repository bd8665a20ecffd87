/*
 * Wraps the shop's HTTP endpoints in suspending calls that return an ApiResult instead of
 * throwing; the endpoints are reached through ShopApi, PushApi and the retail client's
 * RetailApiRepository. Nearly every public method passes a lambda to one of the private execute
 * helpers. The helper runs the lambda, checks the answer's success flag and result, and returns
 * Success, Failure or ConnectionError; it rethrows only cancellation. Many request bodies are
 * built by the nested ParamsBuilder, which packs named values, list items and paging into one
 * URI-encoded JSON array string. The companion keeps the repository built last, so that object
 * must be constructed before anything reads it.
 */
package ua.com.eldera.shop.api

import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import logging.Logger
import app.api.PushApi
import app.api.ShopApi
import ua.com.eldera.shop.api.response.BaseResponse
import ua.com.eldera.shop.api.response.BaseRetailResponse
import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.api.response.result.SessionResponse
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.api.request.BindSocialAccountRequest
import ua.com.eldera.shop.api.request.ExpertRequest
import ua.com.eldera.shop.api.response.result.CarPartsModificationsResult
import ua.com.eldera.shop.api.response.result.SellerOffersResult
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.api.request.CartRecommendationsRequest
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.api.response.result.CartRecommendationsResult
import ua.com.eldera.shop.api.response.result.CatalogResult
import ua.com.eldera.shop.api.response.result.FitProfilesResult
import ua.com.eldera.shop.api.response.result.LabelDescriptionsResult
import ua.com.eldera.shop.api.response.result.OfferKitsResult
import ua.com.eldera.shop.api.response.result.OfferOptionsResult
import ua.com.eldera.shop.api.response.result.ServiceSectionResult
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.fit_size.FitProfileForm
import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.request.personal_info.AddressesParam
import ua.com.eldera.shop.api.request.personal_info.DateParam
import ua.com.eldera.shop.api.request.personal_info.NamedParam
import ua.com.eldera.shop.api.request.personal_info.UserTitleParam
import ua.com.eldera.shop.api.request.ComplaintRequest
import ua.com.eldera.shop.api.request.OrderChangeRecipientRequest
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.api.request.UpdateFitProfileRequest
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import okhttp3.RequestBody
import ua.com.eldera.shop.api.request.UnbindSocialAccountRequest
import ua.com.eldera.shop.api.request.CreditBrokerSendRequest
import okhttp3.MultipartBody
import ua.com.eldera.shop.model.dto.NewComment
import app.upload.FileRequestBody
import ua.com.eldera.shop.api.request.WaitWishlistRequest
import ua.com.eldera.shop.api.request.ViewedGoodsAddRequest
import ua.com.eldera.shop.api.request.ViewedGoodsDeleteRequest
import ua.com.eldera.shop.api.request.WarrantyTicketRequest
import ua.com.eldera.shop.model.RecentViewed
import ua.com.eldera.shop.api.request.AddUserDetailRequest
import ua.com.eldera.shop.api.request.personal_info.AddressParam
import ua.com.eldera.shop.api.request.personal_info.PhoneParam
import ua.com.eldera.shop.api.response.result.CartResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.model.dto.GroupQueueTicket
import ua.com.eldera.shop.model.dto.WarrantyTicket
import retrofit2.Call
import android.net.Uri
import com.google.gson.reflect.TypeToken
import ua.com.eldera.shop.api.response.result.MarketingBannersResult
import ua.com.eldera.shop.api.response.result.RecommendationsBestProductsResult
import ua.com.eldera.shop.api.response.result.RecommendationsRecentResult
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.model.Params

/** retailService: the first app's retail method calls (ApiCallbackRequest), where the app's graph gives it. */
class ApiRepository(
    internal val apiService: ShopApi,
    internal val dataSource: PushApi,
    internal val retailService: RetailService? = null
) {

    /**
     * Construction publishes this object through the companion, so building a second ApiRepository
     * replaces the first one and every later get() call returns whichever object was built last.
     */
    init {
        // The first app's screens reach the repository without injection, as they reach the managers.
        instance = this
    }

    companion object {
        /** The one the app's graph made; reading it before that throws. */
        @Volatile
        lateinit var instance: ApiRepository
            private set

        /**
         * The lateinit property already gives the JVM a getter named getInstance(), so this
         * function takes the JVM name requireInstance to avoid a clashing signature. From Kotlin,
         * both it and get() simply return instance.
         */
        @JvmName("requireInstance")
        fun getInstance(): ApiRepository = instance

        fun get(): ApiRepository = instance
    }

    // Runs the request and maps its outcome to an ApiResult2; I/O errors become ConnectionError,
    // cancellation is rethrown and any other error is logged and reported as a failure.
    private suspend fun <R : XlResponse<T>, T> executeRequest(request: suspend () -> BaseRetailResponse<R>): ApiResult<T> {
        // The lambda returns a BaseRetailResponse. The second part of what unwrap() returns is the
        // inner response whose success flag, result, code and message decide the outcome. Calls
        // that build a ParamsBuilder string or go through the helpers named with a Call suffix use
        // this path.
        return try {
            val response = request().unwrap().second
            val content = response.result
            // Success needs both the success flag and a non-null result. A successful answer whose
            // result is null becomes a Failure carrying that answer's code and message, so a
            // caller that gets Success always has content to read.
            when {
                response.isSuccessResult() && content != null -> ApiResult2.Success(content)
                else -> ApiResult2.Failure(response.code, response.errorMessage)
            }
        } catch (e: IOException) {
            // Stream and network failures are logged and returned as ConnectionError holding the
            // exception. They stay separate from Failure, so callers can tell a lost connection
            // apart from a refusal by the server.
            Logger.logException(e)
            ApiResult2.ConnectionError(e)
        } catch (e: CancellationException) {
            // This catch comes before the general Exception branch and rethrows, so a cancelled
            // coroutine stops instead of being reported as a Failure. Moving it below that branch
            // would swallow the cancellation.
            throw e
        } catch (e: Exception) {
            // Any other exception, including one thrown by code inside the lambda itself, is
            // logged and becomes Failure() with that class's default code and message.
            Logger.logException(e)
            ApiResult2.Failure()
        }
    }

    private suspend fun <T : Any> executeRequestBaseResponse(request: suspend () -> BaseResponse<T>): ApiResult<T> {
        // This is the same flow for endpoints that answer with a BaseResponse, whose code and
        // message may both be null. An answer that isSuccessResult() rejects and that carries no
        // code is reported as Failure with code -1 and an empty message.
        return try {
            val response = request()
            val content = response.result
            when {
                response.isSuccessResult() && content != null -> ApiResult2.Success(content)
                else -> ApiResult2.Failure(response.code ?: -1, response.errorMessage ?: "")
            }
        } catch (e: IOException) {
            Logger.logException(e)
            ApiResult2.ConnectionError(e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.logException(e)
            ApiResult2.Failure()
        }
    }

    private suspend fun <T : Any> executeRequestXlResponse(request: suspend () -> XlResponse<T>): ApiResult<T> {
        // Here the lambda returns the XlResponse directly, so there is no unwrapping step, and the
        // code and message go to Failure exactly as received. Most methods in this class go
        // through this helper.
        return try {
            val response = request()
            val content = response.result
            when {
                response.isSuccessResult() && content != null -> ApiResult2.Success(content)
                else -> ApiResult2.Failure(response.code, response.errorMessage)
            }
        } catch (e: IOException) {
            Logger.logException(e)
            ApiResult2.ConnectionError(e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.logException(e)
            ApiResult2.Failure()
        }
    }

    /**
     * Only forwards to executeRequestXlResponse, so the methods near the end that call it behave
     * exactly like those that call the helper directly.
     */
    private suspend fun <T : Any> executeXlResponse(request: suspend () -> XlResponse<T>): ApiResult<T> =
        executeRequestXlResponse(request)

    private suspend fun executeSessionRequest(request: suspend () -> SessionResponse): ApiResult<SessionResponse.SessionResult> {
        // Used for sign-in, sign-up and phone-change answers. Unlike the other helpers, a refusal
        // gives Failure() without the server's code or message. On success, content!! runs: a null
        // result throws NullPointerException, which the general branch below logs and also reports
        // as Failure().
        return try {
            val response = request()
            val content = response.result
            when {
                response.isSuccessResult() -> ApiResult2.Success(content!!)
                else -> ApiResult2.Failure()
            }
        } catch (e: IOException) {
            Logger.logException(e)
            ApiResult2.ConnectionError(e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.logException(e)
            ApiResult2.Failure()
        }
    }

    suspend fun advertisedOfferClicked(token: String, source: String) = executeRequestXlResponse {
        // The token and source go to markAdvertisingClicked unchanged; the type of the result
        // inside ApiResult is whatever that endpoint declares.
        apiService.markAdvertisingClicked(token, source)
    }

    suspend fun editPurchaseServicesInCart(cartPurchase: CartPurchase) = executeRequestXlResponse {
        apiService.editPurchaseServicesInCart(cartPurchase)
    }

    suspend fun retrieveForgottenPassword(
        login: String,
        recaptcha: String,
        recaptchaClient: String
    ) =
        executeRequest {
            // The login goes with the captcha answer and its client; protect_code is always sent as
            // true. The second argument is always null here.
            apiService.retrieveForgottenPassword(
                ParamsBuilder()
                    .put(RetrieveForgottenPasswordParams.LOGIN, login)
                    .put("recaptcha", recaptcha)
                    .put("recaptcha_client", recaptchaClient)
                    .put("protect_code", true)
                    .build(),
                null
            )
        }

    suspend fun editWishlist(wishlistId: Int, title: String, default: Int) =
        executeRequestXlResponse {
            // The three values go positionally to editWishlist, so their order must match its
            // parameters; default is an Int here, not a Boolean.
            apiService.editWishlist(wishlistId, title, default)
        }

    suspend fun resendConfirmUserEmail() =
        executeRequest {
            // An empty builder still produces a body: with no map entries and no list items,
            // build() keeps the empty map and returns the encoded form of [{}].
            val params = ParamsBuilder()
                .build()
            apiService.resendConfirmUserEmail(params)
        }

    suspend fun oauthSignUp(request: SessionRequest?) =
        executeRequestXlResponse {
            apiService.oauthSignUp(request)
        }

    suspend fun offer(
        offerId: Int?,
        groupId: Int? = null,
        cityMdmId: String? = null,
        pickupId: String? = null,
        hd: Boolean? = null,
        hsa: Boolean? = null,
        gsa: Boolean? = null,
        ne: Boolean? = null,
    ) = executeRequestXlResponse {
        // Every filter except offerId defaults to null, so a caller can fetch by id alone. Each
        // short flag is passed by name to the getOffers parameter beside it, and nulls go through
        // unchanged.
        apiService.getOffers(offerId, groupId, cityMdmId, pickupId, homeDelivery = hd, hasSelfService = hsa, googlePayAddress = gsa, notEditable = ne)
    }

    suspend fun searchOffers(params: Map<String, String>) =
        executeRequestXlResponse {
            // The whole query map goes to searchOffers as given; nothing is added or removed here.
            apiService.searchOffers(params)
        }

    suspend fun advertisedOffers(offerId: Int) =
        executeRequestXlResponse {
            apiService.getAdvertisedOffers(offerId)
        }

    suspend fun advertisedOffersSearchResult(query: String) =
        executeRequestXlResponse {
            apiService.searchAdvertisedOffers(query)
        }

    suspend fun advertisedOffersMain(offersIds: List<Int>) =
        executeRequestXlResponse {
            // The id list is handed over as is; an empty list is not checked before the call.
            apiService.getAdvertisingMain(offersIds)
        }

    suspend fun offerBanner(offerId: Int) =
        executeRequestXlResponse {
            apiService.getOfferBanner(offerId = offerId)
        }

    suspend fun advertisedOfferViewed(tokens: List<String>, source: String) =
        executeRequestXlResponse {
            // Several view tokens are reported in one call with a single shared source.
            apiService.markAdvertisingViewed(tokens, source)
        }

    suspend fun saveCar(carId: Int, year: Int) =
        executeRequestXlResponse {
            // The car id and year go to touchVehicle in that order.
            apiService.touchVehicle(carId, year)
        }

    suspend fun offerCarParts(carId: Int, year: Int, offerId: Int) = executeRequestXlResponse {
        // The car, its year and the offer are sent together, so the parts answer concerns that
        // offer for that vehicle.
        apiService.getCarPartsCar(carId, year, offerId)
    }

    suspend fun searchSuggest(query: String) = executeRequestXlResponse { apiService.getSearchSuggestions(query) }

    suspend fun bindSocialAccount(request: BindSocialAccountRequest) = executeRequestXlResponse {
        apiService.bindSocialAccount(request)
    }

    /**
     * Each of these single-id lookups passes its id through unchanged and relies on the helper for
     * every error case.
     */
    suspend fun offerCharacteristics(offerId: Int) = executeRequestXlResponse {
        apiService.getOfferCharacteristics(offerId)
    }

    suspend fun searchTopPhrases() = executeRequestXlResponse {
        apiService.getTopSearchPhrases()
    }

    suspend fun cancelOrder(orderId: Int) = executeRequestXlResponse {
        apiService.cancelOrder(orderId)
    }

    suspend fun expert(request: ExpertRequest) = executeRequestXlResponse {
        apiService.submitExpert(request)
    }

    suspend fun offerFitSize(
        producerId: Int,
        profileId: Int?,
        chartId: Int,
        chartCategoryId: Int,
        sizeOption: String?,
        sizeTitle: String? = null,
        bestSuitedSizeTitle: String? = null
    ) = executeRequestXlResponse {
        // The seven arguments go positionally, so they must stay in getFitProfileOffer's parameter
        // order. profileId, sizeOption and the two titles may be null and are passed as null.
        apiService.getFitProfileOffer(
            producerId,
            profileId,
            chartId,
            chartCategoryId,
            sizeOption,
            sizeTitle,
            bestSuitedSizeTitle
        )
    }

    /**
     * All three lookup values may be null and are passed through unchanged, so the endpoint
     * receives whichever of id or name the caller has.
     */
    suspend fun sellerInfo(id: Int?, name: String?, ratingSort: String?): ApiResult<Seller> =
        executeRequestXlResponse {
            apiService.getSeller(id, name, ratingSort)
        }

    suspend fun carPartsModifications(categoryId: Int, params: Map<String, String>): ApiResult<CarPartsModificationsResult> =
        executeRequestXlResponse {
            apiService.getCarPartsModifications(categoryId, params)
        }

    /**
     * This call is not wrapped in any execute helper. Whatever getByUrl returns or throws,
     * including IOException and cancellation, reaches the caller unchanged.
     */
    suspend fun getByUrl(url: String) = apiService.getByUrl(url)

    suspend fun sellerOffers(params: Map<String, String>): ApiResult<SellerOffersResult> =
        executeRequestXlResponse {
            apiService.getSellerOffers(params)
        }

    suspend fun cartRecommendations(
        request: CartRecommendationsRequest
    ): ApiResult<CartRecommendationsResult> = executeRequestXlResponse { apiService.cartRecommendations(request) }

    /**
     * This overload loads the form of an existing profile; the overload without arguments calls
     * getFitProfileForm instead.
     */
    suspend fun fitProfileForm(profileId: Int): ApiResult<FitProfileForm> {
        return executeRequestXlResponse { apiService.getFitProfileFormById(profileId) }
    }

    suspend fun offerKits(offerId: Int): ApiResult<OfferKitsResult> = executeRequestXlResponse {
        apiService.getOfferKits(offerId)
    }

    // Premium subscription

    suspend fun getPremiumLanding() = executeRequestXlResponse { apiService.premiumLanding() }

    /** Buys the premium subscription: its offer, the card (or none) and the browser fingerprint go as the form fields. */
    suspend fun createPremium(request: ua.com.eldera.shop.api.request.CreatePremiumRequest) = executeRequestXlResponse {
        // Sixteen values go positionally in this order, so the list must match
        // checkoutCreatePremium's parameters. A null coupons list is sent as an empty list.
        apiService.checkoutCreatePremium(
            request.offerId, request.autoRenewal, request.paymentId, request.evoCardId, request.cardToken,
            request.cardExpiresAt, request.cardMask, request.coupons.orEmpty(), request.phone, request.paymentReturnUrl,
            request.browserJavaEnabled, request.browserScreenHeight, request.browserScreenWidth, request.browserLanguage,
            request.browserTimeZone, request.browserTimeZoneOffset,
        )
    }

    /**
     * offset and limit are passed straight through, so paging is computed by the caller.
     */
    suspend fun getPremiumDiscounts(offset: Int, limit: Int) = executeRequestXlResponse { apiService.premiumDiscounts(offset, limit) }

    suspend fun getPromocode(request: ua.com.eldera.shop.api.request.PremiumGetPromocodeRequest) =
        executeRequestXlResponse { apiService.premiumGetPromocode(request) }

    suspend fun getPremiumHistory() = executeRequestXlResponse { apiService.premiumHistory() }

    suspend fun enableAutoRenewal() = executeRequestXlResponse { apiService.premiumActivateAutoRenew() }

    suspend fun disableAutoRenewal() = executeRequestXlResponse { apiService.premiumCancelAutoRenew() }

    /**
     * The helper takes the ids first and the page second, the reverse of this method's own
     * parameter order.
     */
    suspend fun getRecommendationsBestProducts(page: Int, offerIds: List<Int>) =
        executeRequestXlResponse { recommendationsBestProducts(offerIds, page) }

    suspend fun sendRidWebError(
        code: String, message: String, src: String,
        clientId: String, phone: String?, language: String,
        testSmsCode: String, firstName: String?, lastName: String?,
        secondName: String?,
    ): ApiResult<Any> = executeRequestXlResponse {
        // Ten values go positionally. phone and the three name parts may be null; the rest are
        // required by the signature.
        apiService.sendTrackingRid(
            code, message, src, clientId, phone,
            language, testSmsCode, firstName, lastName, secondName
        )
    }

    suspend fun catalog(
        sectionId: Int, params: Map<String, String>, page: Int
    ): ApiResult<CatalogResult> = executeRequestXlResponse {
        // The section id, the filter map and the page number are passed as three separate
        // arguments rather than merged into one map.
        apiService.getCatalog(sectionId, params, page)
    }

    suspend fun fitProfileForm(): ApiResult<FitProfileForm> = executeRequestXlResponse { apiService.getFitProfileForm() }

    suspend fun offerLabelDescriptions(
        offerId: Int, cityMdmId: String, cost: Long
    ): ApiResult<LabelDescriptionsResult> = executeRequestXlResponse {
        // cost is a Long here, while offerPickups takes a Double cost.
        apiService.getLabelDescriptions(offerId, cityMdmId, cost)
    }

    suspend fun categoryBanners(
        sectionId: Int
    ): ApiResult<BaseListResult<MarketingBanner>> {
        // The result is a BaseListResult of MarketingBanner, typed explicitly so callers can read
        // the list without casting.
        return executeRequestXlResponse { apiService.getCategoryBanners(sectionId) }
    }

    suspend fun fitProfiles(): ApiResult<FitProfilesResult> {
        return executeRequestXlResponse { apiService.getFitProfiles() }
    }

    suspend fun offerOptions(offerId: Int): ApiResult<OfferOptionsResult> = executeRequestXlResponse {
        apiService.getOfferOptions(offerId)
    }

    suspend fun serviceCentresCategories(
        producer: String?,
    ): ApiResult<ServiceSectionResult> =
        executeRequestXlResponse { apiService.getServiceSections(producer) }

    suspend fun changeLoginPhone(request: SessionRequest): ApiResult<SessionResponse.SessionResult> =
        executeSessionRequest { apiService.changeLoginPhone(request) }

    suspend fun getChat(id: Int) =
        executeRequestBaseResponse { apiService.getChat(id) }

    suspend fun offerOtherSellers(
        offerId: Int,
        cityMdmId: String?,
        pickupId: String?
    ) =
        executeRequestXlResponse { apiService.getOtherSellers(offerId, cityMdmId, pickupId) }

    suspend fun serviceCentresCities(producer: String, sectionId: Int) =
        executeRequestXlResponse { apiService.getServiceCities(producer, sectionId) }

    suspend fun changeUserMail(email: String) =
        executeRequest { changeUserMailCall(email) }

    suspend fun getChatList(page: Int) =
        executeRequestBaseResponse { apiService.getChatList(page) }

    /** How many of the sellers' messages in the user's chats are not read yet. */
    suspend fun getUnreadMessagesCount() =
        executeRequestBaseResponse { apiService.getUnreadMessagesCount() }

    suspend fun getUserPLActivityData() =
        executeRequestBaseResponse { apiService.getUserPLActivityData() }

    suspend fun offerPickups(
        offerId: Int,
        cityMdmId: String?,
        cost: Double,
        giftOfferId: Int?,
        isRozetka: Boolean
    ) =
        executeRequestXlResponse {
            // Five values go positionally: offer, city, cost, gift offer and the final Boolean
            // flag. cityMdmId and giftOfferId may be null.
            apiService.getOfferPickups(offerId, cityMdmId, cost, giftOfferId, isRozetka)
        }

    suspend fun serviceCentresPoints(producer: String, sectionId: Int, mdmCityId: String) =
        executeRequestXlResponse { apiService.getServiceCentres(producer, sectionId, mdmCityId) }

    suspend fun changeUserPassword(oldPass: String, pass: String) =
        executeRequest { changeUserPasswordCall(oldPass, pass) }

    suspend fun getChatTracking() =
        executeRequestBaseResponse { apiService.getChatTracking() }

    suspend fun offerRecommended(offerId: Int) =
        executeRequestXlResponse { apiService.getSuperOffer(offerId) }

    suspend fun serviceCentresProducers(query: String?) =
        executeRequestXlResponse { apiService.searchServiceProducers(query) }

    suspend fun checkVerifyPhone(phoneTitle: String?, phoneId: Int?, verifyCode: String) =
        executeRequestXlResponse { apiService.checkVerifyPhone(phoneTitle, phoneId, verifyCode) }

    suspend fun getComment(commentId: Int) =
        executeRequestXlResponse { apiService.getComment(commentId) }

    suspend fun offerSimilar(offerId: Int, sort: String?) =
        executeRequestXlResponse { apiService.getSimilarOffers(offerId, sort) }

    /**
     * Fetches the current session as an XlResponse, unlike signIn and signUp, which use the
     * session helper.
     */
    suspend fun sessionFetch() = executeRequestXlResponse { apiService.getSession() }

    // Checkout

    suspend fun checkoutCalculate(calculateOrdersRequest: CalculateOrdersRequest) =
        executeRequestXlResponse { apiService.checkoutCalculate(calculateOrdersRequest) }

    suspend fun checkoutSave(saveOrdersRequest: SaveOrdersRequest) =
        executeRequestXlResponse { apiService.checkoutSave(saveOrdersRequest) }

    suspend fun checkoutCorporationInfo(code: String) =
        executeRequestXlResponse { apiService.getCorporationInfo(code) }

    suspend fun checkoutNipInfo(code: String) =
        executeRequestXlResponse { apiService.getNipInfo(code) }

    suspend fun setUserInfo(
        title: UserTitleParam,
        phone: String?,
        firstName: NamedParam<String?>,
        lastName: NamedParam<String?>,
        middleName: NamedParam<String?>,
        secondName: NamedParam<String?>,
        addresses: AddressesParam,
    ) = executeRequest {
        // The keys "title" and "phone" are fixed, while each NamedParam supplies its own key, so
        // the caller chooses those server fields. With phone null, the body holds only title, the
        // name pairs with non-null values, and addresses.
        apiService.setUserInfo(
            ParamsBuilder()
                .withParam("title", title)
                .withParam("phone", phone)
                .withParam(firstName.name, firstName.value)
                .withParam(lastName.name, lastName.value)
                .withParam(middleName.name, middleName.value)
                .withParam(secondName.name, secondName.value)
                .withParam("addresses", addresses)
                .build()
        )
    }

    /**
     * Personal data goes through setUserInfo; only the fields given are sent (nulls are dropped by
     * ParamsBuilder).
     */
    suspend fun updatePersonalInfo(
        title: UserTitleParam? = null,
        email: String? = null,
        date: NamedParam<DateParam>? = null,
        checkedId: NamedParam<Int>? = null,
        checkedIds: NamedParam<List<Int>>? = null,
        namedParam: NamedParam<Boolean>? = null,
        addresses: AddressesParam? = null,
    ) = executeRequest { setUserInfo(title, email, date, checkedId, checkedIds, namedParam, addresses) }

    /** The profile's fields that are given (as updatePersonalInfo sends them), answered with the profile's own records. */
    suspend fun updateUserInfo(
        userTitleParam: UserTitleParam? = null,
        email: String? = null,
        dateParam: NamedParam<DateParam>? = null,
        comboBoxParam: NamedParam<Int>? = null,
        checkBoxGroupParam: NamedParam<List<Int>>? = null,
        checkBoxParam: NamedParam<Boolean>? = null,
        addressesParam: AddressesParam? = null,
    ) = executeRequest {
        // A null NamedParam gives both a null key and a null value, and build() drops that pair.
        // For example, passing only email sends an object with a single "email" entry.
        apiService.setUserInfoRecords(
            ParamsBuilder()
                .withParam("title", userTitleParam)
                .withParam("email", email)
                .withParam(dateParam?.name, dateParam?.value)
                .withParam(comboBoxParam?.name, comboBoxParam?.value)
                .withParam(checkBoxGroupParam?.name, checkBoxGroupParam?.value)
                .withParam(checkBoxParam?.name, checkBoxParam?.value)
                .withParam("addresses", addressesParam)
                .build()
        )
    }

    /** Starts changing the user's e-mail to this one; the password confirms it is the user. */
    suspend fun changeEmail(password: String, email: String) = executeRequest {
        // Both fields share one map, so the body is a single object holding email and password.
        apiService.changeUserMail(ParamsBuilder().withParam("email", email).withParam("password", password).build())
    }

    /** Drops the pending change of the user's e-mail. */
    suspend fun cancelEmailChange() = executeRequest { apiService.cancelUserMailChange(ParamsBuilder().build()) }

    /** Whether this is the user's password (the answer's valid). */
    suspend fun checkPassword(password: String) = executeRequest {
        // Only the password goes in the body, wrapped in the usual one-object array.
        apiService.checkUserPassword(ParamsBuilder().withParam("password", password).build())
    }

    /**
     * These one-field wrappers leave every other argument of updatePersonalInfo at its null
     * default, so only the named field is passed on.
     */
    suspend fun addEmail(email: String) = updatePersonalInfo(email = email)

    suspend fun updateUserTitle(title: UserTitleParam) = updatePersonalInfo(title = title)

    suspend fun updateProfile(hobbyParam: NamedParam<Boolean>) =
        updatePersonalInfo(namedParam = hobbyParam)

    suspend fun setPets(pets: NamedParam<List<Int>>) =
        updatePersonalInfo(checkedIds = pets)

    suspend fun updateAddresses(addresses: AddressesParam) = updatePersonalInfo(addresses = addresses)

    /**
     * The address id goes as the first argument of deleteUserInfo, and the second one, infoId, is
     * null.
     */
    suspend fun deleteAddress(addressId: Int) = deleteUserInfo(addressId, null)

    // Comments

    suspend fun getCommentsByOffer(
        offerId: Int,
        type: String,
        page: Int,
        sort: String,
        sellerId: Int?,
        sellerTitle: String,
    ) = executeRequestXlResponse {
        // Named arguments bind each value to its parameter, so changing the order in
        // getOfferComments cannot swap productId and sellerId.
        apiService.getOfferComments(
            productId = offerId,
            type = type,
            page = page,
            sort = sort,
            sellerId = sellerId,
            sellerTitle = sellerTitle,
        )
    }

    suspend fun getCommentsByIds(commentIds: List<Int>) = executeRequest {
        // The id list becomes a JSON array value, so ids 3 and 4 are sent as the object
        // {"ids":[3,4]} inside the outer array.
        apiService.getCommentsByIds(ParamsBuilder().withParam("ids", commentIds).build())
    }

    suspend fun getCommentsComplaintsReasons() = executeRequest {
        // Both the reasons and the configurations calls send an empty builder, which encodes [{}].
        apiService.getCommentComplaintReasons(
            ParamsBuilder().build(),
        )
    }

    // Orders

    suspend fun order(orderId: Int) =
        executeRequestXlResponse { apiService.getOrder(orderId) }

    /**
     * orderBlock and orderUnlock take only the order id and call blockOrder and unlockOrder
     * respectively.
     */
    suspend fun orderBlock(orderId: Int) =
        executeRequestXlResponse { apiService.blockOrder(orderId) }

    suspend fun shopById(shopId: String) =
        executeRequestXlResponse { apiService.getShopPickup(shopId) }

    suspend fun getConfigurations() = executeRequest {
        apiService.getConfigurations(ParamsBuilder().build())
    }

    suspend fun orderChangeRecipient(orderId: Int, request: OrderChangeRecipientRequest) = executeRequestXlResponse {
        // The order id goes in as its own argument beside the recipient request.
        apiService.orderChangeRecipient(orderId, request)
    }

    suspend fun shops(cityMdmId: String?, cityName: String?, params: Map<String, String>) = executeRequestXlResponse {
        // The city can be given by MDM id, by name or both; either may be null, and the filter map
        // is passed separately.
        apiService.getShopPickups(cityMdmId, cityName, params)
    }

    suspend fun clearCart() = executeRequestXlResponse {
        apiService.clearCart()
    }

    suspend fun getFatMenu() = executeRequest {
        apiService.getFatMenu(ParamsBuilder().build())
    }

    /**
     * card and fingerprint may be null; a null fingerprint sends empty browser fields.
     */
    suspend fun orderRepay(orderId: Int, googleToken: String?, card: EvoCard?, fingerprint: Fingerprint?): ApiResult<SaveOrdersResult.Order.Processing> =
        executeRequestXlResponse { orderRepay(card, fingerprint ?: Fingerprint(), googleToken, orderId) }

    /** The payment of a placed order, paid with the Google Pay token (paymentMethod) or the card; the gateway is the order's. */
    suspend fun getOrderProcessing(orderId: Int, paymentMethod: String?, card: EvoCard?, gateway: String?, fingerprint: Fingerprint?) =
        orderRepay(orderId, paymentMethod, card, fingerprint)

    suspend fun shopsFilters(cityMdmId: String?, cityName: String?, params: Map<String, String>) = executeRequestXlResponse {
        apiService.getPickupFilters(cityMdmId, cityName, params)
    }

    suspend fun compareOffers(sectionId: Int, offerIds: List<Int>?) = executeRequestXlResponse {
        // A null offerIds list is passed through as null rather than as an empty list.
        apiService.compareOffers(sectionId, offerIds)
    }

    suspend fun getMainBanners(cityMdmId: String) = executeRequestXlResponse {
        apiService.getMainBanners(cityMdmId)
    }

    suspend fun orderUnlock(orderId: Int) = executeRequestXlResponse {
        apiService.unlockOrder(orderId)
    }

    /**
     * The sign-in variants that go through executeSessionRequest return the SessionResult itself
     * and report a refusal as a bare Failure().
     */
    suspend fun signIn(sessionRequest: SessionRequest) = executeSessionRequest { apiService.signIn(sessionRequest) }

    suspend fun complaint(type: String, request: ComplaintRequest) = executeRequestXlResponse {
        apiService.complaint(type, request)
    }

    suspend fun getOfferAccessories(offerId: Int) = executeRequestXlResponse {
        apiService.getAccessories(offerId)
    }

    suspend fun getOrders(params: Map<String, String>) =
        executeRequestXlResponse {
            apiService.orders(params)
        }

    suspend fun signInSocial(request: SessionRequest) =
        executeSessionRequest { apiService.signInSocial(request) }

    suspend fun getComplaintReasons(type: String) =
        executeRequestXlResponse {
            apiService.complaintReasons(type)
        }

    suspend fun getOfferComments(page: Int, withOffers: Boolean) =
        executeRequestXlResponse { apiService.getUserComments(page, if (withOffers) 0 else 1) }

    suspend fun getOfferCommentsGallery(offerId: Int, page: Int) =
        executeRequest { apiService.getOfferCommentsGallery(ParamsBuilder().withParam("offer_id", offerId).withPage(page).withPerPage(36).build()) }

    suspend fun getOrdersByPhone(phone: String, mdmId: String) =
        executeRequestXlResponse { apiService.searchOrders(phone, mdmId) }

    suspend fun signInSocialAdditionalData(request: SessionRequest) =
        executeSessionRequest { apiService.signInSocialAdditionalData(request) }

    /**
     * The user info request carries an empty builder, so its body is the encoded [{}].
     */
    suspend fun getUserInfo() = executeRequest { apiService.getUserInfo(ParamsBuilder().build()) }

    suspend fun getUserCards() = executeRequestXlResponse { apiService.getUserCards() }

    /**
     * This overload deletes by a string id through deleteUserCardById; the overload taking an
     * EvoCard goes to walletDeleteCard instead.
     */
    suspend fun deleteUserCard(cardId: String) = executeRequestXlResponse { apiService.deleteUserCardById(cardId) }

    /**
     * The first app's profile edit: its title, phone and the named details that it gives (birth
     * date, city, sections, subscription); nulls are not sent.
     */
    suspend fun editUserInfo(
        userTitle: ua.com.eldera.shop.api.model.params.UserTitleParam?,
        phone: String,
        birthDate: ua.com.eldera.shop.api.model.params.NamedParam<ua.com.eldera.shop.api.model.params.DateParam?>?,
        cityId: ua.com.eldera.shop.api.model.params.NamedParam<Int?>?,
        sectionIds: ua.com.eldera.shop.api.model.params.NamedParam<List<Int>?>?,
        isSubscribed: ua.com.eldera.shop.api.model.params.NamedParam<Boolean>,
    ) = executeRequest {
        // isSubscribed is the only NamedParam here that cannot itself be null, so its pair is sent
        // whenever its name is non-null. The nullable birth date, city and sections are dropped
        // when absent.
        apiService.editUserInfo(
            ParamsBuilder()
                .withParam("title", userTitle)
                .withParam("phone", phone)
                .withParam(birthDate?.name, birthDate?.value)
                .withParam(cityId?.name, cityId?.value)
                .withParam(sectionIds?.name, sectionIds?.value)
                .withParam(isSubscribed.name, isSubscribed.value)
                .build()
        )
    }

    suspend fun confirmPl() = executeRequest {
        // confirmPL sends an empty builder, encoded as [{}].
        apiService.confirmPL(
            ParamsBuilder()
                .build()
        )
    }

    /**
     * The ids are sent under "offers_ids" as one JSON array.
     */
    suspend fun getOffersInfo(offerIds: List<Int>) = executeRequest { apiService.getOffersInfo(ParamsBuilder().withParam("offers_ids", offerIds).build()) }

    suspend fun getOrdersFilters() = executeRequestXlResponse { apiService.getOrdersFilters() }

    suspend fun signUp(request: SessionRequest) = executeSessionRequest { apiService.signUp(request) }

    suspend fun createFitProfile(request: UpdateFitProfileRequest) = executeRequestXlResponse {
        apiService.createFitProfile(request)
    }

    suspend fun getSizeChart(offerId: Int, producerId: Int, mpath: String, sizeOption: String?) = executeRequestXlResponse {
        apiService.getOfferSizeChart(offerId, producerId, mpath, sizeOption)
    }

    suspend fun createRecipient(recipient: DeliveryRecipient) = executeRequestXlResponse {
        apiService.createRecipient(recipient)
    }

    suspend fun getOrdersTyp(ids: List<Int>) = executeRequestXlResponse {
        // The ids are joined with commas, so [1, 2, 3] becomes "1,2,3". The getOrders overload
        // below sends the same string with a language added.
        apiService.ordersTYP(ids.joinToString(","))
    }

    /** The placed orders with these ids, in the given language, as the thank-you page shows them. */
    suspend fun getOrders(ids: List<Int>, language: String?) = executeRequestXlResponse {
        apiService.ordersTYP(ids.joinToString(","), language)
    }

    /** Retrieve portal content for given [id] */
    suspend fun getPortalContent(id: Int) = executeRequest {
        // The id is sent under the key "section_id".
        apiService.getPortalContent(ParamsBuilder().withParam("section_id", id).build())
    }

    /** Retrieve pages */
    suspend fun getPages(name: String) = executeRequestXlResponse {
        apiService.getPage(name)
    }

    /** Retrieve streets list */
    suspend fun suggestStreets(localityMdmId: String, title: String) =
        executeRequestBaseResponse {
            apiService.suggestStreets(localityMdmId, title)
        }

    /** Accept session terms */
    suspend fun acceptTerms(sessionRequest: SessionRequest) = executeSessionRequest {
        apiService.acceptTerms(sessionRequest)
    }

    /** Create new wishlist */
    suspend fun createWishlist(title: String, default: Int = 0) = executeRequestXlResponse {
        apiService.createWishlist(title, default)
    }

    /** Retrieve promotion info with given [id] */
    suspend fun getPromoInfo(id: Int) = executeRequest {
        // The id fills the page slot and the page size is fixed at 36. For id 2, the body is
        // [{},2,36] before encoding, because the empty map is kept when there are no list items.
        apiService.getPromoInfo(ParamsBuilder().withPerPage(36).withPage(id).build())
    }

    /** A page of the shop's promotions (discount pages) from [offset], under the name the first app's discounts list calls. */
    suspend fun fetchPromos(offset: Int) = getPromoInfo(offset)

    /** A promo page's main offers, as the retail client loads them, for the first app's discount page. */
    suspend fun getPromoMainOffers(promoName: String) = RetailApiRepository.getInstance().getPromoMainOffers(promoName).toApiResult()

    /** What the goods a search finds can be filtered by (sections, filters, sorts), through the retail call. */
    suspend fun getSearchFilters(params: Map<String, String>) = RetailApiRepository.getInstance().searchFilters(params).toApiResult()

    /** A page of the goods a search finds, with the search's corrected text and content, through the retail call. */
    suspend fun getSearchOffers(params: Map<String, String>) = RetailApiRepository.getInstance().searchOffers(params).toApiResult()

    /** What a promo page's offers can be filtered by: its sections, filters and sorts. */
    suspend fun getPromoFilters(promoName: String, params: Map<String, String>) =
        RetailApiRepository.getInstance().getPromoFilters(promoName, params).toApiResult()

    /** The promotion of [promoName], a list of that one, as the discount page loads it. */
    suspend fun getPromoInfos(promoName: String) = RetailApiRepository.getInstance().getPromoInfo(promoName).toApiResult()

    /** The same, under the name the first app's discount section calls. */
    suspend fun getPromoInfoList(promoName: String) = getPromoInfos(promoName)

    /** A page of a promo page's offers that [params] (section, filters, sort, offset) leave. */
    suspend fun getPromoOffers(params: Map<String, String>) = RetailApiRepository.getInstance().getPromoOffers(params).toApiResult()

    /** A page of the signed-in user's orders from [offset] (a guest's with the [ordersHash] of the orders found by phone). */
    suspend fun getOrders(ordersHash: String?, offset: Int) =
        RetailApiRepository.getInstance().orders(ordersHash.orEmpty(), offset).toApiResult()

    /** The retail client's answer as the first app's models read it. */
    private fun <T : Any> NetworkResult<T>.toApiResult(): ApiResult<T> = when (this) {
        is NetworkResult.Success -> ApiResult2.Success(data)
        is NetworkResult.Failure -> ApiResult2.Failure(code, errorMessage)
        is NetworkResult.ConnectionError -> ApiResult2.ConnectionError(exception)
    }

    /** Retrieve parcel by given [id] */
    suspend fun getParcel(id: String) = executeRequestXlResponse {
        apiService.parcel(id)
    }

    /** Set subscribe user */
    suspend fun subscribeUser(userId: Int) = executeRequest {
        // The user id goes under "id", so subscribing with id 7 sends [{"id":7}].
        apiService.subscribeUser(ParamsBuilder().withParam("id", userId).build())
    }

    /** Retrieve promotion info */
    suspend fun getPromotionInfo(promoType: String, promoId: Int?) = executeRequest {
        // A null promoId is dropped by build(), leaving only "promotion_name" in the object.
        apiService.getPromotionInfo(ParamsBuilder().withParam("promotion_name", promoType).withParam("promotion_id", promoId).build())
    }

    /** Retrieve parcel ticket by given [id] */
    suspend fun getParcelTicket(id: String) = executeRequestXlResponse {
        apiService.parcelGetTicket(id)
    }

    /** Retrieve support contacts */
    suspend fun getSupportContacts(orderId: Int?, sellerName: String?, screen: String?) =
        executeRequestXlResponse {
            // All three values may be null and are passed on as null.
            apiService.getSupportContacts(orderId, sellerName, screen)
        }

    /** Retrieve the contact channels of the shop, or of the [seller] named */
    suspend fun getContactChannels(seller: String) = executeRequest {
        // An empty seller name is turned into null and dropped, so the body becomes [{}] and asks
        // for the shop's own channels.
        apiService.getContactChannels(ParamsBuilder().withParam("seller", seller.takeIf { it.isNotEmpty() }).build())
    }

    /** Create credit broker */
    suspend fun createCreditBroker(body: RequestBody) = executeRequestXlResponse {
        // The prepared RequestBody is forwarded untouched; creditBrokerUpdate does the same
        // through updateCredit.
        apiService.createCredit(body)
    }

    /** Retrieve recent (viewed) goods */
    suspend fun getRecent() = executeRequestXlResponse {
        // The viewed goods are read without any client id; addRecent and addUserRecent are the
        // calls that send one.
        apiService.viewedGoods()
    }

    /** Search parcel with given [number] */
    suspend fun searchParcel(number: String) = executeRequestXlResponse {
        apiService.parcelSearch(number)
    }

    /** Unbind social accounts */
    suspend fun unbindSocialAccount(request: UnbindSocialAccountRequest) = executeRequestXlResponse {
        apiService.unbindSocialAccount(request)
    }

    /** Retrieve credit broker form */
    suspend fun getCreditBrokerForm() = executeRequestXlResponse {
        apiService.getCreditForm()
    }

    suspend fun getSellerReviews(page: Int) = executeRequestXlResponse {
        apiService.getSellerOrderReviews(page)
    }

    suspend fun parcels(page: Int) = executeRequestXlResponse {
        apiService.parcels(page)
    }

    suspend fun unsubscribeUser(id: Int, subscribers: List<Int>) = executeRequest {
        // The reason ids go under "reasons" as a JSON array next to the mailing "id".
        apiService.unsubscribeUser(ParamsBuilder().withParam("id", id).withParam("reasons", subscribers).build())
    }

    suspend fun creditBrokerSave(request: CreditBrokerSendRequest) = executeRequestXlResponse {
        apiService.saveCreditForm(request)
    }

    /**
     * This overload takes a filter map and uses the BaseResponse helper, while the overload taking
     * a page number uses the XlResponse one.
     */
    suspend fun getSellerReviews(params: Map<String, String>) = executeRequestBaseResponse {
        apiService.getSellerReviews(params)
    }

    suspend fun getPersonalOffers(page: Int) = executeRequestXlResponse {
        apiService.getPersonalOffers(page)
    }

    suspend fun updateFitProfile(profileId: Int, request: UpdateFitProfileRequest) =
        executeRequestXlResponse { apiService.updateFitProfile(profileId, request) }

    suspend fun creditBrokerUpdate(body: RequestBody) = executeRequestXlResponse {
        apiService.updateCredit(body)
    }

    suspend fun getSerialNumbers(orderId: Int, orderIds: List<Int>) = executeRequestXlResponse {
        // Both the single order id and the list of ids are passed to getSerialNumbers.
        apiService.getSerialNumbers(orderId, orderIds)
    }

    /**
     * The producer filter map goes to the endpoint directly, not through ParamsBuilder, and
     * executeRequest still unwraps the answer.
     */
    suspend fun getProducerFilters(params: Map<String, String>) = executeRequest {
        apiService.getProducerFilters(params)
    }

    suspend fun updateRecipient(recipientId: Int, deliveryRecipient: DeliveryRecipient) = executeRequestXlResponse {
        apiService.updateRecipient(recipientId, deliveryRecipient)
    }

    suspend fun setDefaultUserCard(card: EvoCard) = executeRequestXlResponse {
        // The whole card object is sent to make it the default card in the wallet.
        apiService.walletDefaultCard(card)
    }

    suspend fun getServicesByOffer(offerId: Int) = executeRequest {
        // The offer id goes under "offer_id" in the single map object.
        apiService.getServicesByOffer(ParamsBuilder().withParam("offer_id", offerId).build())
    }

    suspend fun getProducerOffers(params: Map<String, String>) = executeRequest {
        apiService.getProducerOffers(params)
    }

    suspend fun userCart() =
        executeRequestXlResponse { apiService.userCart() }

    suspend fun addChatMessage(
        id: RequestBody,
        body: RequestBody,
        attachments: List<MultipartBody.Part>?,
    ) = executeRequestBaseResponse { apiService.addChatMessage(id, body, attachments) }

    suspend fun deleteAccount(reason: String) =
        executeRequestXlResponse { apiService.deleteAccount(reason) }

    suspend fun getShopReviewPageInfo(id: Int) =
        executeRequest { apiService.getShopReviewPageInfo(ParamsBuilder().withParam("order_id", id).build()) }

    suspend fun programLoyaltyHistory(page: Int) =
        executeRequestXlResponse { apiService.getLoyaltyHistory(page) }

    suspend fun userComparisons() =
        executeRequestXlResponse { apiService.getUserComparisons() }

    suspend fun addComment(comment: NewComment) =
        executeRequest { addCommentCall(comment) }

    suspend fun deleteAccountReasons() =
        executeRequestXlResponse { apiService.getDeleteAccountReasons() }

    /** Retrieve [limit] promotions from [offset] that the promotions list's filters ([params]) leave */
    suspend fun getPromotions(params: Map<String, List<String>>, offset: Int, limit: Int) = executeRequest {
        // Each filter list becomes an array value in the map, followed by offset and then limit. A
        // type filter with offset 0 and limit 20 gives [{type filter},0,20].
        apiService.getPromotions(ParamsBuilder().withParams(params).withPage(offset).withPerPage(limit).build())
    }

    /** Retrieve what the promotions list can be filtered by (types, sections, producers) */
    suspend fun getPromotionsFilters(params: Map<String, List<String>>) = executeRequest {
        // Only the filter map is sent, with no page or page size.
        apiService.getPromotionsFilters(ParamsBuilder().withParams(params).build())
    }

    suspend fun getUserPromotions(id: Int) =
        executeRequest { apiService.getUserPromotions(ParamsBuilder().withPage(id).withPerPage(36).build()) }

    /** The first app's promotion page loads under these names: the promotion by id or address, its sections, the filters and a page of goods from [offset] in a section (none chosen goes as an empty one), and the user's promotions. */
    suspend fun loadPromotions(promotionId: Int?, promotionHref: String?) =
        RetailApiRepository.getInstance().getPromotionInfo(promotionId, promotionHref).toApiResult()

    /**
     * These promotion loaders go to RetailApiRepository and convert its NetworkResult with
     * toApiResult.
     */
    suspend fun loadSections(promotionId: Int) = RetailApiRepository.getInstance().getPromotionSections(promotionId).toApiResult()

    suspend fun loadFilters(promotionId: Int, sectionId: String?, params: Params?) =
        RetailApiRepository.getInstance().getPromotionFilters(promotionId, sectionId.orEmpty(), params ?: Params()).toApiResult()

    suspend fun loadPromotionItems(promotionId: Int, sectionId: String?, offset: Int, params: Params?) =
        RetailApiRepository.getInstance().getPromotionItemsByParams(promotionId, sectionId.orEmpty(), offset, params ?: Params()).toApiResult()

    /**
     * The offset becomes the page value of getUserPromotions.
     */
    suspend fun loadUserPromotions(offset: Int) = getUserPromotions(offset)

    suspend fun programLoyaltyInfo() =
        executeRequestXlResponse { apiService.getLoyaltyInfo() }

    // Non-suspending call, executed by the caller
    /** A new anonymous session (no refresh token yet). */
    fun sessionCall(sessionRequest: SessionRequest) = apiService.deviceToken(sessionRequest)

    /** A new access token for the stored refresh token. */
    fun refreshSessionCall(sessionRequest: SessionRequest) = apiService.userToken(sessionRequest)

    suspend fun addCommentAttachments(
        commentId: Int,
        isPrivate: Boolean,
        attachments: List<File>,
        listener: FileRequestBody.ProgressListener,
    ) = executeRequest {
        // Named arguments keep each value bound to its parameter even if the helper's parameter
        // order changes.
        addCommentAttachmentsCall(
            commentId = commentId,
            hasMoreAttachments = isPrivate,
            files = attachments,
            uploadFilesListener = listener,
        )
    }

    suspend fun deleteComment(commentId: Int) =
        executeRequestXlResponse { apiService.deleteComment(commentId) }

    suspend fun getUserSubscribes() =
        executeRequest { apiService.getUserSubscribes(ParamsBuilder().build()) }

    /**
     * The order id alone identifies which order is prolonged.
     */
    suspend fun prolongOrder(orderId: Int) =
        executeRequestXlResponse { apiService.prolongOrder(orderId) }

    suspend fun usersCounters() = executeRequestXlResponse { apiService.usersCounters() }

    suspend fun addCommentComplaint(
        commentId: Int,
        reason: String,
        attachments: List<Int>,
    ) = executeRequest { addCommentComplaintCall(commentId, reason, attachments) }

    /**
     * Several offers are removed from comparison in one call.
     */
    suspend fun deleteComparisonOffers(offerIds: List<Int>) =
        executeRequestXlResponse { apiService.deleteComparisonOffers(offerIds) }

    suspend fun getVideoInfoByURL(url: String) = executeRequest { getVideoInfoByURLCall(url) }
    suspend fun promoMain(name: String) = executeRequestXlResponse { apiService.getPromoMain(name) }
    suspend fun promoRecommendations(name: String, ids: List<Int>, campaigns: String) = executeRequestXlResponse { apiService.getPromoRecommendations(name, ids, campaigns) }
    suspend fun promoCategory(name: String, sectionId: Int, params: Map<String, String>) = executeRequestXlResponse { apiService.getPromoCategory(name, sectionId, params) }
    /**
     * The shared wishlist is fetched by its hash, while getWishlistById uses the numeric id of one
     * of the user's own lists.
     */
    suspend fun getWishlist(hash: String, page: Int) = executeRequestXlResponse { apiService.getSharedWishlist(hash, page) }
    suspend fun verifyPhone(phoneTitle: String?, phoneId: Int?) = executeRequestXlResponse { apiService.verifyPhone(phoneTitle, phoneId) }
    suspend fun verifyEvoPhone(code: String) = executeRequestXlResponse { apiService.walletVerifyPhone(code) }
    /**
     * The login is passed to checkUserExists unchanged.
     */
    suspend fun usersExists(login: String) = executeRequestXlResponse { apiService.checkUserExists(login) }
    suspend fun addCommentVote(commentId: Int, vote: String) = executeRequest { addCommentVoteCall(commentId, vote) }
    suspend fun deleteFitProfile(profileId: Int) = executeRequestXlResponse { apiService.deleteFitProfile(profileId) }
    suspend fun getVideosByOfferId(offerId: Int) = executeRequest { getVideosByOfferIdCall(offerId) }

    suspend fun getVideoReviews() = executeRequest { apiService.getVideoReviews(ParamsBuilder().build()) }
    suspend fun addComparisons(offerId: Int) = executeRequestXlResponse { apiService.addComparisonOffer(offerId) }
    suspend fun deletePurchaseFromCart(cartPurchase: CartPurchase) = executeRequestXlResponse { apiService.deletePurchaseFromCart(cartPurchase) }
    /**
     * Offer questions, like seller questions, answer with BaseResponse and use that helper.
     */
    suspend fun addOfferQuestion(id: Int, body: String) = executeRequestBaseResponse { apiService.addOfferQuestion(id, body) }
    suspend fun deleteGiftFromCart(purchase: CartPurchase) = executeRequestXlResponse { apiService.deleteGiftFromCart(purchase) }

	suspend fun getWishlists(offersCount: Int) = executeRequestXlResponse {
		apiService.getWishlists(offersCount)
	}

	/**
	 * The params map may hold null values, which go to getPromotionOffers as given.
	 */
	suspend fun promotionOffers(promotionId: Int, params: Map<String, String?>) =
		executeRequestXlResponse { apiService.getPromotionOffers(promotionId, params) }


	/**
	 * The wishlist id and the wait request are sent together to addWishlistOffer.
	 */
	suspend fun waitOfferInWishlist(wishlistId: Int, request: WaitWishlistRequest) =
		executeRequestXlResponse { apiService.addWishlistOffer(wishlistId, request) }

	suspend fun addOrderVote(orderCode: Int, vote: String, shortReview: String, reviews: Map<String, String>) =
		executeRequest { addOrderVoteCall(orderCode, vote, shortReview, reviews) }

	suspend fun deleteRecipient(recipientId: Int) = executeRequestXlResponse{apiService.deleteRecipient(recipientId)}

	suspend fun giftDescription() = executeRequestXlResponse{apiService.getGiftDescription()}

	suspend fun promotionRegister(
		promotionId: Int,
		userName: String?,
		email: String?,
		phone: String?,
		cityMdmId: String?,
		cityTitle: String?,
		modelOfferId: Int?,
		orderId: Int?,
		pickupType: String?,
		pickupId: String?,
		pickupTitle: String?,
		customFieldsValues: Map<String, String?>?,
		customCheckBoxesValues: Map<String, Boolean>?
	) =
		executeRequestXlResponse {
			// Thirteen values go positionally, so their order must match registerForPromotion.
			// Null custom field and checkbox maps are sent as empty maps.
			apiService.registerForPromotion(
				promotionId,
				userName,
				email,
				phone,
				cityMdmId,
				cityTitle,
				modelOfferId,
				orderId,
				pickupType,
				pickupId,
				pickupTitle,
				customFieldsValues.orEmpty(),
				customCheckBoxesValues.orEmpty()
			)
		}

	suspend fun wallet() = executeRequestXlResponse { apiService.wallet() }

	suspend fun addPurchaseToCart(cartPurchase: CartPurchase) = executeRequestXlResponse { apiService.addPurchaseToCart(cartPurchase) }

	/**
	 * This overload takes the EvoCard itself and uses the wallet endpoint.
	 */
	suspend fun deleteUserCard(card: EvoCard) = executeRequestXlResponse{apiService.walletDeleteCard(card)}

	suspend fun headerBanners() = executeRequestXlResponse { apiService.getHeaderBanners() }

	suspend fun promotionRegisterPickups(cityId: String, types: List<String>) =
		executeRequestXlResponse { apiService.getPromotionPickups(cityId, types) }

    suspend fun deleteUserInfo(
        id: Int?,
        infoId: Int?
    ) = executeRequest { deleteUserInfoCall(id, infoId) }

    suspend fun infoMenus(name: String) =
        executeRequestXlResponse { apiService.getMenu(name) }

    suspend fun promotions(params: Map<String, String>) =
        executeRequestXlResponse { apiService.getPromotions(params) }

    suspend fun warrantyCard(
        orderId: Int,
        offerId: Int,
        serialNumber: String
    ) = executeRequestXlResponse { apiService.getWarrantyCard(orderId, offerId, serialNumber) }

    suspend fun pushNotification(
        token: String,
        messageId: String?,
        source: String,
        status: String?
    ) = executeRequestXlResponse { dataSource.reportNotification(token, messageId, source, status) }

    /**
     * infoPages returns the single page. getInfoPage below wraps that page into a one-item list
     * with count 1, passes Failure and ConnectionError through unchanged, and turns any other
     * ApiResult into Failure().
     */
    suspend fun infoPages(name: String) =
        executeRequestXlResponse { apiService.getInfoPage(name) }

    /** The info page of [name] as the first app's info page loads it: a list of that one page. */
    suspend fun getInfoPage(name: String): ApiResult<BaseListResult<InfoPage>> =
        when (val result = infoPages(name)) {
            is ApiResult.Success -> ApiResult2.Success(BaseListResult(1, arrayListOf(result.data)))
            is ApiResult.Failure -> result
            is ApiResult.ConnectionError -> result
            else -> ApiResult2.Failure()
        }

    suspend fun warranty(orderId: Int, type: String) =
        executeRequestXlResponse { apiService.getWarrantyReturn(orderId, type) }

    suspend fun addRecent(
        clientId: String?,
        recentViewed: List<RecentViewed>?
    ) = executeRequestXlResponse { apiService.addViewedGoods(ViewedGoodsAddRequest(clientId, recentViewed)) }

    suspend fun addUserCard(
        token: String,
        mask: String,
        expiresAt: String?,
    ) = executeRequestXlResponse { apiService.walletAddCard(token, mask, expiresAt) }

    suspend fun deleteUserRecent(
        ids: List<Int>
    ) = executeRequestXlResponse { apiService.viewedGoodsUserDelete(ViewedGoodsDeleteRequest(ids)) }

    suspend fun warrantyTicket(
        warrantyTicketRequest: WarrantyTicketRequest
    ) = executeRequestXlResponse { apiService.createWarrantyTicket(warrantyTicketRequest) }

    suspend fun addSellerQuestion(
        id: Int,
        body: String?
    ) = executeRequestBaseResponse { apiService.addSellerQuestion(id, body) }

    suspend fun localCart(cartPurchases: List<CartPurchase>): ApiResult<CartResult> {
        // The locally held cart lines are sent for calculation, and the answer is typed as a
        // CartResult.
        return executeRequestXlResponse {
            apiService.calculateCart(cartPurchases)
        }
    }


    suspend fun pushToken(
        token: String,
        enabledPush: Boolean,
        userId: Int,
        language: String,
        phone: String?
    ) =
        executeRequestXlResponse {
            // Named arguments map enabledPush to enabled, userId to id and phone to phoneRaw on
            // the PushApi call.
            dataSource.pushToken(
                token = token,
                enabled = enabledPush,
                id = userId,
                language = language,
                phoneRaw = phone
            )
        }

    suspend fun warrantyTickets(offset: Int): ApiResult<BaseListResult<WarrantyTicket>> {
        // The page size is fixed at 36 and only the offset varies.
        return executeRequestXlResponse {
            apiService.getWarrantyTickets(
                offset,
                36
            )
        }
    }

    suspend fun addUserDetail(request: AddUserDetailRequest) =
        executeRequestXlResponse { apiService.addUserDetail(request) }

    suspend fun deleteWishlist(wishlistId: Int) =
        executeRequestXlResponse { apiService.deleteWishlist(wishlistId) }


    suspend fun localitiesSuggest(name: String) =
        executeRequestBaseResponse {
            apiService.suggestLocalities(name)
        }

    suspend fun queueTicket(orderId: Int, outside: Boolean?, comment: String?) =
        executeRequestXlResponse {
            apiService.queueTicket(orderId, outside, comment)
        }

    /**
     * This web sign-in goes through the XlResponse helper, so a refusal keeps the server's code,
     * unlike webSignInSocial below.
     */
    suspend fun webSignIn(sessionRequest: SessionRequest) =
        executeRequestXlResponse { apiService.webSignIn(sessionRequest) }


    suspend fun addUserInfo(address: AddressParam? = null, appInstallDate: String? = null, phone: PhoneParam? = null) =
        executeRequest {
            // All three details default to null and are handed to addUserInfoCall positionally.
            addUserInfoCall(
                address,
                appInstallDate,
                phone
            )
        }

    suspend fun deleteWishlistOffers(wishlistId: Int, offersIds: List<Int>) =
        executeRequestXlResponse {
            apiService.deleteWishlistOffers(wishlistId, offersIds)
        }

    suspend fun localityInfo(cityId: String) = executeRequestXlResponse { apiService.getLocalityInfo(cityId) }

    suspend fun queueTickets(orderIds: List<Int>): ApiResult<BaseListResult<GroupQueueTicket>> {
        // The ids of several orders are sent together, and the result is typed as a list of group
        // tickets.
        return executeRequestXlResponse {
            apiService.queueTickets(orderIds)
        }
    }

    suspend fun webSignInEmail(request: SessionRequest) = executeXlResponse { apiService.webSignInEmail(request) }

    /**
     * Six values go positionally. giftOfferId and pickupId may be null; cost is a Long.
     */
    suspend fun deliveryPaymentInfo(offerId: Int, cityMdmId: String, sectionId: Int, cost: Long, giftOfferId: Int?, pickupId: String?) = executeXlResponse {
        apiService.getDeliveryPaymentInfo(offerId, cityMdmId, sectionId, cost, giftOfferId, pickupId)
    }

    /**
     * The city id, street id and house are sent to look up the postal code.
     */
    suspend fun localityPostalCode(cityId: String, streetId: String, house: String) = executeXlResponse { apiService.getPostalCode(cityId, streetId, house) }

    suspend fun queueTicketsByPhone(numbers: List<String>, phone: String, mdmId: String) = executeXlResponse {
        // The ticket numbers are sent with the phone and the MDM id.
        apiService.getQueueTicketsByPhone(numbers, phone, mdmId)
    }

    /**
     * This goes through executeSessionRequest, so a refusal has no server code.
     */
    suspend fun webSignInSocial(request: SessionRequest) = executeSessionRequest { apiService.webSignInSocial(request) }

    /**
     * This sends the same ViewedGoodsAddRequest as addRecent but to viewedGoodsUserAdd.
     * syncRecentOffers below uses it with a null client id, turning ids 10 and 20 into two entries
     * with section 0 and the current time.
     */
    suspend fun addUserRecent(clientId: String?, recentViewed: List<RecentViewed>) = executeXlResponse { apiService.viewedGoodsUserAdd(ViewedGoodsAddRequest(clientId, recentViewed)) }

    /**
     * Adds the offers to the signed-in user's recently viewed, as viewed now (their sections unknown: 0).
     */
    suspend fun syncRecentOffers(offersIds: List<Int>) =
        addUserRecent(null, offersIds.map { RecentViewed(it, 0, System.currentTimeMillis()) })

    /**
     * The coordinates are passed to deliveryPickups as two Doubles.
     */
    suspend fun deliveryPickups(latitude: Double, longitude: Double) = executeXlResponse { apiService.deliveryPickups(latitude, longitude) }

    suspend fun mainOrders() = executeXlResponse { apiService.getMainOrders() }

    suspend fun receipts(orderId: Int) = executeXlResponse { apiService.receipts(orderId) }

    /**
     * These three lookups take no arguments and depend only on the session the service sends.
     */
    suspend fun webState() = executeXlResponse { apiService.getWebState() }

    suspend fun addWishlistOffers(wishlistId: Int, offersIds: List<Int>) =
        executeXlResponse { apiService.addWishlistOffers(wishlistId, offersIds) }

    /**
     * Returns the same unexecuted Retrofit Call as sessionCall, typed as Call<out Any>. The caller
     * runs it and handles its errors itself.
     */
    fun sessionCall2(sessionRequest: SessionRequest): Call<out Any> = apiService.deviceToken(sessionRequest)

    /**
     * The user's own wishlist is fetched by its id and page.
     */
    suspend fun getWishlistById(wishlistId: Int, page: Int): ApiResult<Wishlist> =
            executeRequestXlResponse { apiService.getWishlist(wishlistId, page) }
    /**
     * A null or empty token is sent as null; the add-to-cart call below does the same.
     */
    suspend fun advertisedOfferAddToWishlist(offerId: Int, token: String?): ApiResult<Any?> =
            executeRequestXlResponse { apiService.addAdvertisedToWishlist(offerId, token.takeUnless { it.isNullOrEmpty() }) }
    suspend fun advertisedOfferAddToCart(offerId: Int, token: String?): ApiResult<Any?> =
            executeRequestXlResponse { apiService.addAdvertisedToCart(offerId, token.takeUnless { it.isNullOrEmpty() }) }
    /**
     * Profile refresh, cart edits and recommendations each return a typed ApiResult through the
     * XlResponse helper.
     */
    suspend fun refreshProfile(): ApiResult<SessionData> = executeRequestXlResponse { apiService.refreshUserProfile() }
    suspend fun editPurchaseInCart(cartPurchase: CartPurchase): ApiResult<CartResult> =
            executeRequestXlResponse { apiService.editPurchaseInCart(cartPurchase) }
    suspend fun editPurchaseServiceInCart(service: CartPurchase.Service): ApiResult<CartResult> =
            executeRequestXlResponse { apiService.editPurchaseServiceInCart(service) }
    /**
     * The recommendation params use nullable keys and values and are passed through unchanged.
     */
    suspend fun recommendationsRecent(params: Map<String?, Long?>): ApiResult<RecommendationsRecentResult> =
            executeRequestXlResponse { apiService.getRecentRecommendations(params) }
    suspend fun marketingBanners(): ApiResult<MarketingBannersResult> =
            executeRequestXlResponse { apiService.getMarketingBanners() }
    /**
     * The result type is declared nullable, but the helper still returns Success only when the
     * result is non-null.
     */
    suspend fun oauthSignIn(sessionRequest: SessionRequest): ApiResult<SessionResponse.SessionResult?> =
            executeRequestXlResponse { apiService.oauthSignIn(sessionRequest) }
    /**
     * The phone check reuses SessionRequest and returns a session result typed the same way as
     * oauthSignIn.
     */
    suspend fun oauthPhoneCheck(sessionRequest: SessionRequest): ApiResult<SessionResponse.SessionResult?> =
            executeRequestXlResponse { apiService.checkPhone(sessionRequest) }

    /** Subscribes the user to a mailing, under the name the earlier profile's subscriptions view model calls. */
    suspend fun subscribe(id: Int) = subscribeUser(id)

    /** Unsubscribes the user from a mailing with the reasons chosen (none when null). */
    suspend fun unsubscribe(id: Int, reasonsIds: List<Int>?) = unsubscribeUser(id, reasonsIds.orEmpty())

    /** An order by its id, as the shop review screen fetches it: a guest's order goes with the hash of the orders found by phone. */
    suspend fun fetchOrder(orderId: Int, ordersHash: String?) =
            executeRequestXlResponse { apiService.getOrder(orderId, ordersHash) }

    /**
     * ParamsBuilder collects values in a single-use builder. build() joins list items, the
     * key-value map, page and page size, in that order, into one JSON array and then
     * percent-encodes it. Each with* call returns the same builder for chaining.
     */
    class ParamsBuilder {
        /**
         * This is an alias of withParam, used by the password-recovery request.
         */
        fun put(key: String?, value: Any?): ParamsBuilder = withParam(key, value)

        /**
         * A HashMap keeps one value per key, so the order of keys in the output object follows
         * HashMap iteration, not the order of the calls.
         */
        private val mapParams: MutableMap<String?, Any?>
        private val listParams: MutableList<Any?>
        /**
         * Both stay null until they are set, and null entries are filtered out of the final array.
         */
        private var perPage: Int? = null
        private var page: Int? = null

        fun withParam(key: String?, value: Any?): ParamsBuilder {
            // Setting the same key again replaces the earlier value. A null key or null value is
            // accepted here and dropped later by build().
            mapParams.put(key, value)
            return this
        }

        fun withParams(params: Map<out String?, Any?>): ParamsBuilder {
            // All entries are copied in, and an incoming key replaces any value already stored
            // under it.
            mapParams.putAll(params)
            return this
        }

        fun addListItem(value: Any?): ParamsBuilder {
            // Items are appended in call order and come before the map in the output array; a null
            // item is dropped by build().
            listParams.add(value)
            return this
        }

        fun withPerPage(perPage: Int): ParamsBuilder {
            // The last call wins. The page size is always the final element when present.
            this.perPage = perPage
            return this
        }

        fun withPage(page: Int): ParamsBuilder {
            // The last call wins. Without a page, the page size moves into the slot the page would
            // have used, so [{},36] cannot be told apart by position from a page of 36.
            this.page = page
            return this
        }

        fun build(): String {
            // Pairs with a null key or a null value are removed before the map is serialized, so
            // optional fields can be passed as null without checks at each call site.
            val map: Map<String, Any> = mapParams
                    .filterKeys { it != null }
                    .filterValues { it != null }
                    .mapKeys { it.key!! }
                    .mapValues { it.value!! }
            // An empty map is left out when list items are present
            val mapItem: Map<String, Any>? = map.takeUnless { it.isEmpty() && listParams.isNotEmpty() }
            // The order is list items, then the map, then page, then page size. filterNotNull
            // drops the absent parts, including the map when it was left out.
            val objects = listParams
                    .asSequence()
                    .plus(mapItem)
                    .plus(page)
                    .plus(perPage)
                    .filterNotNull()
                    .toList()
            // Gson serializes the list with an explicit List<Any> type. Uri.encode then
            // percent-encodes everything except letters, digits and _-!.~'()*, so [{},2,36] is
            // sent as %5B%7B%7D%2C2%2C36%5D.
            return encodeUri(GsonProvider.instance.gson.toJson(objects, object : TypeToken<List<Any>>() {}.type))
        }

        private fun encodeUri(toEncode: String?): String {
            // Android's Uri.encode leaves only unreserved characters unescaped, so quotes, colons,
            // brackets and commas all become percent escapes.
            return Uri.encode(toEncode)
        }

        /**
         * Init blocks run in declaration order after the property initializers above. Both
         * collections are created here, before any with* call can reach them.
         */
        init {
            mapParams = HashMap()
            listParams = ArrayList()
        }
    }
}
