package ua.com.eldera.shop.ui.checkout

import java.util.Comparator
import ua.com.eldera.shop.model.dto.AdditionalField

internal class AdditionalFieldOrderComparator : Comparator<AdditionalField> {

    /**
     * Sorts fields ascending by order, and equal orders compare as 0.
     */
    override fun compare(o1: AdditionalField, o2: AdditionalField): Int {
        return compareValues(o1.order, o2.order)
    }
}
