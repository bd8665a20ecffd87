/*
 * Holds the app's configuration as a tree of Kotlin data classes: sort options, validation
 * patterns, version info and several optional blocks. Gson SerializedName maps the JSON keys
 * wherever they differ from the property names. Every class implements Parcelable by hand. Each
 * writeToParcel emits its fields in a fixed order, and the matching CREATOR.createFromParcel reads
 * them back in exactly that order, while nested types delegate to their own writeToParcel and
 * CREATOR. Lists are written as a count followed by the items, and nullable objects as an int
 * flag: 0 alone for null, or 1 followed by the object.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Top-level configuration. The non-null lists and appVersion are always parceled, and the nullable
 * blocks carry presence flags. Adding a property means matching changes, at the same position, in
 * writeToParcel, in createFromParcel and in the constructor call there.
 */
data class Configurations(

    var catalogSort: List<Sort>,

    var promotionsSort: List<Sort>,

    var patterns: List<Pattern>,

    var checkoutPatterns: List<Pattern>,

    var commentsSort: List<Sort>,

    var questionsSort: List<Sort>,

    var appVersion: AppVersion,

    var programLoyaltyActive: Boolean = false,

    val carWidgetCategories: CarWidgetCategories?,

    @SerializedName("logos")
    val logo: Logo? = null,

    val poland: Poland? = null,

    val recaptcha: Recaptcha? = null,

    val web: Web? = null,

    val webSignIn: WebSignIn? = null,

    /** The types that the first app's promotions list can be filtered by. */
    val promotionTypes: List<PromotionType>? = null
) : Parcelable {

    /**
     * Zero declares that none of the written data contains file descriptors.
     */
    override fun describeContents(): Int {
        return 0

    }

    /**
     * The write order here is the format CREATOR reads, so reordering any block without the same
     * change in createFromParcel shifts every later read onto the wrong values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count prefix tells the reader how many Sort entries follow; an empty list writes
        // just 0 and nothing else.
        dest.writeInt(catalogSort.size)
        catalogSort.forEach { it.writeToParcel(dest, flags) }

        dest.writeInt(promotionsSort.size)
        promotionsSort.forEach { it.writeToParcel(dest, flags) }

        dest.writeInt(patterns.size)
        patterns.forEach { it.writeToParcel(dest, flags) }

        dest.writeInt(checkoutPatterns.size)
        checkoutPatterns.forEach { it.writeToParcel(dest, flags) }

        dest.writeInt(commentsSort.size)
        commentsSort.forEach { it.writeToParcel(dest, flags) }

        dest.writeInt(questionsSort.size)
        questionsSort.forEach { it.writeToParcel(dest, flags) }

        // There is no presence flag because appVersion is non-null; AppVersion writes its own flag
        // for its nullable content.
        appVersion.writeToParcel(dest, flags)

        // Stored as 1 or 0, and the reader treats any non-zero value as true.
        dest.writeInt(if (programLoyaltyActive) 1 else 0)

        // When null, only the 0 flag is written; otherwise 1 is followed by the object's fields.
        // The reader checks this flag before calling the nested CREATOR. The next five blocks use
        // the same scheme.
        if (carWidgetCategories == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            carWidgetCategories.writeToParcel(dest, flags)
        }

        if (logo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            logo.writeToParcel(dest, flags)
        }

        if (poland == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            poland.writeToParcel(dest, flags)
        }

        if (recaptcha == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            recaptcha.writeToParcel(dest, flags)
        }

        if (web == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            web.writeToParcel(dest, flags)
        }

        if (webSignIn == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            webSignIn.writeToParcel(dest, flags)
        }

        // The list is wrapped in an ArrayList so that a Serializable list object is written, and a
        // null list writes null, which readSerializable returns as null. The elements must also be
        // Serializable for the write to succeed.
        dest.writeSerializable(promotionTypes?.let { ArrayList(it) })
    }

    /**
     * Android looks up this companion by the name CREATOR to rebuild Configurations from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Configurations> {
        override fun createFromParcel(parcel: Parcel): Configurations {
            val catalogSorts = mutableListOf<Sort>()
            // repeat runs as many times as the count read, so a count of 0 reads no items. The six
            // lists are read in the same order they were written.
            repeat(parcel.readInt()) {
                catalogSorts.add(Sort.CREATOR.createFromParcel(parcel))
            }

            val promotionsSorts = mutableListOf<Sort>()
            repeat(parcel.readInt()) {
                promotionsSorts.add(Sort.CREATOR.createFromParcel(parcel))
            }

            val patterns = mutableListOf<Pattern>()
            repeat(parcel.readInt()) {
                patterns.add(Pattern.CREATOR.createFromParcel(parcel))
            }

            val checkoutPatterns = mutableListOf<Pattern>()
            repeat(parcel.readInt()) {
                checkoutPatterns.add(Pattern.CREATOR.createFromParcel(parcel))
            }

            val commentsSorts = mutableListOf<Sort>()
            repeat(parcel.readInt()) {
                commentsSorts.add(Sort.CREATOR.createFromParcel(parcel))
            }

            val questionsSorts = mutableListOf<Sort>()
            repeat(parcel.readInt()) {
                questionsSorts.add(Sort.CREATOR.createFromParcel(parcel))
            }

            // Read with no flag, matching the unconditional write of appVersion.
            val appVersion = AppVersion.CREATOR.createFromParcel(parcel)
            val programLoyaltyActive = parcel.readInt() != 0

            // A flag of 0 means no object bytes follow; reading an object anyway would consume the
            // next field's data.
            val carWidgetCategories: CarWidgetCategories? =
                if (parcel.readInt() == 0) null else
                    CarWidgetCategories.CREATOR.createFromParcel(parcel)

            val logo: Logo? =
                if (parcel.readInt() == 0) null else
                    Logo.CREATOR.createFromParcel(parcel)

            val poland: Poland? =
                if (parcel.readInt() == 0) null else
                    Poland.CREATOR.createFromParcel(parcel)

            val recaptcha: Recaptcha? =
                if (parcel.readInt() == 0) null else
                    Recaptcha.CREATOR.createFromParcel(parcel)

            val web: Web? =
                if (parcel.readInt() == 0) null else
                    Web.CREATOR.createFromParcel(parcel)

            val webSignIn: WebSignIn? =
                if (parcel.readInt() == 0) null else
                    WebSignIn.CREATOR.createFromParcel(parcel)

            // The cast is unchecked because readSerializable returns a plain Serializable. The
            // deprecation warning comes from the untyped readSerializable overload.
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val promotionTypes = parcel.readSerializable() as ArrayList<PromotionType>?

            return Configurations(
                catalogSorts,
                promotionsSorts,
                patterns,
                checkoutPatterns,
                commentsSorts,
                questionsSorts,
                appVersion,
                programLoyaltyActive,
                carWidgetCategories,
                logo,
                poland,
                recaptcha,
                web,
                webSignIn,
                promotionTypes
            )
        }

        /**
         * Part of the Parcelable.Creator contract, used when a Parcel builds a typed array of this
         * class.
         */
        override fun newArray(size: Int) = arrayOfNulls<Configurations>(size)
    }

    /**
     * One sort option. name falls back to "date" when the constructor gets no value for it.
     */
    data class Sort(
        var name: String = "date",

        var title: String? = null,

        var isDefault: Boolean = false
    ) : Parcelable {

        override fun describeContents() = 0

        /**
         * Writes name, title and isDefault in that order; title may be null, which writeString
         * accepts.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeString(title)
            dest.writeInt(if (isDefault) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Sort> {
            /**
             * name is read with !! because writeToParcel writes the non-null name property; title
             * stays nullable.
             */
            override fun createFromParcel(parcel: Parcel) =
                Sort(parcel.readString()!!, parcel.readString(), parcel.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<Sort>(size)
        }
    }

    /**
     * Validation pattern whose regex comes from the JSON key "pattern". It may hold nested
     * Patterns, which makes the type recursive.
     */
    data class Pattern(
        var name: String,

        var message: String? = null,

        @SerializedName("pattern")
        var regex: String,

        var patterns: List<Pattern>? = null
    ) : Parcelable {

        override fun describeContents() = 0

        /**
         * The nested list is written as a flag, then a count, then each child recursively.
         * Example: a pattern with two childless children writes name, message, regex, 1, 2, then
         * name, message, regex, 0 for each child.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeString(message)
            dest.writeString(regex)
            // The let block ends with forEach, which returns Unit rather than null, so the elvis
            // branch runs only when patterns is null.
            patterns?.let { safePatterns ->
                dest.writeInt(1)
                dest.writeInt(safePatterns.size)
                safePatterns.forEach { it.writeToParcel(dest, flags) }
            } ?: dest.writeInt(0)
        }

        companion object CREATOR : Parcelable.Creator<Pattern> {
            override fun createFromParcel(parcel: Parcel): Pattern =
                Pattern(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    if (parcel.readInt() != 0) mutableListOf<Pattern>().apply {
                        repeat(parcel.readInt()) {
                            add(Pattern.CREATOR.createFromParcel(parcel))
                        }
                    } else null
                )

            override fun newArray(size: Int): Array<Pattern?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Version info that wraps an optional Android block, parceled with a presence flag.
     */
    data class AppVersion(
        val android: Android?
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (android == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                android.writeToParcel(dest, flags)
            }
        }

        /**
         * Both version strings are nullable and are written without flags, because writeString and
         * readString carry null themselves.
         */
        data class Android(
            val recommended: String?,

            val supported: String?
        ) : Parcelable {

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(recommended)
                dest.writeString(supported)
            }

            companion object CREATOR : Parcelable.Creator<Android> {
                override fun createFromParcel(parcel: Parcel) =
                    Android(parcel.readString(), parcel.readString())

                override fun newArray(size: Int) = arrayOfNulls<Android>(size)
            }
        }

        companion object CREATOR : Parcelable.Creator<AppVersion> {
            override fun createFromParcel(parcel: Parcel): AppVersion {
                // Mirrors writeToParcel: flag 0 gives a null android, otherwise the Android fields
                // follow.
                val android = if (parcel.readInt() == 0) null else
                    Android.CREATOR.createFromParcel(parcel)
                return AppVersion(android)
            }

            override fun newArray(size: Int) = arrayOfNulls<AppVersion>(size)
        }
    }

    data class CarWidgetCategories(
        val withFilters: List<Int>,
        val withCarId: List<Int>
    ) : Parcelable {

        override fun describeContents() = 0

        /**
         * Each list is written as a count, then raw ints. Example: withFilters [5, 7] and an empty
         * withCarId write 2, 5, 7, 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(withFilters.size)
            withFilters.forEach { dest.writeInt(it) }

            dest.writeInt(withCarId.size)
            withCarId.forEach { dest.writeInt(it) }
        }

        companion object CREATOR : Parcelable.Creator<CarWidgetCategories> {
            override fun createFromParcel(parcel: Parcel): CarWidgetCategories {
                val withFilters = mutableListOf<Int>()
                // Reads the count first, then exactly that many ints into withFilters, before the
                // second list's count.
                repeat(parcel.readInt()) { withFilters.add(parcel.readInt()) }

                val withCarId = mutableListOf<Int>()
                repeat(parcel.readInt()) { withCarId.add(parcel.readInt()) }

                return CarWidgetCategories(withFilters, withCarId)
            }

            override fun newArray(size: Int) = arrayOfNulls<CarWidgetCategories>(size)
        }
    }

    /**
     * Image strings for the light and dark themes, taken from the image_android_light_theme and
     * image_android_dark_theme keys.
     */
    data class Logo(
        @SerializedName("image_android_light_theme")
        val light: String? = null,
        @SerializedName("image_android_dark_theme")
        val dark: String? = null
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(light)
            dest.writeString(dark)
        }

        companion object CREATOR : Parcelable.Creator<Logo> {
            override fun createFromParcel(parcel: Parcel) =
                Logo(parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<Logo>(size)
        }
    }

    /**
     * Three non-null Rules written with no flags. They are read back strictly as terms, marketing,
     * policy, so swapping the order would assign each text to the wrong rule.
     */
    data class Poland(
        var terms: Rule,
        var marketing: Rule,
        var policy: Rule
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            terms.writeToParcel(dest, flags)
            marketing.writeToParcel(dest, flags)
            policy.writeToParcel(dest, flags)
        }

        companion object CREATOR : Parcelable.Creator<Poland> {
            override fun createFromParcel(parcel: Parcel) = Poland(
                Rule.CREATOR.createFromParcel(parcel),
                Rule.CREATOR.createFromParcel(parcel),
                Rule.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<Poland>(size)
        }

        data class Rule(
            val text: String,
            val textMore: String?,
            val contentTitle: String?,
            val content: Content?
        ) : Parcelable {

            override fun describeContents(): Int = 0

            /**
             * text is non-null and the reader takes it with !!; textMore and contentTitle may be
             * null.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(text)
                dest.writeString(textMore)
                dest.writeString(contentTitle)
                // it.writeToParcel returns Unit, which is non-null, so the run block writes 0 only
                // when content is null.
                content?.let {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                } ?: run {
                    dest.writeInt(0)
                }
            }

            companion object CREATOR : Parcelable.Creator<Rule> {
                /**
                 * Content's CREATOR is called only when the flag is non-zero, after the three
                 * strings.
                 */
                override fun createFromParcel(parcel: Parcel) = Rule(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Content.CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int) = arrayOfNulls<Rule>(size)
            }
        }
    }

    /**
     * Holds one URL taken from the JSON key "web".
     */
    data class Recaptcha(
        @SerializedName("web")
        val webUrl: String
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(webUrl)
        }

        companion object CREATOR : Parcelable.Creator<Recaptcha> {
            /**
             * Read with !! since webUrl is non-null when written.
             */
            override fun createFromParcel(parcel: Parcel) = Recaptcha(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<Recaptcha>(size)
        }
    }

    /**
     * Both strings are non-null, so the reader takes them with !! in the order domain, surveyPath.
     */
    data class Web(
        val domain: String,
        val surveyPath: String
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(domain)
            dest.writeString(surveyPath)
        }

        companion object CREATOR : Parcelable.Creator<Web> {
            override fun createFromParcel(parcel: Parcel) = Web(
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Web>(size)
        }
    }

    /**
     * Three non-null strings written in the order sdk, clientId, origin; the CREATOR below reads
     * them in the same order.
     */
    data class WebSignIn(
        val sdk: String,
        val clientId: String,
        val origin: String
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(sdk)
            dest.writeString(clientId)
            dest.writeString(origin)
        }

        companion object CREATOR : Parcelable.Creator<WebSignIn> {
            override fun createFromParcel(parcel: Parcel) = WebSignIn(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<WebSignIn>(size)
        }
    }
}
