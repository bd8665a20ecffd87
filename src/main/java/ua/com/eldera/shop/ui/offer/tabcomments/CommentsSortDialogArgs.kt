/*
 * Holds two navigation arguments: an array of sorts and the selected sort. fromBundle rebuilds an
 * instance from a Bundle and rejects a missing or null value for either key with
 * IllegalArgumentException.
 */
package ua.com.eldera.shop.ui.offer.tabcomments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ua.com.eldera.shop.model.dto.Configurations

class CommentsSortDialogArgs(
    val sorts: Array<Configurations.Sort>,
    val selected: Configurations.Sort
) : NavArgs {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentsSortDialogArgs) return false
        // Compares array references, not contents, so two instances built from separate but equal
        // arrays are unequal, although their hashCode values match.
        if (sorts != other.sorts) return false
        if (selected != other.selected) return false
        return true
    }

    override fun hashCode(): Int {
        var result = sorts.contentHashCode()
        result = 31 * result + selected.hashCode()
        return result
    }

    override fun toString(): String {
        return "CommentsSortDialogArgs(sorts=${sorts.contentToString()}, selected=$selected)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CommentsSortDialogArgs {
            // Set before any read so the Parcelable values are unmarshalled with this class's
            // class loader.
            bundle.classLoader = CommentsSortDialogArgs::class.java.classLoader
            val __sorts : Array<Configurations.Sort>
            if (bundle.containsKey("sorts")) {
                // Each element is cast to Sort, so an array holding any other Parcelable fails
                // with ClassCastException rather than IllegalArgumentException.
                __sorts = bundle.getParcelableArray("sorts")?.map { it as Configurations.Sort }?.toTypedArray()
                    ?: throw IllegalArgumentException("Argument \"sorts\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"sorts\" is missing and does not have an android:defaultValue")
            }
            val __selected : Configurations.Sort?
            if (bundle.containsKey("selected")) {
                // Checks at runtime that Sort can be stored in a Bundle; if neither interface
                // applies, reading throws UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(Configurations.Sort::class.java) ||
                    Serializable::class.java.isAssignableFrom(Configurations.Sort::class.java)) {
                    // A key that is present but mapped to null yields null here, and the check
                    // just below rejects it.
                    __selected = bundle.get("selected") as Configurations.Sort?
                } else {
                    throw UnsupportedOperationException(Configurations.Sort::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__selected == null) {
                    throw IllegalArgumentException("Argument \"selected\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"selected\" is missing and does not have an android:defaultValue")
            }
            return CommentsSortDialogArgs(__sorts, __selected)
        }
    }
}
