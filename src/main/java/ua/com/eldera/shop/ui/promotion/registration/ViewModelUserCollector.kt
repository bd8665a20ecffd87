/*
 * Feeds each emitted user into the view model, refilling its user fields and rebuilding its items
 * only while logged in.
 */
package ua.com.eldera.shop.ui.promotion.registration

import kotlinx.coroutines.flow.FlowCollector
import ua.com.eldera.shop.model.User

internal class ViewModelUserCollector(
    private val model: PromotionRegistrationViewModel
) : FlowCollector<User> {
    override suspend fun emit(value: User) {
        if (model.userManager.isLogged()) {
            model.fillUserData(value)
            model.buildItems()
        }
    }
}
