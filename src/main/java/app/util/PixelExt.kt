package app.util

import kotlin.math.roundToInt

/**
 * A computed size in whole pixels, rounded to the nearest one.
 */
fun Float.roundPixels(): Int = roundToInt()
