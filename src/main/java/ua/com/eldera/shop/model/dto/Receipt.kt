/*
 * Holds one receipt link string, empty by default, with no other behavior.
 */
package ua.com.eldera.shop.model.dto

class Receipt(
    val link: String = ""
)
