package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse

/**
 * Класс для получения ответа после смены пароля
 */
class ChangeUserPasswordResponse : RetailResponse<ChangeUserPasswordResponse.Result>() {

    /**
     * Every field has a default, so a no-arg constructor exists and missing fields stay false or
     * empty.
     */
    data class Result(
            var changed: Boolean = false,
            var refreshToken: String = ""
    )
}
