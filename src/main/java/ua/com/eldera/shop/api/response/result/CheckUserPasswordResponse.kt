/*
 * Response on RetailResponseNew whose result holds a single validity flag.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName

import ua.com.eldera.shop.api.response.RetailResponseNew

/**
 * Класс для получения ответа после проверки пароля
 */
class CheckUserPasswordResponse : RetailResponseNew<CheckUserPasswordResponse.Result>() {

    /**
     * The JSON key valid maps onto isValid, which has no default value.
     */
    data class Result(
            @SerializedName("valid")
            var isValid: Boolean
    )
}
