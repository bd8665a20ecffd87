/*
 * Parcelable pair of an additional field and its entered value, changeable in place, plus an
 * enabled flag.
 */
package ua.com.eldera.shop.ui.checkout

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ua.com.eldera.shop.model.dto.AdditionalField

@Parcelize
data class AdditionalFieldItem(
    val field: AdditionalField,
    var value: String = "",
    val enabled: Boolean = true
) : Parcelable
