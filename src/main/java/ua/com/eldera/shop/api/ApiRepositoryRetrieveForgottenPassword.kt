/*
 * Starts password recovery for a login. It sends the login together with the reCAPTCHA token and
 * client value through apiService.retrieveForgottenPassword.
 */
package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.response.BaseRetailResponse
import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.api.response.result.RetrieveForgottenPasswordResult

/**
 * The protect_code parameter is always true here, and the caller cannot change it.
 */
internal suspend fun ApiRepository.retrieveForgottenPassword(
    login: String,
    recaptcha: String,
    recaptchaClient: String
): BaseRetailResponse<XlResponse<RetrieveForgottenPasswordResult>> =
    ApiRepository.ParamsBuilder()
        .withParam("login", login)
        .withParam("recaptcha", recaptcha)
        .withParam("recaptcha_client", recaptchaClient)
        .withParam("protect_code", true)
        .build()
        .let { apiService.retrieveForgottenPassword(it) }
