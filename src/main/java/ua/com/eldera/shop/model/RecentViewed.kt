/*
 * Records one viewed item as its id, section id and a viewed time value.
 */
package ua.com.eldera.shop.model

data class RecentViewed(
    val id: Int,
    val sectionId: Int,
    val viewed: Long
)
