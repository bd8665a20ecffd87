/*
 * A click handler that, like ActionOneClickListener, calls the fragment model's onActionClick and
 * ignores the clicked view.
 */
package ua.com.eldera.shop.screen.offer.taball

import android.view.View

internal class ActionTwoClickListener(
    private val fragment: TabAllFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        fragment.model.onActionClick()
    }

}
