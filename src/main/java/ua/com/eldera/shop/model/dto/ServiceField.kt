/*
 * Serializable holder of an id, with quantity defaulting to 1 and offerId defaulting to -1.
 */
package ua.com.eldera.shop.model.dto

import java.io.Serializable

class ServiceField
    (
        val id: Int,
        var quantity: Int = 1,
        val offerId: Int = -1
) : Serializable
