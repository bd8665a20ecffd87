/*
 * Sorts additional fields in ascending order of their order value, using compareValues, which puts
 * nulls first.
 */
package ua.com.eldera.shop.screen.checkout

import ua.com.eldera.shop.model.dto.AdditionalField

class AdditionalFieldOrderComparator : Comparator<AdditionalField> {
	override fun compare(o1: AdditionalField, o2: AdditionalField): Int {
		return compareValues(o1.order, o2.order)
	}
}
