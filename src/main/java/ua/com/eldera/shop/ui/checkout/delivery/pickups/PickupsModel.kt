/*
 * Holds the pickups given to the screen and the current filter text, initially empty.
 */
package ua.com.eldera.shop.ui.checkout.delivery.pickups

import ua.com.eldera.shop.api.response.result.CheckoutDataResult
import ua.com.eldera.shop.ui.base.BaseModel

class PickupsModel(val pickups: List<CheckoutDataResult.Order.Pickups.Pickup>) : BaseModel() {
    var filterText: String = ""
}
