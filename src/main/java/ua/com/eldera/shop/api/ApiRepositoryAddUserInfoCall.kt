/*
 * Adds an address, a phone or an install date to the user's profile through addUserInfo.
 */
package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.ApiRepository.ParamsBuilder
import ua.com.eldera.shop.api.request.personal_info.AddressParam
import ua.com.eldera.shop.api.request.personal_info.PhoneParam

/**
 * Each argument is nullable and is passed on as given, so a caller can send any subset of the
 * three. Nulls are handed to withParam, not filtered here.
 */
internal suspend fun ApiRepository.addUserInfoCall(address: AddressParam?, appInstallDate: String?,
                                                  phone: PhoneParam?) =
        apiService.addUserInfo(
                ApiRepository.ParamsBuilder()
                        .withParam("address", address)
                        .withParam("app_install_date", appInstallDate)
                        .withParam("phone", phone)
                        .build())
