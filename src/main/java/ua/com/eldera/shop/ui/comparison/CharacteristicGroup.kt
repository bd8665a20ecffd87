/*
 * Holds a titled group of characteristic value strings, kept in the given order.
 */
package ua.com.eldera.shop.ui.comparison

class CharacteristicGroup(
    val title: String,
    val values: List<String>
)
