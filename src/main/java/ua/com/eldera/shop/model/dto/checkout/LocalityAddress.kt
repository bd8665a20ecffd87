/*
 * Serializable short form of an address holding the city id and title plus optional district and
 * region.
 */
package ua.com.eldera.shop.model.dto.checkout

import java.io.Serializable
import ua.com.eldera.shop.model.dto.Address

/**
 * [LocalityAddress] class is short presentation of [Address]
 **/
data class LocalityAddress(
    var id: Int = 0,
    var title: String = "",
    var district: String? = null,
    var region: String? = null
) : Serializable {

    /**
     * Takes the id and title from address.city and copies district and region unchanged.
     */
    constructor(address: Address) : this(address.city.id, address.city.title, address.district, address.region)
}
