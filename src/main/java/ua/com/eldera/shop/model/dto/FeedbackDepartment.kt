/*
 * Describes a feedback department, the reasons it offers and each reason's optional custom fields
 * as nested data classes; every property has a default, so any of them can be left out when
 * building one.
 */
package ua.com.eldera.shop.model.dto

data class FeedbackDepartment(
        var id: Int = 0,
        var title: String = "",
        var status: String = "",
        var reasons: List<Reason> = listOf()
) {
    /**
     * Unlike reasons, customFields defaults to null rather than an empty list, so callers must
     * handle null before iterating.
     */
    data class Reason(var id: Int = 0,
                      var title: String = "",
                      var status: String = "",
                      var customFields: List<CustomField>? = null) {
        data class CustomField(var recordId: Int = 0,
                               var id: Int = 0,
                               var title: String = "",
                               var isAllowEmpty: Boolean = false,
                               var pattern: String = "",
                               var patternDescription: String = "")
    }
}
