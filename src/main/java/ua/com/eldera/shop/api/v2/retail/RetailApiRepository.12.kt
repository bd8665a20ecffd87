package ua.com.eldera.shop.api.v2.retail

import javax.inject.Singleton
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.params.AddressParam
import ua.com.eldera.shop.api.v2.model.params.PhoneParam
import ua.com.eldera.shop.api.v2.model.results.IsUserExistResult
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.MainBlock
import ua.com.eldera.shop.model.dto.OfferInfo
import ua.com.eldera.shop.model.dto.UserInfo

@Singleton
class RetailApiRepository(
    private val retailApi: RetailApi,
    private val xlApi: XlApi
) {

    // ************************************************************
    // Companion object holding the shared instance
    // ************************************************************

    companion object {
        @Volatile
        lateinit var instance: RetailApiRepository
    }

    // BEGIN Marketing banners

    suspend fun marketingBanners() =
        executeRetailRequest {
            // This is served by xlApi rather than retailApi and is wrapped in
            // executeRetailRequest, the same as infoPages.
            xlApi.marketingBanners()
        }

    // END Marketing banners

    // BEGIN User related

    suspend fun addUserInfo(phone: PhoneParam?, address: AddressParam?, appInstallDate: String?): NetworkResult<List<UserInfo.Detail.Record>> =
        executeRequest {
            val queryMap = ParamsBuilder().apply {
                put("phone", phone)
                put("address", address)
                put("app_install_date", appInstallDate)
            }.toQuery()
            retailApi.addUserInfo(queryMap)
        }

    suspend fun addUserMail(email: String?) =
        executeRequest {
            val queryMap = ParamsBuilder().apply { put("email", email) }.toQuery()
            retailApi.addUserMail(queryMap)
        }

    /**
     * The email is sent as a query parameter, built the same way as in addUserMail.
     */
    suspend fun isUserExist(email: String?): NetworkResult<BaseListResult<IsUserExistResult>> =
        executeRequest {
            val queryMap = ParamsBuilder().apply { put("email", email) }.toQuery()
            retailApi.isUserExist(queryMap)
        }

    suspend fun getWishlists() =
        executeRequest {
            // Asks only for the first page of up to 50 wishlists. No later pages are requested
            // here.
            val queryMap = ParamsBuilder().apply {
                offset = 0
                limit = 50
            }.toQuery()
            retailApi.getWishlists(queryMap)
        }

    // END User related

    // BEGIN OffersNew request

    suspend fun getKitGroupsByOfferId(offerId: Int): NetworkResult<BaseListResult<KitGroup>> =
        executeRequest {
            val queryMap = ParamsBuilder().apply {
                put("offer_id", offerId)
            }.toQuery()
            retailApi.getKitGroupsByOfferId(queryMap)
        }

    suspend fun addRecentOffers(ids: List<Int>?) =
        executeRequest {
            retailApi.addRecentOffers(ids)
        }

    // END OffersNew request

    // BEGIN OfferInfo request

    suspend fun getOfferInfo(offerId: Int?, groupId: Int?, streetId: Int?): NetworkResult<BaseListResult<OfferInfo>> =
        executeRequest {
            val queryMap = ParamsBuilder().apply {
                put("offer_id", offerId)
                put("group_id", groupId)
                put("street_id", streetId)
            }.toQuery()
            i.a.a.b("REQUEST getOfferInfo $queryMap")
            retailApi.getOfferInfo(queryMap)
        }

    // END OfferInfo request

    // BEGIN OfferComments request

    suspend fun getOfferCommentsGallery(offerId: Int, offset: Int): NetworkResult<BaseListResult<Attachment>> =
        executeRequest {
            val queryMap = ParamsBuilder().apply {
                put("offer_id", offerId)
                // The offset parameter shadows the builder's offset property, so this. is
                // required. Without it the line would try to reassign the read-only function
                // parameter. Pages are 36 items each, so callers step by 36: 0, 36, 72.
                this.offset = offset
                limit = 36
            }.toQuery()
            retailApi.getOfferCommentsGallery(queryMap)
        }

    suspend fun addSellerQuestion(id: Int, body: String?) =
        executeBaseRequest {
            retailApi.addSellerQuestion(id, body)
        }

    // END OfferComments request

    // BEGIN StreetAddress

    suspend fun localitiesSuggest(name: String?) =
        executeBaseRequest {
            retailApi.localitiesSuggest(name)
        }

    // END StreetAddress

    // BEGIN MainBlock

    suspend fun getMainBlock(): NetworkResult<BaseListResult<MainBlock>> =
        executeRequest {
            // The builder is used even with no parameters, so this query is assembled the same way
            // as every other retailApi call.
            val queryMap = ParamsBuilder().toQuery()
            retailApi.getMainBlock(queryMap)
        }

    // END MainBlock

    // BEGIN InfoPage

    suspend fun infoPages(name: String?) =
        executeRetailRequest {
            xlApi.infoPages(name)
        }

    // END InfoPage
}
