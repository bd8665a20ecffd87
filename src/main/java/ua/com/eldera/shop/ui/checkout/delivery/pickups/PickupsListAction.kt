package ua.com.eldera.shop.ui.checkout.delivery.pickups

import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

/**
 * What the pickups list reports to its view model.
 */
sealed class PickupsListAction : ItemsListAdapter.ListEvent {
    class OnPickupClick(val obj: PickupItem) : PickupsListAction()
}
