/*
 * Rebuilds the recipients sheet's arguments from a Bundle and compares them by value. fromBundle
 * reads the two keys that the directions write and throws IllegalArgumentException when either key
 * is absent. equals, hashCode and toString go through the array's contents, because an Array's own
 * equality and hash are by reference.
 */
package ua.com.eldera.shop.ui.checkout.orders.recipient

import android.os.Bundle
import androidx.navigation.NavArgs
import ua.com.eldera.shop.model.dto.DeliveryRecipient

/**
 * The recipients ChooseRecipientDialog offers and the id of the one checked, read from the
 * arguments ChooseRecipientDialogDirections.toChooseRecipient puts.
 */
class ChooseRecipientDialogArgs(
  val recipients: Array<DeliveryRecipient>,
  val recipientId: Int
) : NavArgs {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ChooseRecipientDialogArgs) return false
    // contentEquals compares element by element, so two args holding equal recipients are equal
    // even in different arrays.
    if (!recipients.contentEquals(other.recipients)) return false
    if (recipientId != other.recipientId) return false

    return true
  }

  override fun hashCode(): Int {
    // The id is mixed into the contents' hash. For example, a contents hash of 7 and id 3 give 31
    // * 7 + 3 = 220, using the same two parts equals checks.
    var result = recipients.contentHashCode()
    result = 31 * result + recipientId
    return result
  }

  override fun toString(): String {
    return "ChooseRecipientDialogArgs(recipients=${recipients.contentToString()}, recipientId=$recipientId)"
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ChooseRecipientDialogArgs {
      // The class loader is set before reading so the parcelable recipients can be unmarshalled.
      bundle.setClassLoader(ChooseRecipientDialogArgs::class.java.classLoader)
      val __recipients : Array<DeliveryRecipient>
      if (bundle.containsKey("recipients")) {
        val recipients = bundle.getParcelableArray("recipients")
        if (recipients != null) {
          // getParcelableArray returns Array<Parcelable>, so each element is cast; an element that
          // isn't a DeliveryRecipient throws ClassCastException.
          __recipients = Array(recipients.size) { recipients[it] as DeliveryRecipient }
        } else {
          throw IllegalArgumentException("Argument \"recipients\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"recipients\" is missing and does not have an android:defaultValue")
      }
      val __recipientId : Int
      if (bundle.containsKey("recipientId")) {
        // The key must be present even though getInt would fall back to 0, so a missing id fails
        // rather than reading as id 0.
        __recipientId = bundle.getInt("recipientId")
      } else {
        throw IllegalArgumentException("Required argument \"recipientId\" is missing and does not have an android:defaultValue")
      }
      return ChooseRecipientDialogArgs(__recipients, __recipientId)
    }
  }
}
