/*
 * Describes a car selection for parts: whether it is complete, the form fields with their choices,
 * the filters and the matched car. Every property is a var, so values can change after parsing.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.model.CarParams

class CarPartsModificationsResult(
	var isCompleted: Boolean,
	var fields: List<Field>?,
	var filters: List<CarParams.Filter>,
	var car: Car?
) {

	data class Field(
		var name: String,
		var title: String,
		var type: String,
		var group: String,
		var enabled: Boolean,
		var required: Boolean,
		var selected: List<String>,
		var values: List<Value>
	) {
		companion object {
			/**
			 * Known values for type; type is a plain String, so other values are not rejected.
			 */
			const val TYPE_SELECT = "Select"
			const val TYPE_OPTIONS_LIST_WHEELS = "OptionsListWheels"
		}

		data class Value(
			var name: String,
			var title: String?,
			var titleFront: String?,
			var titleBack: String?
		)
	}

	data class Car(
		var id: Int,
		var year: Int,
		var manufacturer: String?,
		@field:SerializedName("modelLine") var modelLine: String?,
		var engine: String?,
		var body: String?,
		var drive: String?,
		var compatible: Boolean?
	)
}
