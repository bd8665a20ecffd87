/*
 * Holds a selectable complaint reason with its checked state.
 */
package ua.com.eldera.shop.model.dto

data class CommentComplaintReason(var id: Int = 0,
                                  var title: String = "",
                                  var isChecked: Boolean = false)
