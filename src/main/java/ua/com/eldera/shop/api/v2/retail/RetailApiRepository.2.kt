package ua.com.eldera.shop.api.v2.retail

import javax.inject.Inject
import javax.inject.Singleton

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.GroupQueueTicket
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.results.ChangeUserPasswordResult
import ua.com.eldera.shop.api.v2.model.results.CheckUserPasswordResult
import ua.com.eldera.shop.api.v2.model.results.GetPortalContentResult
import ua.com.eldera.shop.api.v2.model.results.GetPremiumSubscriptionResult
import ua.com.eldera.shop.api.v2.model.results.GetPromoFiltersResult
import ua.com.eldera.shop.api.v2.model.results.ProlongOrderResult
import ua.com.eldera.shop.api.v2.model.results.VerifyPhoneResult
import ua.com.eldera.shop.model.dto.PositionBanners
import ua.com.eldera.shop.model.dto.orders.OrderXl

/*
 * Suspending calls that build request parameters and forward them to the retail and XL APIs.
 */
@Singleton
class RetailApiRepository @Inject constructor(
    private val retailApi: RetailApi,
    private val xlApi: XlApi,
    private val xlTestApi: XlApi
) {

    companion object {
        @Volatile
        lateinit var instance: RetailApiRepository
    }

    init {
        // Runs on every construction, so if more than one repository is ever built, the last one
        // wins.
        instance = this
    }

    suspend fun changeUserMail(password: String, email: String): NetworkResult<Any> =
        executeRequest {
            retailApi.changeUserMail(
                ParamsBuilder().apply {
                    put("email", email)
                    put("password", password)
                }.toQuery()
            )
        }

    suspend fun getPortalContent(sectionId: Int): NetworkResult<GetPortalContentResult> =
        executeRequest { retailApi.getPortalContent(ParamsBuilder().apply { put("section_id", sectionId) }.toQuery()) }

    /**
     * XL calls take typed arguments directly and go through executeRetailRequest rather than
     * executeRequest.
     */
    suspend fun prolongOrder(orderId: Int): NetworkResult<ProlongOrderResult> =
        executeRetailRequest { xlApi.prolongOrder(orderId) }

    suspend fun changeUserPassword(currentPassword: String, newPassword: String): NetworkResult<ChangeUserPasswordResult> =
        executeRequest {
            retailApi.changeUserPassword(
                ParamsBuilder().apply {
                    put("oldpassword", currentPassword)
                    put("newpassword", newPassword)
                    // The confirmation field always gets the same value as newpassword, so this
                    // call never sends a mismatched pair.
                    put("newpassword2", newPassword)
                }.toQuery()
            )
        }

    suspend fun getPositionBanners(): NetworkResult<PositionBanners> =
        executeRequest {
            retailApi.getPositionBanners(
                ParamsBuilder().apply {
                    // All five slots are requested in one call, so a single response covers every
                    // banner position.
                    put(
                        "slots", listOf(
                            "after_popular",
                            "after_recents",
                            "after_recommendations",
                            "main_bottom",
                            "main_top"
                        )
                    )
                }.toQuery()
            )
        }

    suspend fun queueTicket(orderId: Int, outside: Boolean?, comment: String?, ordersHash: String?): NetworkResult<OrderXl.QueueTicket> =
        executeRetailRequest { xlApi.queueTicket(orderId, outside, comment, ordersHash) }

    suspend fun checkUserPassword(password: String): NetworkResult<CheckUserPasswordResult> =
        executeRequest {
            retailApi.checkUserPassword(
                ParamsBuilder().apply {
                    put("password", password)
                }.toQuery()
            )
        }

    suspend fun getPremiumSubscriptionPage(): NetworkResult<GetPremiumSubscriptionResult> =
        executeRequest { retailApi.getPremiumSubscriptionPage(ParamsBuilder().toQuery()) }

    suspend fun queueTickets(orderIds: List<Int>, ordersHash: String?): NetworkResult<BaseListResult<GroupQueueTicket>> =
        executeRetailRequest { xlApi.queueTickets(orderIds, ordersHash) }

    suspend fun checkVerifyPhone(phoneId: Int, verifyCode: String, setAsLogin: Boolean): NetworkResult<VerifyPhoneResult> =
        executeRequest {
            retailApi.checkVerifyPhone(
                ParamsBuilder().apply {
                    put("phone_id", phoneId)
                    put("verify_code", verifyCode)
                    put("set_as_login", setAsLogin)
                }.toQuery()
            )
        }

    suspend fun getPromoFilters(promoName: String, params: Map<String, String>): NetworkResult<GetPromoFiltersResult> =
        executeRequest {
            // Unlike the other retail calls, params goes through unchanged instead of being built
            // with ParamsBuilder.
            retailApi.getPromoFilters(promoName, params)
        }

}
