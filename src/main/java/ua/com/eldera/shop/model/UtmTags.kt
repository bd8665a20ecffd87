/*
 * UtmTags holds campaign tracking values that are pulled from a Uri's query parameters or set
 * directly. It can render them back into a query string. It is also Parcelable, so it can be
 * passed between Android components. Every field is a non-null String, and an empty string stands
 * for "not present", both when the tags are read and when they are formatted.
 */
package ua.com.eldera.shop.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class UtmTags(
    val utmSource: String = "",
    val utmMedium: String = "",
    val utmCampaign: String = "",
    val utmTerm: String = "",
    val utmContent: String = "",
    val utmUserId: String = "",
    val gclid: String = ""
) : Parcelable {

    /**
     * A query parameter that is missing becomes an empty string, so no field is ever null.
     */
    constructor(uri: Uri) : this(
        uri.getQueryParameter(UTM_SOURCE) ?: "",
        uri.getQueryParameter(UTM_MEDIUM) ?: "",
        uri.getQueryParameter(UTM_CAMPAIGN) ?: "",
        uri.getQueryParameter(UTM_TERM) ?: "",
        uri.getQueryParameter(UTM_CONTENT) ?: "",
        uri.getQueryParameter(UTM_USER_ID) ?: "",
        uri.getQueryParameter(GCLID) ?: ""
    )

    /**
     * An empty value yields nothing at all. A non-empty value is percent-encoded with Uri.encode,
     * so a value such as "a&b" cannot break the query.
     */
    private fun formatParam(withSeparator: Boolean, name: String, value: String): String = if (value.isNotEmpty()) {
        (if (withSeparator) "&" else "") + "$name=${Uri.encode(value)}"
    } else ""

    // Joins the non-empty tags into a query string, separated by '&'.
    fun format(): String {
        var result = ""
        // The separator flag comes from whether result already has text, so the first non-empty
        // tag gets no leading '&'. For example, with only utmMedium "cpc" and gclid "x" set, the
        // result is "utm_medium=cpc&gclid=x". If every tag is empty, the result is "".
        result += formatParam(result.isNotEmpty(), UTM_SOURCE, utmSource)
        result += formatParam(result.isNotEmpty(), UTM_MEDIUM, utmMedium)
        result += formatParam(result.isNotEmpty(), UTM_CAMPAIGN, utmCampaign)
        result += formatParam(result.isNotEmpty(), UTM_TERM, utmTerm)
        result += formatParam(result.isNotEmpty(), UTM_CONTENT, utmContent)
        result += formatParam(result.isNotEmpty(), UTM_USER_ID, utmUserId)
        result += formatParam(result.isNotEmpty(), GCLID, gclid)
        return result
    }

    override fun describeContents(): Int = 0

    /**
     * The fields are written in declaration order, and createFromParcel reads them back in that
     * same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(utmSource)
        dest.writeString(utmMedium)
        dest.writeString(utmCampaign)
        dest.writeString(utmTerm)
        dest.writeString(utmContent)
        dest.writeString(utmUserId)
        dest.writeString(gclid)
    }

    companion object {
        const val UTM_SOURCE = "utm_source"
        const val UTM_MEDIUM = "utm_medium"
        const val UTM_CAMPAIGN = "utm_campaign"
        const val UTM_TERM = "utm_term"
        const val UTM_CONTENT = "utm_content"
        /**
         * The utmUserId field uses the "utm_id" query key.
         */
        const val UTM_USER_ID = "utm_id"
        const val GCLID = "gclid"

        @JvmField
        val CREATOR: Parcelable.Creator<UtmTags> = object : Parcelable.Creator<UtmTags> {
            // The !! assertions hold because writeToParcel only ever writes non-null Strings.
            override fun createFromParcel(parcel: Parcel): UtmTags = UtmTags(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!
            )

            override fun newArray(size: Int): Array<UtmTags?> = arrayOfNulls(size)
        }
    }
}
