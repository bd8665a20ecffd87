/*
 * Forwards a click on any view to the fragment model's onActionClick handler.
 */
package ua.com.eldera.shop.screen.offer.taball

import android.view.View

internal class ActionOneClickListener(
    private val fragment: TabAllFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        fragment.model.onActionClick()
    }

}
