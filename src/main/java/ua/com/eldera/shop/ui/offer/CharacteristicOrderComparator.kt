/*
 * Sorts characteristics ascending by their order field; compareValues puts a null order before any
 * non-null one.
 */
package ua.com.eldera.shop.ui.offer

import ua.com.eldera.shop.model.dto.Characteristic
import java.util.Comparator

class CharacteristicOrderComparator : Comparator<Characteristic> {
  override fun compare(first: Characteristic, second: Characteristic): Int =
      compareValues(first.order, second.order)
}
