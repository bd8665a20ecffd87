/*
 * Serializable value that ties a service and an item to a base offer, with a flag for whether
 * quantity can be chosen.
 */
package ua.com.eldera.shop.model.dto

import java.io.Serializable

data class ServiceData(var serviceId: Int,
                       var itemId: Int,
                       val allowSelectQuantity: Boolean,
                       val baseOfferId: Int) : Serializable
