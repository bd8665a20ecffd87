/*
 * Builds the navigation directions for three actions that leave the offer screen: a comment sort
 * dialog, a complaint screen and an expert screen. Callers use only the companion factory
 * functions, and each one wraps its arguments in a private NavDirections class. The navigation
 * component reads actionId and arguments from that object. Each arguments getter packs its values
 * into a fresh Bundle under fixed keys, choosing Parcelable or Serializable storage by checking
 * the class at runtime.
 */
package ua.com.eldera.shop.ui.offer

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import java.util.Arrays
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer

/**
 * The private constructor means nothing creates an instance; only the companion functions are
 * used, and the unchecked-cast suppression covers the array cast in the sort dialog's arguments.
 */
@Suppress("UNCHECKED_CAST") class OfferFragmentDirections private constructor() {
  /**
   * Each factory returns the NavDirections interface, so the concrete action classes stay hidden
   * from callers.
   */
  companion object {
    fun actionOfferToCommentsSortDialog(sorts: Array<Configurations.Sort>, selected: Configurations.Sort):
        NavDirections = ActionOfferToCommentsSortDialog(sorts, selected)

    fun actionOfferToOfferComplaintFragment(offer: Offer): NavDirections =
        ActionOfferToOfferComplaintFragment(offer)

    fun actionOfferToExpertFragment(offerInfo: Offer): NavDirections = ActionOfferToExpertFragment(offerInfo)
  }

  private class ActionOfferToCommentsSortDialog(
    private val sorts: Array<Configurations.Sort>,
    private val selected: Configurations.Sort
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_offer_to_comments_sort_dialog

    override val arguments: Bundle get() {
      val result = Bundle()
      // The array cast succeeds only when Sort implements Parcelable, because a Sort array is
      // accepted as a Parcelable array only then.
      result.putParcelableArray("sorts", this.sorts as Array<Parcelable>)
      // Parcelable is checked first, so a class that implements both interfaces is stored as
      // Parcelable; an enum implements Serializable and takes the second branch.
      if (Parcelable::class.java.isAssignableFrom(Configurations.Sort::class.java)) {
        result.putParcelable("selected", this.selected as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Configurations.Sort::class.java)) {
        result.putSerializable("selected", this.selected as Serializable)
      } else {
        // The error is thrown when arguments is read during navigation, not when the action object
        // is created.
        throw UnsupportedOperationException(Configurations.Sort::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

    override fun hashCode(): Int {
      // The hash uses the array's contents and then folds in selected with the usual 31
      // multiplier; for example, an array hash of 2 and a selected hash of 5 give 31 * 2 + 5 = 67.
      var result = Arrays.hashCode(sorts)
      result = 31 * result + selected.hashCode()
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionOfferToCommentsSortDialog) return false

      if (sorts != other.sorts) return false
      if (selected != other.selected) return false
      return true
    }

    override fun toString(): String =
        "ActionOfferToCommentsSortDialog(sorts=${Arrays.toString(sorts)}, selected=$selected)"
  }

  private class ActionOfferToOfferComplaintFragment(
    private val offer: Offer
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_offer_to_offerComplaintFragment

    /**
     * The "offer" key must match the argument name that the complaint destination reads.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Offer::class.java)) {
        result.putParcelable("offer", this.offer as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Offer::class.java)) {
        result.putSerializable("offer", this.offer as Serializable)
      } else {
        throw UnsupportedOperationException(Offer::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

    override fun hashCode(): Int = offer.hashCode()

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionOfferToOfferComplaintFragment) return false

      if (offer != other.offer) return false
      return true
    }

    override fun toString(): String = "ActionOfferToOfferComplaintFragment(offer=$offer)"
  }

  private class ActionOfferToExpertFragment(
    private val offerInfo: Offer
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_offer_to_expert

    /**
     * This action uses the same Offer type as the complaint action but stores it under the key
     * "offerInfo".
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Offer::class.java)) {
        result.putParcelable("offerInfo", this.offerInfo as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Offer::class.java)) {
        result.putSerializable("offerInfo", this.offerInfo as Serializable)
      } else {
        throw UnsupportedOperationException(Offer::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

    override fun hashCode(): Int = offerInfo.hashCode()

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionOfferToExpertFragment) return false

      if (offerInfo != other.offerInfo) return false
      return true
    }

    override fun toString(): String = "ActionOfferToExpertFragment(offerInfo=$offerInfo)"
  }
}
