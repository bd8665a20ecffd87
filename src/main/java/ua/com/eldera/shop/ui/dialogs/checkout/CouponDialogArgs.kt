/*
 * Holds the required coupon navigation argument and rebuilds it from a Bundle; fromBundle throws
 * IllegalArgumentException when "coupon" is missing or maps to null.
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import android.os.Bundle
import androidx.navigation.NavArgs

data class CouponDialogArgs(
  val coupon: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CouponDialogArgs {
      // The class loader is set before the bundle is read.
      bundle.setClassLoader(CouponDialogArgs::class.java.getClassLoader())
      val coupon : String?
      if (bundle.containsKey("coupon")) {
        coupon = bundle.getString("coupon")
        if (coupon == null) {
          throw IllegalArgumentException("Argument \"coupon\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"coupon\" is missing and does not have an android:defaultValue")
      }
      return CouponDialogArgs(coupon)
    }
  }
}
