/*
 * Rebuilds the size dialog's navigation arguments from a Bundle. It reads the required
 * groupVariant entry and throws IllegalArgumentException when the key is missing or holds null.
 */
package ua.com.eldera.shop.ui.section

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ua.com.eldera.shop.model.dto.Offer

public data class ChooseSizeDialogArgs(
  public val groupVariant: Offer.GroupVariant,
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ChooseSizeDialogArgs {
      // Unparcelling uses the bundle's class loader, so it is set to this class's loader before
      // the Offer.GroupVariant entry is read.
      bundle.setClassLoader(ChooseSizeDialogArgs::class.java.classLoader)
      val __groupVariant : Offer.GroupVariant?
      if (bundle.containsKey("groupVariant")) {
        // The check depends only on the type, so the same branch is taken on every call; the
        // exception branch runs only if Offer.GroupVariant implements neither interface.
        if (Parcelable::class.java.isAssignableFrom(Offer.GroupVariant::class.java) ||
            Serializable::class.java.isAssignableFrom(Offer.GroupVariant::class.java)) {
          __groupVariant = bundle.get("groupVariant") as Offer.GroupVariant?
        } else {
          throw UnsupportedOperationException(Offer.GroupVariant::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__groupVariant == null) {
          throw IllegalArgumentException("Argument \"groupVariant\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"groupVariant\" is missing and does not have an android:defaultValue")
      }
      return ChooseSizeDialogArgs(__groupVariant)
    }
  }
}
