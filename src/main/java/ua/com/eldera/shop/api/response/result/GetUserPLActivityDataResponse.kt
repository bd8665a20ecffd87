/*
 * Lists loyalty activity records, each with bonus amounts, a date and a linked entity. The entity
 * kind drives the isOrder and isOffer checks.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName
import java.util.Date
import ua.com.eldera.shop.api.response.BaseListResponse

class GetUserPLActivityDataResponse : BaseListResponse<GetUserPLActivityDataResponse.Record>() {

    data class Record(
        val activeBonus: Int = 0,
        val date: Date = Date(),
        val description: String = "",
        val entityId: String = "",
        val entityMethod: EntityMethod = EntityMethod.NONE,
        val image: String = "",
        val inactiveBonus: Int = 0,
        val paidBonus: Int = 0,
        val title: String = "",
        val type: Int = 0
    ) {
        /**
         * Both checks are false when the entity method is NONE.
         */
        val isOrder: Boolean
            get() = entityMethod == EntityMethod.ORDERS

        val isOffer: Boolean
            get() = entityMethod == EntityMethod.OFFERS

        /**
         * SerializedName maps the JSON values "Orders", "Offers" and an empty string onto the
         * three constants.
         */
        enum class EntityMethod { @SerializedName("Orders") ORDERS, @SerializedName("Offers") OFFERS, @SerializedName("") NONE }
    }
}
