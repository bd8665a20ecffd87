/*
 * Process-wide flag: the first nextLaunchType call returns DEFAULT, and every later call returns
 * NONE.
 */
package ua.com.eldera.shop.navigation.main

object Splash {

    enum class Type { DEFAULT, NONE }

    private var shown = false

    fun nextLaunchType(): Type {
        return when (shown) {
            true -> Type.NONE
            false -> {
                shown = true
                Type.DEFAULT
            }
        }
    }
}
