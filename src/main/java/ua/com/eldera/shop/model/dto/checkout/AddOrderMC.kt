/*
 * Gson-mapped order request in which SerializedName renames fields to JSON keys such as city,
 * order, certificate and locality_id, and the city id seeds the nested user address.
 */
package ua.com.eldera.shop.model.dto.checkout

import com.google.gson.annotations.SerializedName

data class AddOrderMC(
    @SerializedName("city")
    val cityId: Int,

    val streetId: Int?,

    val offers: List<CheckoutOffer>,

    @SerializedName("order")
    val orders: MutableMap<Int, CheckoutOrder> = HashMap(),

    val user: User = User(city = City(id = cityId)),

    val coupons: ArrayList<String> = ArrayList(),

    @SerializedName("certificate")
    var certificates: ArrayList<String>? = null,

    var bonuses: Int = 0,

    var bonusesType: String? = null,

    var duplicate: Boolean = false
) {
    data class User(
        @SerializedName("address")
        val city: City,
        @SerializedName("recipient_title")
        var title: String = "",
        var phone: Phone = Phone(),
        var email: String? = null
    ) {
        data class Phone(var id: String? = null, var title: String? = null)
    }

    data class City(@SerializedName("locality_id") val id: Int)
}
