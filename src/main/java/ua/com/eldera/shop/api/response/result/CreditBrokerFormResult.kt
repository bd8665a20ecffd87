/*
 * Models a credit broker form returned by the server: warning text, a form laid out as rows of
 * blocks, completion info and an active data map. Each block groups fields, and each field carries
 * its wire type, input limits, choice options and required values. The Type constants take their
 * JSON names from SerializedName, so Gson reads lowercase strings into them. Every constructor
 * parameter has a default, so Kotlin also generates no-argument constructors.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName

/**
 * form nests lists two deep, so the outer list holds rows and each row holds blocks; activeData
 * values are typed Any, so Gson fills them with its own default types.
 */
class CreditBrokerFormResult(
    val warningText: String = "",
    val form: List<List<Block>> = emptyList(),
    val additionalInfo: AdditionalInfo? = null,
    val activeData: Map<String, Map<String, Any>>? = null
) {

    data class AdditionalInfo(
        val id: Int = -1,
        val isComplete: Boolean = false
    )

    data class Block(
        val name: String = "",
        val title: String = "",
        val hideIfEmpty: String = "",
        val fields: List<Field> = emptyList()
    ) {
        /**
         * required defaults to true, so a field counts as mandatory unless the payload sends
         * false; a null length, date or pattern limit means none was sent.
         */
        data class Field(
            val id: Int = -1,
            val name: String = "",
            val title: String = "",
            val description: String? = null,
            val type: Type? = null,
            val minLength: Int? = null,
            val maxLength: Int? = null,
            val minDate: String? = null,
            val maxDate: String? = null,
            val pattern: String? = null,
            val required: Boolean = true,
            val order: Int = 0,
            val options: List<Option> = emptyList(),
            val requiredValues: List<RequiredValue> = emptyList()
        ) {
            /**
             * Each constant matches the lowercase wire name in its SerializedName, such as
             * "check_box" for CHECK_BOX.
             */
            enum class Type {
                @SerializedName("string")STRING, @SerializedName("list")LIST, @SerializedName("boolean")BOOLEAN, @SerializedName("integer")INTEGER, @SerializedName("phone")PHONE,
                @SerializedName("date")DATE, @SerializedName("decimal")DECIMAL, @SerializedName("check_box")CHECK_BOX, @SerializedName("city")CITY, @SerializedName("street")STREET,
            }
            data class Option(
                val id: Int = -1,
                val name: String = ""
            )
            data class RequiredValue(
                val id: Int = -1,
                val values: List<Int> = emptyList()
            )
        }
    }
}
