/*
 * Models the rows of the suited-size list; the sealed interface has one case, a numeric size field
 * with its hint, input bounds, suited range, validation pattern and current error. The adapter's
 * text watcher writes value and error straight into the bound item, so only those two properties
 * are mutable.
 */
package ua.com.eldera.shop.ui.offer.fit_size.suited

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import validation.InputValidation

sealed interface SizeItem : ListItem2 {
  data class SizeNumeric(
    val id: Int,
    val hint: String,
    var value: String?,
    val required: Boolean,
    val unit: String?,
    val minValue: Double,
    val maxValue: Double,
    val minSuited: Double,
    val maxSuited: Double,
    val valuePattern: String,
    val patternDescription: String,
    val sizeTitle: String,
    val isFocused: Boolean,
    var error: InputValidation.InputError
  ) : SizeItem {
    override val type: Int = R.layout.item_offer_fit_size_numeric

    /**
     * Matches only another SizeNumeric whose every property is equal, including the mutable value
     * and error, so any edit makes the two items differ.
     */
    override fun isSameItem(other: ListItem2): Boolean {
      return other is SizeNumeric
        && id == other.id
        && hint == other.hint
        && value == other.value
        && required == other.required
        && unit == other.unit
        && minValue == other.minValue
        && maxValue == other.maxValue
        && minSuited == other.minSuited
        && maxSuited == other.maxSuited
        && valuePattern == other.valuePattern
        && patternDescription == other.patternDescription
        && sizeTitle == other.sizeTitle
        && isFocused == other.isFocused
        && error == other.error
    }

    /**
     * Compares the id alone, so two items with the same id but different values or errors still
     * match here.
     */
    override fun hasSameContent(other: ListItem2): Boolean {
      return other is SizeNumeric && id == other.id
    }
  }
}
