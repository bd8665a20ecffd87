package ua.com.eldera.shop.api.model.request

/**
 * The first app's request bodies for ApiManager's callback requests.
 */
object ApiRequest {

    /** A phone to verify, by its number as the user typed it. */
    data class PhoneRequest(val phone: String)
}
