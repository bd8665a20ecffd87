package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.ApiRepository.ParamsBuilder

/**
 * Deletes a saved address and/or phone by id; either id may be null when only one is removed.
 */
internal suspend fun ApiRepository.deleteUserInfoCall(addressId: Int?, phoneId: Int?) =
        apiService.deleteUserInfo(
                ApiRepository.ParamsBuilder()
                        .withParam("address_id", addressId)
                        .withParam("phone_id", phoneId)
                        .build())
