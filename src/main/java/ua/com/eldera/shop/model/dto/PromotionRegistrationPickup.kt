/*
 * Plain id-and-title pair for a pickup choice, both empty by default.
 */
package ua.com.eldera.shop.model.dto

data class PromotionRegistrationPickup(
    val id: String = "",
    val title: String = ""
)
