/*
 * Data holder for an age prompt, with a link, a message text and optional content, all defaulted.
 */
package ua.com.eldera.shop.model.dto

data class ConfirmAge(val href: String = "",
                      val message: String = "",
                      val content: Content? = null)
