/*
 * Adapts a no-argument callback to RecyclerView's adapter observer, calling it once for each
 * change notification of any kind.
 */
package observer

import androidx.recyclerview.widget.RecyclerView

/**
 * Runs onChanged on every change of the observed adapter's data.
 */
class SimpleDataObserver(private val onChanged: () -> Unit) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() = onChanged.invoke()

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = onChanged.invoke()

    /**
     * Positions, counts and the payload are dropped, so a partial update triggers the same
     * callback as a full one.
     */
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = onChanged.invoke()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged.invoke()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged.invoke()

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = onChanged.invoke()
}
