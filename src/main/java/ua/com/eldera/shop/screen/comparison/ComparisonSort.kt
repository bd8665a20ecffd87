/*
 * Maps stored sort ids to comparison orderings; unknown ids fall back to ADDITION.
 */
package ua.com.eldera.shop.screen.comparison

enum class ComparisonSort(val id: Int) {
    ADDITION(1),
    CHEAP_FIRST(2),
    EXPENSIVE_FIRST(3),
    COMMENTS(4);

    companion object {
        fun fromId(id: Int) = values().find { it.id == id } ?: ADDITION
    }
}
