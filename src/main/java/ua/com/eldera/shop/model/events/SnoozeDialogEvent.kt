/*
 * Immutable data event pairing an integer id with an integer durability.
 */
package ua.com.eldera.shop.model.events

data class SnoozeDialogEvent(
        val id: Int,
        val durability: Int
)
