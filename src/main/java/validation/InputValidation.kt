package validation

/**
 * Checks one typed value of a numeric form field (a fit profile's size) against the field's
 * limits: required, the pattern, then the [min, max] range.
 */
class InputValidation(
    private val value: String,
    private val min: Double,
    private val max: Double,
    private val pattern: String,
    private val patternDescription: String,
    private val required: Boolean
) {

    /** Why the value is refused, or NoError. */
    sealed interface InputError {
        object NoError : InputError
        object EmptyError : InputError
        data class Text(val text: String) : InputError
        data class Range(val min: Double, val max: Double) : InputError
    }

    /**
     * An empty value is an error only when the field is required. A value that does not match the
     * pattern gets the pattern's description; a number outside [min, max] gets the range.
     */
    fun error(): InputError {
        val text = value.trim()
        if (text.isEmpty()) return if (required) InputError.EmptyError else InputError.NoError
        if (pattern.isNotEmpty() && !Regex(pattern).matches(text)) return InputError.Text(patternDescription)
        val number = text.toDoubleOrNull() ?: return InputError.Text(patternDescription)
        return if (number < min || number > max) InputError.Range(min, max) else InputError.NoError
    }

    fun isValid(): Boolean = error() == InputError.NoError
}
