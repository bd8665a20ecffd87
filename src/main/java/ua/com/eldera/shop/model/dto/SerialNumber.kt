/*
 * Plain data holder for a serial number, warranty flag and optional message.
 */
package ua.com.eldera.shop.model.dto

data class SerialNumber(
        val serialNumber: String? = "",
        val availabilityWarranty: Boolean = false,
        val message: String? = null
)
