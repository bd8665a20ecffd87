/*
 * Carries the phone number for the checkout's contact phone dialog as its one navigation argument;
 * fromBundle rebuilds it and rejects an absent value.
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of DeliveryContactPhoneDialog, under the key CheckoutFragmentDirections writes.
 */
data class PhoneDialogArgs(
  val phone: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PhoneDialogArgs {
      // The class loader is set before the read, so unparcelling the bundle uses the app's
      // classes.
      bundle.setClassLoader(PhoneDialogArgs::class.java.classLoader)
      // Both a missing key and a null value throw IllegalArgumentException, so phone is never null
      // once built.
      val phone = bundle.getString("phone")
        ?: throw IllegalArgumentException("Required argument \"phone\" is missing or null.")
      return PhoneDialogArgs(phone)
    }
  }
}
