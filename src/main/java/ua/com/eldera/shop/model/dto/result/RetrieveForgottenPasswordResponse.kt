/*
 * Retail response for the forgotten-password request, whose result carries only a message string.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailResponse

class RetrieveForgottenPasswordResponse : RetailResponse<RetrieveForgottenPasswordResponse.Result>() {

    data class Result(
        val message: String
    )

}
