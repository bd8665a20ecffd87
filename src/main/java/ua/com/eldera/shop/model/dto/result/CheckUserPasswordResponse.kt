/*
 * Response that says whether the checked user password was accepted.
 */
package ua.com.eldera.shop.model.dto.result

import com.google.gson.annotations.SerializedName

import ua.com.eldera.shop.model.dto.RetailResponse

/**
 * Проверка пароля пользователя
 */
class CheckUserPasswordResponse : RetailResponse<CheckUserPasswordResponse.Result>() {
    /**
     * The JSON key valid maps to isValid.
     */
    data class Result(
        @SerializedName("valid")
        var isValid: Boolean
    )
}
