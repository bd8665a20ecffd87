/*
 * Bust, waist and hip sizes, each possibly null. Each Size holds a value, its min–max range, a
 * validity flag and an optional unit.
 */
package ua.com.eldera.shop.model.view

data class MannequinSizes(
        val bust: Size?,
        val waist: Size?,
        val hip: Size?
) {

    data class Size(
            val value: Double,
            val min: Double,
            val max: Double,
            val isValid: Boolean,
            val unit: String?
    )
}
