/*
 * Forwards a click on any view to the fragment model's onModelActionClick.
 */
package ua.com.eldera.shop.screen.offer.taball

import android.view.View

internal class ModelActionClickListener(
    private val fragment: TabAllFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        fragment.model.onModelActionClick()
    }

}
