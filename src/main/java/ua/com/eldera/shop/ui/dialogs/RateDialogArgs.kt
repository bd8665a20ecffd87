/*
 * Reads the rate dialog's navigation arguments from a Bundle: a non-null pageType string and a
 * showNeverAskButton flag. Both are required, and IllegalArgumentException is thrown when either
 * key is absent or pageType is null.
 */
package ua.com.eldera.shop.ui.dialogs

import android.os.Bundle
import androidx.navigation.NavArgs

data class RateDialogArgs(
  val pageType: String,
  val showNeverAskButton: Boolean
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RateDialogArgs {
      bundle.setClassLoader(RateDialogArgs::class.java.classLoader)
      val __pageType : String?
      if (bundle.containsKey("pageType")) {
        __pageType = bundle.getString("pageType")
        if (__pageType == null) {
          throw IllegalArgumentException("Argument \"pageType\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"pageType\" is missing and does not have an android:defaultValue")
      }
      val __showNeverAskButton : Boolean
      // The containsKey check is what makes the flag required, since getBoolean alone would
      // quietly return false for a missing key.
      if (bundle.containsKey("showNeverAskButton")) {
        __showNeverAskButton = bundle.getBoolean("showNeverAskButton")
      } else {
        throw IllegalArgumentException("Required argument \"showNeverAskButton\" is missing and does not have an android:defaultValue")
      }
      return RateDialogArgs(__pageType, __showNeverAskButton)
    }
  }
}
