package ua.com.eldera.shop.utils.exts

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import ua.com.eldera.shop.util.ext.navigateUpIfPossible
import ua.com.eldera.shop.util.ext.popBackStackIfPossible

/**
 * The navigation calls under the names the screens use. Each is [navigateIfAvailable]: it
 * navigates only when the current destination has the action, otherwise it does nothing.
 */
fun NavController.navigateTo(directions: NavDirections, options: NavOptions? = null) =
    navigateIfAvailable(directions, options)

fun NavController.navigateSafe(directions: NavDirections, options: NavOptions? = null) =
    navigateIfAvailable(directions, options)

fun NavController.safeNavigate(directions: NavDirections, options: NavOptions? = null) =
    navigateIfAvailable(directions, options)

fun NavController.navigateSafely(directions: NavDirections, options: NavOptions? = null) =
    navigateIfAvailable(directions, options)

fun navigate(navController: NavController, directions: NavDirections, options: NavOptions? = null) =
    navController.navigateIfAvailable(directions, options)

@JvmName("navigateToOf")
fun navigateTo(navController: NavController, directions: NavDirections, options: NavOptions? = null) =
    navController.navigateIfAvailable(directions, options)

/**
 * Navigates with the fragment's own NavController.
 */
fun Fragment.navigateTo(directions: NavDirections, options: NavOptions? = null) =
    findNavController().navigateIfAvailable(directions, options)

fun Fragment.navigate(directions: NavDirections, options: NavOptions? = null) =
    findNavController().navigateIfAvailable(directions, options)

/**
 * Each is [navigateUpIfPossible]: false, without navigating, when there is nothing to go back to.
 */
fun NavController.navigateBack(): Boolean = navigateUpIfPossible()

@JvmName("navigateBackOf")
fun navigateBack(navController: NavController): Boolean = navController.navigateUpIfPossible()

fun NavController.navigateUpSafely(): Boolean = navigateUpIfPossible()

fun NavController.navigateUpSafe(): Boolean = navigateUpIfPossible()

fun NavController.safeNavigateUp(): Boolean = navigateUpIfPossible()

fun navigateUp(navController: NavController): Boolean = navController.navigateUpIfPossible()

/**
 * Each is [popBackStackIfPossible]: false when there is no previous entry.
 */
fun NavController.popBackStackSafe(): Boolean = popBackStackIfPossible()

fun NavController.popBack(): Boolean = popBackStackIfPossible()

@JvmName("popBackOf")
fun popBack(navController: NavController): Boolean = navController.popBackStackIfPossible()

/**
 * Whether a destination is under the current one, so going back stays in this graph.
 */
fun NavController.hasDestinationInTopStack(): Boolean = previousBackStackEntry != null
