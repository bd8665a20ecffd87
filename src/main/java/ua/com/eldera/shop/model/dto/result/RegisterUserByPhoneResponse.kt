/*
 * Retail response for phone registration, whose result requires phone, phone id and user id, with
 * no defaults.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailResponse

class RegisterUserByPhoneResponse : RetailResponse<RegisterUserByPhoneResponse.Result>() {

    data class Result(
            var phone: String,
            var phoneId: Int,
            var userId: Int
    )

}
