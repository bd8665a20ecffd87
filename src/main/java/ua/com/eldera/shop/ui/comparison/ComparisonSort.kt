/*
 * Sort orders keyed by a numeric id; fromId maps unknown ids to ADDITION.
 */
package ua.com.eldera.shop.ui.comparison

enum class ComparisonSort(val id: Int) {
    ADDITION(1),
    CHEAP_FIRST(2),
    EXPENSIVE_FIRST(3),
    COMMENTS(4);

    companion object {
        fun fromId(id: Int) =
            values().find { it.id == id } ?: ADDITION
    }
}
