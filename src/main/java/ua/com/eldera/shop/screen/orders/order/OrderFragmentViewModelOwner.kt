/*
 * Returns the held fragment on each call, so it can serve as the ownerProducer for
 * OrderFragmentViewModelStore.
 */
package ua.com.eldera.shop.screen.orders.order

import androidx.fragment.app.Fragment

class OrderFragmentViewModelOwner(val fragment: Fragment): Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
