/*
 * Serializable record of one additional field for a grouped order, with a mutable value holding
 * the entered text.
 */
package ua.com.eldera.shop.ui.checkout.orders

import java.io.Serializable
import ua.com.eldera.shop.model.dto.AdditionalField

data class AdditionalFieldItem(
    val groupedOrderId: Int,
    val field: AdditionalField,
    var value: String = "",
    val orderKey: String = "",
    val isAnother: Boolean = false
) : Serializable
