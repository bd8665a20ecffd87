package app.ui.views

import android.content.Context

/**
 * Cluster manager that keeps the current list of map items
 */
class MapItemsRenderer(
    context: Context,
    googleMap: U1.c_2
) : m3.c_2(context, googleMap) {

    var items: List<m3.b_2> = emptyList()
        set(value) {
            // A copy is stored, so later changes to the caller's list don't alter these items.
            field = value.toList()

            e()
            field.forEach { d(it) }
            g()
        }
}
