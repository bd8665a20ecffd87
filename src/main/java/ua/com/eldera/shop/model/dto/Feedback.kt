package ua.com.eldera.shop.model.dto

import com.google.gson.annotations.SerializedName

/**
 * [Feedback] contains all necessary info to send feedback
 */
class Feedback(
    @SerializedName("fio")
    var fio: String? = null,

    @SerializedName("contact")
    var contact: String? = null,

    @SerializedName("message")
    var message: String? = null,

    @SerializedName("department_id")
    var departmentId: Int = 0,

    @SerializedName("reason_id")
    var reasonId: Int = 0
) {

    /** The values of the chosen reason's own fields. */
    @SerializedName("custom_fields")
    val customFields: MutableList<Field> = mutableListOf()

    /**
     * Field_id/value pair; either side may be null, so a field can be sent without a value.
     */
    data class Field(
        @SerializedName("field_id") var fieldId: String?,
        @SerializedName("value") var value: String?
    )
}
