/*
 * Handles a services-loading failure by reloading the cart if one is pending, clearing loading and
 * showing the items.
 */
package ua.com.eldera.shop.screen.cart

import kotlinx.coroutines.flow.FlowCollector
import ua.com.eldera.shop.screen.base.BaseViewModel

private fun CartViewModel.onLoadServicesError(collector: FlowCollector<Int>, e: Throwable) {
    reloadCartIfPending()
    loading.value = BaseViewModel.LoadingType.NONE
    showItemsFor()
}
