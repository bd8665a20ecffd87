/*
 * Wraps NavController calls so that they act only when the current destination defines the action
 * or a previous back-stack entry exists.
 */
package ua.com.eldera.shop.util.ext

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions

fun NavController.navigateIfAvailable(navDirections: NavDirections, options: NavOptions? = null) {
    currentDestination?.getAction(navDirections.actionId)?.let { navigate(navDirections, options) }
}

/**
 * With no previous entry this returns false without navigating.
 */
fun NavController.navigateUpIfPossible(): Boolean =
    previousBackStackEntry
        ?.let { navigateUp() } ?: false

fun NavController.popBackStackIfPossible(): Boolean =
    previousBackStackEntry
        ?.let { popBackStack() } ?: false
