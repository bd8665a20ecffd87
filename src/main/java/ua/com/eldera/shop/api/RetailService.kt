/*
 * Declares the Retrofit HTTP interface the app uses to reach the shop backend: search, promo,
 * producer and seller listings, checkout data, address suggestions, message and loyalty counters,
 * plus generic GET and POST calls. Each method only describes a request. Retrofit builds the
 * implementation, and the returned Call must be executed or enqueued before anything is sent. Most
 * methods take the Authorization header value and a map of query parameters that the caller has
 * already URL-encoded. Methods returning Call<JsonElement> leave parsing of the raw JSON to the
 * caller, while the others are decoded into typed response classes.
 */
package ua.com.eldera.shop.api

import com.google.gson.JsonElement

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

import okhttp3.MultipartBody

import ua.com.eldera.shop.api.response.result.GetSellerFiltersResponse
import ua.com.eldera.shop.api.response.result.GetSellerOffersResponse
import ua.com.eldera.shop.api.response.result.GetSellerReviewsResponse
import ua.com.eldera.shop.api.response.result.GetUnreadMessagesCountResponse
import ua.com.eldera.shop.api.response.result.GetUserPLActivityDataResponse
import ua.com.eldera.shop.api.response.result.LocalitiesSuggestResponse
import ua.com.eldera.shop.api.response.result.StreetsSuggestResponse

/**
 * Stops Kotlin from writing wildcard generic types into the Java signatures, which Retrofit reads
 * by reflection to build requests and pick converters.
 */
@JvmSuppressWildcards
interface RetailService {

    /**
     * With encoded = true, map keys and values are put into the URL exactly as given, so an
     * unencoded space or ampersand would break the query; callers must encode them first.
     */
    @GET("android/rozetka/search/get_suggest/")
    fun getSearchSuggest(@Header("Authorization") authorization: String,
                         @QueryMap(encoded = true) urlParameters: Map<String, String>): Call<JsonElement>

    @GET("android/rozetka/search/get_search_filters/")
    fun getSearchFilters(@Header("Authorization") authorization: String,
                         @QueryMap(encoded = true) urlParameters: Map<String, String>): Call<JsonElement>

    @GET("android/rozetka/search/get_search_offers/")
    fun getSearchOffers(@Header("Authorization") authorization: String,
                        @QueryMap(encoded = true) urlParameters: Map<String, String>): Call<JsonElement>

    @GET("android/rozetka/promo/get_promo_filters/")
    fun getPromoFilters(@Header("Authorization") authorization: String,
                        @QueryMap(encoded = true) urlParameters: Map<String, String>): Call<JsonElement>

    @GET("android/rozetka/promo/get_promo_main_offers/")
    fun getPromoMainOffers(@Header("Authorization") authorization: String,
                           @QueryMap(encoded = true) urlParameters: Map<String, String>): Call<JsonElement>

    @GET("android/rozetka/promo/get_promo_offers/")
    fun getPromoOffers(@Header("Authorization") authorization: String,
                       @QueryMap(encoded = true) urlParameters: Map<String, String>): Call<JsonElement>

    @GET("rozetka/producer/get_producer_offers/")
    fun getProducerOffers(@Header("Authorization") authorization: String,
                          @QueryMap(encoded = true) urlParameters: Map<String, String>): Call<JsonElement>

    @GET("rozetka/producer/get_producer_filters/")
    fun getProducerFilters(@Header("Authorization") authorization: String,
                           @QueryMap(encoded = true) urlParameters: Map<String, String>): Call<JsonElement>

    /**
     * This is the only call here that carries no Authorization header at all.
     */
    @GET("android/sc_service_info/")
    fun sendServiceInfo(@QueryMap(encoded = true) urlParameters: Map<String, String>): Call<JsonElement>

    /**
     * A leading slash makes Retrofit resolve the path from the host root and ignore any path in
     * the base URL; because the header is nullable, Retrofit leaves it out when the value is null.
     */
    @GET("/android/rs/v1.2/CheckoutData/")
    fun checkoutData(@Header("Authorization") authorization: String?,
                     @QueryMap(encoded = true) urlParameters: Map<String, String>): Call<JsonElement>

    @GET("android/rs/v1/OfferCheckoutInfo/")
    fun offerCheckoutInfo(@Header("Authorization") authorization: String,
                          @QueryMap(encoded = true) urlParameters: Map<String, String>): Call<JsonElement>

    @GET("/android/rs/v1/StreetsSuggest/")
    fun streetsSuggest(@Header("Authorization") authorization: String,
                       @QueryMap(encoded = true) urlParameters: Map<String, String>): Call<StreetsSuggestResponse>

    @GET("/android/rs/v1/LocalitiesSuggest/")
    fun localitiesSuggest(@Header("Authorization") authorization: String,
                          @QueryMap(encoded = true) urlParameters: Map<String, String>): Call<LocalitiesSuggestResponse>

    @GET("/android/rs/v1/market/GetUnreadMessagesCount/")
    fun getUnreadMessagesCount(@Header("Authorization") authorization: String): Call<GetUnreadMessagesCountResponse>

    @GET("android/rs/v1/program_loyalty/GetUserPLActivityData/")
    fun getUserPLActivityData(@Header("Authorization") authorization: String): Call<GetUserPLActivityDataResponse>

    @GET("rs/v1/seller/GetOffers/")
    fun getSellerOffers(@Header("Authorization") authorization: String,
                        @QueryMap(encoded = true) urlParameters: Map<String, String>): Call<GetSellerOffersResponse>

    @GET("rs/v1/seller/GetFilters/")
    fun getSellerFilters(@Header("Authorization") authorization: String,
                         @QueryMap(encoded = true) urlParameters: Map<String, String>): Call<GetSellerFiltersResponse>

    @GET("rs/v1/seller/GetReviews/")
    fun getSellerReviews(@Header("Authorization") authorization: String,
                         @QueryMap(encoded = true) urlParameters: Map<String, String>): Call<GetSellerReviewsResponse>

    /**
     * The path is fixed, so everything that tells one request from another travels in the query
     * parameters.
     */
    @GET("android/")
    fun makeGetRequest(@Header("Authorization") authorization: String,
                       @QueryMap(encoded = true) urlParameters: Map<String, String>): Call<JsonElement>

    /**
     * Sends the parts as a multipart body; Kotlin picks this overload when it is given a List of
     * parts rather than a Map.
     */
    @Multipart
    @POST("android/")
    fun makePostRequest(@Header("Authorization") authorization: String,
                        @Part parts: List<MultipartBody.Part>): Call<JsonElement>

    /**
     * Sends the map as a form-encoded body; encoded = true again means the values must already be
     * URL-encoded.
     */
    @FormUrlEncoded
    @POST("android/")
    fun makePostRequest(@Header("Authorization") authorization: String,
                        @FieldMap(encoded = true) urlParameters: Map<String, String>): Call<JsonElement>
}
