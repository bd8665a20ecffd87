/*
 * Builds the navigation action from the section screen to the size-choice dialog, carrying one
 * Offer.GroupVariant. Callers can get it only through toChooseSizeDialog, since both the class
 * constructor and the action type are private.
 */
package ua.com.eldera.shop.ui.section

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer

public class SectionFragmentDirections private constructor() {
  private data class ActionSectionFragmentToChooseSizeDialog(
    public val groupVariant: Offer.GroupVariant
  ) : NavDirections {
    public override val actionId: Int = R.id.action_section_fragment_to_choose_size_dialog

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is tried before Serializable, and either way the value goes under the key
        // "groupVariant". If GroupVariant is neither, reading arguments throws instead of
        // returning a Bundle.
        if (Parcelable::class.java.isAssignableFrom(Offer.GroupVariant::class.java)) {
          result.putParcelable("groupVariant", this.groupVariant as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Offer.GroupVariant::class.java)) {
          result.putSerializable("groupVariant", this.groupVariant as Serializable)
        } else {
          throw UnsupportedOperationException(Offer.GroupVariant::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun toChooseSizeDialog(groupVariant: Offer.GroupVariant): NavDirections =
        ActionSectionFragmentToChooseSizeDialog(groupVariant)
  }
}
