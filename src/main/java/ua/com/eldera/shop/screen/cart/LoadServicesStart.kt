/*
 * Marks the start of services loading by switching to the non-blocking loading state.
 */
package ua.com.eldera.shop.screen.cart

import kotlinx.coroutines.flow.FlowCollector
import ua.com.eldera.shop.screen.base.BaseViewModel

/* Prepare loading services */
private fun CartViewModel.onLoadServicesStart(collector: FlowCollector<Int>) {
    loading.value = BaseViewModel.LoadingType.NON_BLOCKING
}
