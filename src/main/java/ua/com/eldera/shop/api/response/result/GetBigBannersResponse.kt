/*
 * Response listing big banners, each a serializable record with a canBeOpen check on its entity
 * type.
 */
package ua.com.eldera.shop.api.response.result

import java.io.Serializable

import ua.com.eldera.shop.api.response.RetailListResponse

/**
 * Class for get [ua.com.eldera.shop.api.response.result.GetBigBannersResponse.BigBanner]
 */
class GetBigBannersResponse : RetailListResponse<GetBigBannersResponse.BigBanner>() {

    /**
     * Класс для получения структуры баннера с сервера
     */
    data class BigBanner(
            val id: Int = 0,
            val title: String? = null,
            val url: String? = null,
            val entity: String? = null,
            val entityId: Int = 0,
            val entityName: String? = null,
            val image: String? = null
    ) : Serializable {
        /**
         * True only when entity is non-null and matches Promotion or Promo, ignoring case; for
         * example PROMO gives true, while Offer or a null entity gives false.
         */
        fun canBeOpen() = entity?.let { "Promotion".equals(it, true) || "Promo".equals(this.entity, true) }
            ?: false
    }
}
