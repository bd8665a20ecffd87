/*
 * Holds a complaint reason's id and title, plus a mutable flag marking whether it is checked.
 */
package ua.com.eldera.shop.model.dto

data class ComplaintsReason(
    var id: Int = 0,
    var title: String = "",
    var isChecked: Boolean = false
)
