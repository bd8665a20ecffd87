/*
 * Funnels every adapter notification (change, payload change, insert, remove, move) into the
 * single block, passing this observer and dropping positions and counts, so block cannot tell
 * which kind of change happened.
 */
package app.ui.listeners

import androidx.recyclerview.widget.RecyclerView

open class DataChangeObserver(
    private val block: (RecyclerView.AdapterDataObserver) -> Unit
) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        block(this)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        block(this)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        block(this)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        block(this)
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        block(this)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        block(this)
    }
}
