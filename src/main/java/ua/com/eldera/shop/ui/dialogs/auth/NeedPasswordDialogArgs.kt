/*
 * Carries the email that NeedPasswordDialog needs as its one navigation argument, read back from
 * the dialog's argument bundle by fromBundle, which fails at once when the value is absent.
 */
package ua.com.eldera.shop.ui.dialogs.auth

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of NeedPasswordDialog, under the key NeedPasswordDialog.actionNeedPassword writes.
 */
data class NeedPasswordDialogArgs(
  val email: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NeedPasswordDialogArgs {
      // The bundle's class loader is set to the app's before any value is read, so unparcelling it
      // can find app classes.
      bundle.setClassLoader(NeedPasswordDialogArgs::class.java.classLoader)
      // A missing key and a null value are both rejected the same way, with an
      // IllegalArgumentException that names the argument.
      val email = bundle.getString("email")
        ?: throw IllegalArgumentException("Required argument \"email\" is missing or null.")
      return NeedPasswordDialogArgs(email)
    }
  }
}
