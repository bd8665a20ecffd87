/*
 * Turns a questions click into the single OpenQuestionsEvent object, sent through the adapter
 * listener's onItemEvent, and the clicked view is not read.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

/**
 * Handler of description questions click
 */
internal class DescriptionQuestionsClick(
    private val adapter: TabAllItemsAdapter
) : (View) -> Unit {

    override fun invoke(view: View) {
        onDescriptionQuestionsClick(view)
    }

    private fun onDescriptionQuestionsClick(view: View) {
        adapter.listener.onItemEvent(TabAllItemsAdapter.OpenQuestionsEvent)
    }
}
