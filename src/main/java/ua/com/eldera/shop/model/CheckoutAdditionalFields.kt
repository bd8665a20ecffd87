/*
 * Stores additional checkout field values in two maps, one for the buyer and one for another
 * recipient. The nullable flag picks which map `values` exposes. `onChanged` edits one map, and
 * `onCopy` overwrites all state from another instance.
 */
package ua.com.eldera.shop.model

import ua.com.eldera.shop.ui.checkout.orders.AdditionalFieldItem

class CheckoutAdditionalFields(
  var anotherRecipient: Boolean? = null,
  val me: HashMap<String, String> = hashMapOf(),
  val another: HashMap<String, String> = hashMapOf(),
) {
  val values: HashMap<String, String>
    get() = when (anotherRecipient) {
      true -> another
      false -> me
      // While no recipient is chosen, each read returns a new empty map, so writes through
      // `values` are lost.
      null -> hashMapOf()
    }

  fun onChanged(additionalFieldItem: AdditionalFieldItem) {
    val values = if (additionalFieldItem.isAnother) another else me
    // An empty value removes the key instead of storing an empty string.
    if (additionalFieldItem.value.isEmpty()) {
      values.remove(additionalFieldItem.field.name)
    } else {
      values[additionalFieldItem.field.name] = additionalFieldItem.value
    }
  }

  fun onCopy(additionalFields: CheckoutAdditionalFields) {
    anotherRecipient = additionalFields.anotherRecipient
    me.clear()
    me.putAll(additionalFields.me)
    another.clear()
    another.putAll(additionalFields.another)
  }
}
