/*
 * Builds the navigation actions for the orders screens. The companion's factory methods wrap their
 * arguments in private NavDirections classes, and each class pairs an action id with a Bundle.
 * toOrdersList passes the call through to OrdersFragment.toDirections. The deliveries array must
 * not be null. The pickups array may be null, and it then goes into the Bundle as a null value
 * under its key.
 */
package ua.com.eldera.shop.ui.orders

import android.os.Bundle
import androidx.navigation.NavDirections
import java.util.Arrays
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.model.dto.orders.Pickup

sealed class OrdersNavDirections {

    companion object OrdersNavActions {

        fun toOrdersList(): NavDirections = OrdersFragment.toDirections()

        /**
         * Each call creates a new action object around the array it was given.
         */
        fun toChooseShopDialog(deliveries: Array<Order.Delivery>): NavDirections {
            return ActionOrderToChooseShopDialog(deliveries)
        }

        fun toOrdersByPhone(pickups: Array<Pickup>?): NavDirections {
            return ActionOrdersFragmentToOrdersByPhoneFragment(pickups)
        }
    }

    private class ActionOrderToChooseShopDialog(private val deliveries: Array<Order.Delivery>) : NavDirections {

        override val actionId: Int = R.id.action_order_to_choose_shop_dialog

        /**
         * A new Bundle is built on every read, so writing to a returned Bundle does not change the
         * action.
         */
        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    putParcelableArray("deliveries", deliveries)
                }
            }

        /**
         * The hash comes from the array's elements, so two arrays holding equal elements give the
         * same value.
         */
        override fun hashCode(): Int = Arrays.hashCode(deliveries)
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as ActionOrderToChooseShopDialog
            if (deliveries != other.deliveries) return false
            return true
        }

        override fun toString(): String {
            // contentToString lists the elements themselves instead of the array's identity.
            return "ActionOrderToChooseShopDialog(deliveries=${deliveries.contentToString()})"
        }
    }

    private class ActionOrdersFragmentToOrdersByPhoneFragment(private val pickups: Array<Pickup>?) : NavDirections {

        override val actionId: Int = R.id.action_orders_fragment_to_orders_by_phone_fragment

        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    putParcelableArray("pickups", pickups)
                }
            }

        /**
         * A null pickups array hashes to 0, and a non-null array hashes from its elements.
         */
        override fun hashCode(): Int = pickups?.let { Arrays.hashCode(it) } ?: 0
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as ActionOrdersFragmentToOrdersByPhoneFragment
            if (pickups != other.pickups) return false
            return true
        }

        override fun toString(): String {
            // When pickups is null, the safe call yields null and the text reads "pickups=null".
            return "ActionOrdersFragmentToOrdersByPhoneFragment(pickups=${pickups?.contentToString()})"
        }
    }
}
