/*
 * Holds the dialog's deliveries argument and rebuilds it from a navigation Bundle. fromBundle
 * needs the "deliveries" key with a non-null parcelable array, throws IllegalArgumentException if
 * either is missing, and casts each element to Delivery.
 */
package ua.com.eldera.shop.ui.dialogs.orders

import android.os.Bundle
import androidx.navigation.NavArgs
import ua.com.eldera.shop.model.dto.orders.Order.Delivery

class ChooseShopDialogArgs(
  val deliveries: Array<Delivery>
) : NavArgs {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ChooseShopDialogArgs) return false
    if (deliveries != other.deliveries) return false

    return true
  }

  override fun hashCode(): Int {
    return deliveries.contentHashCode()
  }

  override fun toString(): String {
    return "ChooseShopDialogArgs(deliveries=${deliveries.contentToString()})"
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ChooseShopDialogArgs {
      // Setting the class loader first lets unparcelling resolve the Delivery class.
      bundle.setClassLoader(ChooseShopDialogArgs::class.java.classLoader)
      val __deliveries : Array<Delivery>
      if (bundle.containsKey("deliveries")) {
        val deliveries = bundle.getParcelableArray("deliveries")
        if (deliveries != null) {
          // getParcelableArray returns an Array<Parcelable>, so the elements are copied into a
          // typed Array<Delivery>. Any element that is not a Delivery throws ClassCastException.
          __deliveries = Array(deliveries.size) { deliveries[it] as Delivery }
        } else {
          throw IllegalArgumentException("Argument \"deliveries\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"deliveries\" is missing and does not have an android:defaultValue")
      }
      return ChooseShopDialogArgs(__deliveries)
    }
  }
}
