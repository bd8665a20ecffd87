/*
 * Carries fit-size results for an offer and moves them between Android components through Parcel:
 * the fit profiles, a status with its message, an optional best-suited size set and a selected
 * profile id. writeToParcel and the CREATOR handle the same fields in the same order, with an int
 * flag before each nullable value, so the two must change together. The status helpers compare
 * case-insensitively against the companion's constants, and isEmpty and isSuited both build on
 * isAvailable. BestSuited has its own parcel format for its size list.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import ua.com.eldera.shop.model.dto.fit_size.FitProfile
import ua.com.eldera.shop.model.dto.fit_size.FitProfileFormSize

data class OfferFitSize(
    val fitProfiles: List<FitProfile>,
    val status: String,
    val statusMessage: String,
    val bestSuited: BestSuited?,
    val showBody: Boolean,
    val profileId: Int?
) : Parcelable {

    companion object {
        const val STATUS_BEST_SUITED = "bestSuited"
        const val STATUS_PARTIALLY_SUITED = "partiallySuited"
        const val STATUS_NOT_FOUND = "notFound"
        const val STATUS_UNKNOWN_ERROR = "unknownError"
        const val STATUS_MULTIPLE_SIZE_CHARTS = "multipleSizeCharts"

        @JvmField
        val CREATOR = object : Parcelable.Creator<OfferFitSize> {
            // Reads in exactly the order writeToParcel writes: profile count, each profile,
            // status, message, bestSuited flag and body, showBody as an int, then the profileId
            // flag and value.
            override fun createFromParcel(parcel: Parcel) = OfferFitSize(
                fitProfiles = parcel.readInt().let { count ->
                    ArrayList<FitProfile>(count).apply {
                        repeat(count) { add(FitProfile.CREATOR.createFromParcel(parcel)) }
                    }
                },
                status = parcel.readString()!!,
                statusMessage = parcel.readString()!!,
                bestSuited = if (parcel.readInt() == 0) null else BestSuited.CREATOR.createFromParcel(parcel),
                showBody = parcel.readInt() != 0,
                profileId = if (parcel.readInt() == 0) null else parcel.readInt()
            )

            override fun newArray(size: Int): Array<OfferFitSize?> = arrayOfNulls(size)
        }
    }

    /**
     * Picks the profile whose id equals profileId, else the first one marked default, else null
     * when the list is empty or nothing matches.
     */
    fun getFitProfile(): FitProfile? {
        val profile = fitProfiles.firstOrNull { it.id == profileId }
        return profile ?: fitProfiles.firstOrNull { it.isDefault }
    }

    /** @return true if status indicates available fit size info */
    fun isAvailable(): Boolean = status.equals(STATUS_MULTIPLE_SIZE_CHARTS, true).not()
        && status.equals(STATUS_UNKNOWN_ERROR, true).not()
        && bestSuited?.sizes?.isNotEmpty() == true

    /**
     * True for a usable result whose status is neither suited value; for example, status notFound
     * with one size gives isAvailable true and isEmpty true.
     */
    fun isEmpty(): Boolean = isAvailable()
        && status.equals(STATUS_BEST_SUITED, true).not()
        && status.equals(STATUS_PARTIALLY_SUITED, true).not()

    fun isSuited(): Boolean = isAvailable()
        && (status.equals(STATUS_BEST_SUITED, true) || status.equals(STATUS_PARTIALLY_SUITED, true))

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fitProfiles.size)
        fitProfiles.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(status)
        parcel.writeString(statusMessage)
        // A 0 or 1 flag comes before the nullable value so that createFromParcel knows whether to
        // read it.
        if (bestSuited == null) parcel.writeInt(0).also {
        } else parcel.writeInt(1).also {
            bestSuited.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (showBody) 1 else 0)
        if (profileId == null) parcel.writeInt(0).also {
        } else parcel.writeInt(1).also {
            parcel.writeInt(profileId)
        }
    }

    data class BestSuited(
        val sizeTitle: String?,
        val sizes: List<FitProfileFormSize>
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(sizeTitle)
            parcel.writeInt(sizes.size)
            sizes.forEach { it.writeToParcel(parcel, flags) }
        }

        /**
         * Naming the companion CREATOR gives BestSuited the static CREATOR field that Parcelable
         * lookup expects, and OfferFitSize reads nested values through BestSuited.CREATOR.
         */
        companion object CREATOR : Parcelable.Creator<BestSuited> {
            override fun createFromParcel(parcel: Parcel) = BestSuited(
                sizeTitle = parcel.readString(),
                sizes = parcel.readInt().let { count ->
                    ArrayList<FitProfileFormSize>(count).apply {
                        repeat(count) { add(FitProfileFormSize.CREATOR.createFromParcel(parcel)) }
                    }
                }
            )

            override fun newArray(size: Int): Array<BestSuited?> = arrayOfNulls(size)
        }
    }
}
