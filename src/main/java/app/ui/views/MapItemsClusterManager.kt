/*
 * Keeps the map clusters in step with a list: each assignment to items copies the list, clears the
 * manager's items, adds every new item and reclusters.
 */
package app.ui.views

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager

/**
 * Cluster manager that keeps the current list of map items
 */
class MapItemsClusterManager<T : ClusterItem>(
    context: Context,
    googleMap: GoogleMap
) : ClusterManager<T>(context, googleMap) {

    var items: List<T> = emptyList()
        set(value) {
            field = value.toList()

            clearItems()
            field.forEach { addItem(it) }
            cluster()
        }
}
