/*
 * Groups a fit profile form's main and additional size fields, and either list may be null.
 */
package ua.com.eldera.shop.model.dto.fit_size

data class FitProfileForm(
    val main: List<FitProfileFormSize>?,
    val additional: List<FitProfileFormSize>?
)
