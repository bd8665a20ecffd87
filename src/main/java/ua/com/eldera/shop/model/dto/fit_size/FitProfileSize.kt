/*
 * Models an entered fit profile size value that reports its own validity, and the numeric variant
 * hands all its checks to an InputValidation.
 */
package ua.com.eldera.shop.model.dto.fit_size

import validation.InputValidation

sealed interface FitProfileSize {
    val value: String

    fun isValid(): Boolean

    data class Numeric(
        override val value: String,
        private val min: Double,
        private val max: Double,
        private val pattern: String,
        private val patternDescription: String,
        private val required: Boolean
    ) : FitProfileSize {
        /**
         * The validator is built once from the constructor values, so error and isValid check the
         * value that was passed when the object was created.
         */
        private val validator: InputValidation = InputValidation(
            value,
            min,
            max,
            pattern,
            patternDescription,
            required
        )

        val error: InputValidation.InputError
            get() = validator.error()

        override fun isValid(): Boolean = validator.isValid()
    }
}
