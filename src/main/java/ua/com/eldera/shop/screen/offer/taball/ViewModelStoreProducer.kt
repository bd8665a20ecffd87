/*
 * Supplies a ViewModelStore by calling the owner producer on each invoke, so the owner is resolved
 * late.
 */
package ua.com.eldera.shop.screen.offer.taball

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {

    override operator fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }

}
