/*
 * Holds a car-part search selection as a map from parameter name to selected values, with a
 * display title, description and filter list, and is parcelable so it can pass between Android
 * components. Values come in one at a time through addValue and addValues, or in bulk from a
 * CarPartsModificationsResult through setData, which may call one of the setCar overloads.
 * toRequestMap turns the map into request parameters. The car, content and isCompatible getters
 * read from the same map, and isValid checks it against required fields.
 */
package ua.com.eldera.shop.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ua.com.eldera.shop.api.response.result.CarPartsModificationsResult
import ua.com.eldera.shop.util.ext.notContains

@Parcelize
class CarParams(
    var sectionId: Int,
    var title: String = "",
    var description: String = "",
    var filters: List<Filter> = emptyList(),
    private var nameValues: HashMap<String, List<String>> = hashMapOf(),
) : Parcelable {

    // region [Public methods]
    fun addValue(name: String, value: String) {
        // An empty value removes the key instead of storing an empty string, so isValid treats the
        // field as unselected.
        if (value.isEmpty()) {
            nameValues.remove(name)
        } else {
            nameValues[name] = listOf(value)
        }
    }

    fun addValues(name: String, value: String) {
        // A value that is already present is removed, otherwise it is appended. On ["red","blue"],
        // calling with "red" twice gives ["blue"] and then ["blue","red"].
        if (nameValues[name]?.contains(value) == true) {
            nameValues[name] = nameValues[name].orEmpty() - value
            // A list left empty is deleted, so its key drops out of toRequestMap and a required
            // field fails isValid.
            if (nameValues[name].isNullOrEmpty()) {
                nameValues.remove(name)
            }
        } else {
            nameValues[name] = nameValues[name].orEmpty() + value
        }
    }

    /**
     * sectionId is left as it is, and nameValues is replaced with a new map rather than emptied in
     * place.
     */
    fun clear() {
        title = ""
        description = ""
        filters = emptyList()
        nameValues = hashMapOf()
    }

    /**
     * Passes when the field is optional or has at least one stored value under its name.
     */
    fun isValid(field: CarPartsModificationsResult.Field): Boolean =
        field.required.not() || !nameValues[field.name].isNullOrEmpty()

    fun setCar(car: User.Car) {
        title = car.title
        description = car.description
        nameValues[PARAM_CAR_ID] = listOf(car.id.toString())
        nameValues[PARAM_YEAR] = listOf(car.year.toString())
    }

    fun setData(data: CarPartsModificationsResult) {
        title = ""

        // Every field's selection is copied into the map before the car check, so both branches
        // below keep these selections.
        data.fields?.forEach { field ->
            nameValues[field.name] = field.selected
            field.selected.forEach {
                val filterValue = field.values.firstOrNull { value -> value.name == it }
                if (filterValue != null) {
                    title = listOf(title, filterValue.title, filterValue.titleFront, filterValue.titleBack)
                        .filterNot(String?::isNullOrEmpty).joinToString("_")
                }
            }
        }

        // With a car in the response, the CarPartsModificationsResult.Car overload replaces title
        // and description. Without one, they are rebuilt from the vendor, model and year
        // selections and from the other fields.
        data.car?.let { setCar(it) } ?: run {
            filters = data.filters
            // Vendor "A", model "B" and year "2010" give the title "A B 2010". A field that is
            // missing or has no selection is skipped.
            title = listOfNotNull(
                data.fields?.firstOrNull { it.name == VENDOR }?.selected?.firstOrNull(),
                data.fields?.firstOrNull { it.name == MODEL }?.selected?.firstOrNull(),
                data.fields?.firstOrNull { it.name == YEAR }?.selected?.firstOrNull()
            ).joinToString(" ")
            description = ""
            data.fields?.filter { listOf(VENDOR, MODEL, YEAR).notContains(it.name) }?.forEach { field ->
                nameValues[field.name] = field.selected
                field.selected.forEach {
                    val filterValue = field.values.firstOrNull { value -> value.name == it }
                    if (filterValue != null) {
                        description = listOf(description, filterValue.title, filterValue.titleFront, filterValue.titleBack)
                            .filterNot(String?::isNullOrEmpty).joinToString(", ")
                    }
                }
            }
        }
    }

    fun toRequestMap(): Map<String, String> {
        val map = HashMap<String, String>()
        // Several values under one key are joined with commas, so color ["red","blue"] becomes
        // "red,blue".
        for ((key, values) in nameValues) {
            map[key] = values.joinToString(",")
        }
        return map
    }

    val car: User.Car?
        get() {
            // Both car_id and year must parse as integers, otherwise null is returned.
            val carId = nameValues[PARAM_CAR_ID]?.firstOrNull()?.toIntOrNull()
            val carYear = nameValues[PARAM_YEAR]?.firstOrNull()?.toIntOrNull()
            return if (carId == null || carYear == null) null else User.Car(carId, carYear, title, description)
        }

    val content: String?
        get() = buildList {
            filters.forEach {
                // Builds entries like "name=a,b;car_id=5;year=2010". An empty result gives null.
                add("${it.name}=${it.values.joinToString(",")}")
            }
            nameValues[PARAM_CAR_ID]?.firstOrNull()?.toIntOrNull()?.let { add("$PARAM_CAR_ID=$it") }
            nameValues[PARAM_YEAR]?.firstOrNull()?.toIntOrNull()?.let { add("$PARAM_YEAR=$it") }
        }.joinToString(";").takeIf { it.isNotEmpty() }

    /**
     * Only the exact strings "true" and "false" parse. Anything else, or a missing entry, gives
     * null.
     */
    val isCompatible: Boolean?
        get() = nameValues[PARAM_COMPATIBLE]?.firstOrNull()?.toBooleanStrictOrNull()

    fun setCar(car: CarPartsModificationsResult.Car) {
        title = listOf(car.manufacturer.orEmpty(), car.modelLine.orEmpty(), car.year.toString())
            .filter(String::isNotEmpty).joinToString(" ")
        // Engine "2.0", body null and drive "AWD" give the description "2.0, awd".
        description = listOfNotNull(car.engine, car.body, car.drive?.lowercase())
            .filter(String::isNotEmpty).joinToString(", ")
        nameValues[PARAM_CAR_ID] = listOf(car.id.toString())
        nameValues[PARAM_YEAR] = listOf(car.year.toString())
        // A null compatible flag leaves any earlier compatible entry in place.
        car.compatible?.let { nameValues[PARAM_COMPATIBLE] = listOf(it.toString()) }
    }
    // endregion

    // region <Parcelable>
    @Parcelize
    data class Filter(
        var name: String,
        var values: List<String>
    ) : Parcelable
    // endregion

    companion object {
        // region [Constants]
        // region [Params]
        const val PARAM_CAR_ID = "car_id"
        const val PARAM_YEAR = "year"
        const val PARAM_COMPATIBLE = "compatible"
        // endregion

        private const val VENDOR = "vendor"
        private const val MODEL = "model"
        /**
         * Same string as PARAM_YEAR, so the year field's selection and the car year share one map
         * entry.
         */
        private const val YEAR = "year"
        // endregion
    }
}
