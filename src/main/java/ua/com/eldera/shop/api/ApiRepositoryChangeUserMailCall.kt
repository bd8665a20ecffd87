/*
 * Changes the user's e-mail by sending the new address as the single email param.
 */
package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.ApiRepository.ParamsBuilder

internal suspend fun ApiRepository.changeUserMailCall(email: String) =
        apiService.changeUserMail(
                ApiRepository.ParamsBuilder()
                        .withParam("email", email)
                        .build())
