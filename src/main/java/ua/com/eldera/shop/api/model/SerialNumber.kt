package ua.com.eldera.shop.api.model

/**
 * Information from server about [serialNumber]
 */
data class SerialNumber(val serialNumber: String = "",
                        val availabilityWarranty: Boolean = false,
                        val message: String? = null)
