/*
 * Photo sizes, each with a string value that need not match its constant name.
 */
package ua.com.eldera.shop.model

enum class PhotoSize(val value: String) {
    ORIGINAL("original"),
    BIG("big"),
    /**
     * For example, MEDIUM carries "big_tile" and SMALL carries "large".
     */
    MEDIUM("big_tile"),
    SMALL("large")
}
