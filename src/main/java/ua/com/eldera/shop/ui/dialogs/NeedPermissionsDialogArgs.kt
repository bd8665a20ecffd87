/*
 * Rebuilds the navigation arguments for a permissions dialog from a Bundle. It requires a non-null
 * string array under the "permissions" key and throws IllegalArgumentException when the key is
 * missing or holds null.
 */
package ua.com.eldera.shop.ui.dialogs

import android.os.Bundle
import androidx.navigation.NavArgs

data class NeedPermissionsDialogArgs(
  val permissions: Array<String>
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NeedPermissionsDialogArgs {
      // The class loader is set before any read so the bundle can unparcel its contents with this
      // app's classes.
      bundle.setClassLoader(NeedPermissionsDialogArgs::class.java.classLoader)
      val __permissions : Array<String>?
      if (bundle.containsKey("permissions")) {
        // getStringArray returns null both for a stored null and for a value of another type, so
        // both cases reach the null check below.
        __permissions = bundle.getStringArray("permissions")
        if (__permissions == null) {
          throw IllegalArgumentException("Argument \"permissions\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"permissions\" is missing and does not have an android:defaultValue")
      }
      return NeedPermissionsDialogArgs(__permissions)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is NeedPermissionsDialogArgs) return false

    if (permissions != other.permissions) return false

    return true
  }

  override fun hashCode(): Int {
    return permissions.contentHashCode()
  }
}
