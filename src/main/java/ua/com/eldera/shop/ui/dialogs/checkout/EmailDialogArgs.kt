/*
 * Carries the email for the checkout's contact email dialog as its one navigation argument;
 * fromBundle rebuilds it from the bundle and rejects an absent value.
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of DeliveryContactEmailDialog, under the key CheckoutFragmentDirections writes.
 */
data class EmailDialogArgs(
  val email: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): EmailDialogArgs {
      // The app's class loader is set before the read, so unparcelling the bundle finds app
      // classes.
      bundle.setClassLoader(EmailDialogArgs::class.java.classLoader)
      // Both a missing key and a null value throw IllegalArgumentException, so email is never null
      // once built.
      val email = bundle.getString("email")
        ?: throw IllegalArgumentException("Required argument \"email\" is missing or null.")
      return EmailDialogArgs(email)
    }
  }
}
