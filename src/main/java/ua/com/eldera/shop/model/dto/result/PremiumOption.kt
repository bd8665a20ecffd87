/*
 * Serializable premium-page option holding an image reference, a title and description text.
 */
package ua.com.eldera.shop.model.dto.result

import java.io.Serializable

data class PremiumOption(
    val image: String,
    val title: String,
    val description: String
) : Serializable
