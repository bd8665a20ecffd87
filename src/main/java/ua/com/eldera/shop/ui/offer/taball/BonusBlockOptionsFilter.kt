/*
 * A view predicate that is true when containsTag finds the view's tag in the given option id list.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View
import ua.com.eldera.shop.util.ext.containsTag

class BonusBlockOptionsFilter(private val optionsIdList: List<Int>) : (View) -> Boolean {
    override fun invoke(v: View) = optionsIdList.containsTag(v.tag)

}
