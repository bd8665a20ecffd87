/*
 * Turns a reviews click into the single OpenReviewsEvent object, passed to the adapter listener's
 * onItemEvent, and the clicked view is ignored.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

/**
 * Handler of description reviews click.
 */
internal class DescriptionReviewsClick(
    private val adapter: TabAllItemsAdapter
) : (View) -> Unit {

    override fun invoke(view: View) {
        onDescriptionReviewsClick(view)
    }

    private fun onDescriptionReviewsClick(view: View) {
        adapter.listener.onItemEvent(TabAllItemsAdapter.OpenReviewsEvent)
    }
}
