package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.ApiRepository.ParamsBuilder

/**
 * newPassword is sent twice, as newpassword and newpassword2, so the confirmation field always
 * matches. The current password goes as oldpassword.
 */
internal suspend fun ApiRepository.changeUserPasswordCall(currentPassword: String, newPassword: String) =
        apiService.changeUserPassword(
                ApiRepository.ParamsBuilder()
                        .withParam("oldpassword", currentPassword)
                        .withParam("newpassword", newPassword)
                        .withParam("newpassword2", newPassword)
                        .build())
