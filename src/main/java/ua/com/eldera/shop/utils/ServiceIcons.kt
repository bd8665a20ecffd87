package ua.com.eldera.shop.utils

import ua.com.eldera.shop.R

/**
 * The logo of a delivery service by its id, for the same ids as the pickup map's markers
 * (PickupsFragment.getMarkerIcon); any other service shows the generic delivery logo.
 */
object ServiceIcons {

    fun get(serviceId: Int): Int = when (serviceId) {
        1,
        2328,
        3819 -> R.drawable.ic_delivery_logo_rozetka
        2024 -> R.drawable.ic_delivery_logo_ukrposhta
        5282 -> R.drawable.ic_delivery_logo_justin
        18412 -> R.drawable.ic_delivery_logo_rozetka_justin
        26335 -> R.drawable.ic_delivery_logo_rozetka_ukrposhta
        27007 -> R.drawable.ic_delivery_logo_wog
        4 -> R.drawable.ic_delivery_logo_meest
        5 -> R.drawable.ic_delivery_logo_nova_poshta
        else -> R.drawable.ic_delivery_logo_delivery
    }
}
