/*
 * Sorts additional fields ascending by order, for the delivery and payment field lists.
 */
package ua.com.eldera.shop.ui.checkout

import java.util.Comparator
import ua.com.eldera.shop.model.dto.AdditionalField

internal class FieldOrderComparator : Comparator<AdditionalField> {

    override fun compare(o1: AdditionalField, o2: AdditionalField): Int {
        return compareValues(o1.order, o2.order)
    }
}
