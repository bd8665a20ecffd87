package app.ui.views

/**
 * The names of the form fields that failed validation.
 */
class ValidationErrors(vararg fields: String) : HashSet<String>(fields.asList()) {

    fun hasError(field: String) = contains(field)

    fun isValid() = isEmpty()
}
