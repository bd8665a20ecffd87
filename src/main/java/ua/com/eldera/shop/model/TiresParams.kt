/*
 * Mutable holder for a vehicle-based tire search: vendor, model, modification and year, plus the
 * chosen size ids, titles and filters.
 */
package ua.com.eldera.shop.model

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

import ua.com.eldera.shop.utils.exts.cleaned

class TiresParams {
    var vendor: String? = null
    var model: String? = null
    var modification: String? = null
    var year: Int? = null
    var sizeIds: HashSet<Int> = hashSetOf()
    var sizeTitles: ArrayList<String> = arrayListOf()
    var sizeFilters: HashMap<String, List<String>> = hashMapOf()

    /**
     * Produces a display label, or an empty string when no vendor is set.
     */
    override fun toString(): String {
        return when {
            vendor == null -> ""
            // Without a year, size titles are joined by a bare comma. With one, the year leads and
            // titles are joined by comma and space, e.g. "2015, A B, C, t1, t2".
            year == null -> "$vendor $model, $modification, ${sizeTitles.cleaned().joinToString(",")}"
            else -> "$year, $vendor $model, $modification, ${sizeTitles.cleaned().joinToString(", ")}"
        }
    }

}
