package ua.com.eldera.shop.ui.util.ext

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.getItemViewType
import app.ui.ext.isLastInTypedGroup
import app.ui.ext.isFirstInTypedGroup

/**
 * Same as [getItemViewType]: NO_POSITION for a view that has no adapter position.
 */
fun RecyclerView.getViewType(view: View): Int = getItemViewType(view)

/**
 * Same as [isFirstInTypedGroup]: true for the first row and after an item of a type
 * outside viewTypes.
 */
fun RecyclerView.isFirstItem(view: View, viewTypes: List<Int>?): Boolean =
    isFirstInTypedGroup(view, viewTypes)

/**
 * Same as [isLastInTypedGroup]: true for the last row and before an item of a type outside
 * viewTypes.
 */
fun RecyclerView.isLastItem(view: View, viewTypes: List<Int>?): Boolean =
    isLastInTypedGroup(view, viewTypes)
