package ua.com.eldera.shop.ui.offer.taball

import android.view.View

/**
 * Handler of description open click.
 */
internal class DescriptionOpenClick(
    private val adapter: TabAllItemsAdapter
) : (View) -> Unit {

    /**
     * Sends ShowFullDescriptionAction with no arguments; the clicked view is not read.
     */
    override fun invoke(view: View) {
        onDescriptionOpenClick(view)
    }

    private fun onDescriptionOpenClick(view: View) {
        adapter.listener.onItemEvent(TabAllItemsAdapter.ShowFullDescriptionAction)
    }
}
