/*
 * Holds a serializable address built around a nested City and renders it as one display line, with
 * or without the city title. Street, house and flat are mutable and can be set after construction.
 */
package ua.com.eldera.shop.model.dto

import java.io.Serializable
import ua.com.eldera.shop.model.dto.checkout.LocalityAddress

data class Address(
    var id: Int = 0,
    val city: City = City(),
    val district: String? = null,
    val region: String? = null,
    var street: String? = null,
    var house: String? = null,
    var flat: String? = null
) : Serializable {

    /**
     * The locality's district and region go onto the Address, so the City's own district and
     * region stay null; street, house and flat also stay null.
     */
    constructor(localityAddress: LocalityAddress) : this(
        0,
        City(localityAddress.id, localityAddress.title),
        localityAddress.district,
        localityAddress.region
    )

    fun format(): String {
        // The city title is always written, and each other part is added with a comma only when
        // non-empty, e.g. street null, house 5, flat 12 gives "Kyiv, 5, кв. 12".
        return StringBuilder()
            .append(city.title)
            .append(if (street.isNullOrEmpty()) "" else ", $street")
            .append(if (house.isNullOrEmpty()) "" else ", $house")
            .append(if (flat.isNullOrEmpty()) "" else ", кв. $flat")
            .toString()
    }

    fun formatNoCity(): String {
        // The street gets no leading comma, so an empty street with house 5 yields ", 5".
        return StringBuilder()
            .append(if (street.isNullOrEmpty()) "" else street)
            .append(if (house.isNullOrEmpty()) "" else ", $house")
            .append(if (flat.isNullOrEmpty()) "" else ", кв. $flat")
            .toString()
    }

    data class City(
        var id: Int = 0,
        val title: String = "",
        val district: String? = null,
        val region: String? = null
    ) : Serializable
}
