/*
 * Turns a characteristics click into the single OpenCharacteristicsEvent object, sent through the
 * adapter listener's onItemEvent, the same channel the questions and reviews handlers use.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

/**
 * Handler of description characteristics click.
 */
internal class DescriptionCharacteristicsClick(
    private val adapter: TabAllItemsAdapter
) : (View) -> Unit {

    override fun invoke(view: View) {
        onDescriptionCharacteristicsClick(view)
    }

    private fun onDescriptionCharacteristicsClick(view: View) {
        adapter.listener.onItemEvent(TabAllItemsAdapter.OpenCharacteristicsEvent)
    }
}
