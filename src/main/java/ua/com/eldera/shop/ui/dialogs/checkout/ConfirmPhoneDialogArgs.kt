/*
 * Carries the phone number that ConfirmPhoneDialog needs as its one navigation argument;
 * fromBundle rebuilds it from the dialog's bundle and throws when the value is missing.
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of ConfirmPhoneDialog, under the key CheckoutFragmentDirections writes.
 */
data class ConfirmPhoneDialogArgs(
  val phone: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ConfirmPhoneDialogArgs {
      // The class loader is set before reading, so unparcelling the bundle uses the app's classes.
      bundle.setClassLoader(ConfirmPhoneDialogArgs::class.java.classLoader)
      // Either a missing "phone" key or a null value ends in an IllegalArgumentException, so a
      // built instance always holds a non-null phone.
      val phone = bundle.getString("phone")
        ?: throw IllegalArgumentException("Required argument \"phone\" is missing or null.")
      return ConfirmPhoneDialogArgs(phone)
    }
  }
}
