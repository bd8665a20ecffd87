package ua.com.eldera.shop.util.ext

import android.view.View
import android.view.ViewTreeObserver
import androidx.navigation.NavController

/**
 * Same as [popBackStackIfPossible] and [navigateUpIfPossible]: false when there is nothing to go
 * back to.
 */
fun NavController.safePopBackStack(): Boolean = popBackStackIfPossible()

fun NavController.navigateUpFrom(): Boolean = navigateUpIfPossible()

/**
 * Runs action once, after the view's next layout pass.
 */
fun View.runAfterLayout(action: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            action()
        }
    })
}
