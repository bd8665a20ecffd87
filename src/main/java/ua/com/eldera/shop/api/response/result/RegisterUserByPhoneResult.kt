/*
 * Carries the phone, phone id and user id returned by phone registration, all required.
 */
package ua.com.eldera.shop.api.response.result

data class RegisterUserByPhoneResult(
    var phone: String,
    var phoneId: Int,
    var userId: Int
)
