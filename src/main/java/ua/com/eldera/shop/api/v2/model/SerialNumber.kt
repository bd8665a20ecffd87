/*
 * Holds a serial number, whether warranty is available, and an optional message.
 */
package ua.com.eldera.shop.api.v2.model

data class SerialNumber(
    val serialNumber: String = "",
    val availabilityWarranty: Boolean = false,
    val message: String? = null
)
