package rounding

import kotlin.math.roundToInt

/** Rounding of the numbers the API sends as doubles where the app shows whole numbers. */
object NumberRounding {

    /** Rounds to the nearest whole number, halves up: 12.5 gives 13. */
    @JvmStatic
    fun roundToInt(value: Double): Int = value.roundToInt()
}
