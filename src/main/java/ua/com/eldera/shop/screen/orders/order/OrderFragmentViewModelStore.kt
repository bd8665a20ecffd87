/*
 * Supplies the ViewModelStore of whatever owner the producer returns, calling the producer again
 * on every invocation.
 */
package ua.com.eldera.shop.screen.orders.order

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OrderFragmentViewModelStore(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
