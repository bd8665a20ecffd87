/*
 * Inflates a layout with this ViewGroup as parent, so the root takes its layout params from it;
 * with attachToParent true, the returned View is this ViewGroup rather than the inflated root.
 */
package app.ui.ext

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflateView(@LayoutRes resource: Int, attachToParent: Boolean = false): View {
    return LayoutInflater.from(context).inflate(resource, this, attachToParent)
}
