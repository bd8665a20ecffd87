/*
 * Holds a user's session data: profile fields, phones, loyalty state, profile details with
 * editable records, fit profiles, addresses, comparisons, recipients, wishlists, cart, system
 * details, social accounts and vehicle. It makes every nested type it declares Parcelable by hand,
 * so the whole tree can be written into a Parcel. For each type, writeToParcel and the Parcel
 * constructor must handle the same fields, in the same order, with the same encoding. Booleans go
 * as 1 or 0, lists as a size followed by each element, and nullable objects as a 0/1 marker
 * followed by the object when present. Any mismatch between writer and reader shifts every later
 * read, so a new field must be added to both in step, and Gson annotations rename a few JSON keys.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import ua.com.eldera.shop.util.ext.parseDate

/**
 * Parameters without defaults (comparisons, wishlists, systemDetails, vehicle) must be passed
 * explicitly by Kotlin callers. premiumSubscription is declared in the class body, so the
 * generated equals, hashCode, toString and copy ignore it, and copy() leaves it null.
 */
data class SessionData constructor(
    val id: Int = 0,
    val title: String = "",
    val firstName: String = "",
    val secondName: String = "",
    val lastName: String = "",
    val isPersonalInfoConfirmed: Boolean = false,
    val email: String = "",
    val login: String = "",
    val loginPhone: String = "",
    val confirmed: Boolean = false,
    val emailStatus: String = "",
    val phones: List<Phone> = listOf(),
    val programLoyalty: ProgramLoyalty? = null,
    val details: List<Detail> = listOf(),
    val fitProfiles: List<FitProfile> = listOf(),
    var deliveryAddresses: List<DeliveryAddress> = listOf(),
    var comparisons: List<ComparisonSection>,
    var recipients: List<DeliveryRecipient> = listOf(),
    var wishlists: List<Wishlist>,
    var cart: Cart? = null,
    var systemDetails: List<SystemDetail>,
    val socialAccounts: List<SocialAccount> = listOf(),
    val ridTokenExist: Boolean = false,
    val defaultPickupId: String? = null,
    var vehicle: Vehicle?,
) : Parcelable {
    /** The premium subscription of the session's user, as the session's JSON names it; not parcelled. */
    @SerializedName("premium_sub_v2") val premiumSubscription: PremiumSubscription? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them. Strings for non-null properties
     * are unwrapped with !!, so a null string at one of those positions throws
     * NullPointerException; only defaultPickupId is read as nullable. Lists come back as
     * MutableLists sized by the count read just before them: a count of 2 followed by two Phone
     * records yields two elements, and a count of 0 yields an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        mutableListOf<Phone>().apply { repeat(parcel.readInt()) { add(Phone.CREATOR.createFromParcel(parcel)) } },
        parcel.readInt().let { if (it == 0) null else ProgramLoyalty.CREATOR.createFromParcel(parcel) },
        mutableListOf<Detail>().apply { repeat(parcel.readInt()) { add(Detail.CREATOR.createFromParcel(parcel)) } },
        mutableListOf<FitProfile>().apply { repeat(parcel.readInt()) { add(FitProfile.CREATOR.createFromParcel(parcel)) } },
        mutableListOf<DeliveryAddress>().apply { repeat(parcel.readInt()) { add(DeliveryAddress.CREATOR.createFromParcel(parcel)) } },
        mutableListOf<ComparisonSection>().apply { repeat(parcel.readInt()) { add(ComparisonSection.CREATOR.createFromParcel(parcel)) } },
        mutableListOf<DeliveryRecipient>().apply { repeat(parcel.readInt()) { add(DeliveryRecipient.CREATOR.createFromParcel(parcel)) } },
        mutableListOf<Wishlist>().apply { repeat(parcel.readInt()) { add(Wishlist.CREATOR.createFromParcel(parcel)) } },
        parcel.readInt().let { if (it == 0) null else Cart.CREATOR.createFromParcel(parcel) },
        mutableListOf<SystemDetail>().apply { repeat(parcel.readInt()) { add(SystemDetail.CREATOR.createFromParcel(parcel)) } },
        mutableListOf<SocialAccount>().apply { repeat(parcel.readInt()) { add(SocialAccount.CREATOR.createFromParcel(parcel)) } },
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else Vehicle.CREATOR.createFromParcel(parcel) }
    )

    /**
     * Writes the layout the Parcel constructor reads: fields in declaration order, booleans as 1
     * or 0, and each list as its size followed by its elements written with the same flags.
     * programLoyalty, cart and vehicle are written as a 0 or 1 marker, followed by the object only
     * when it is present.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(firstName)
        parcel.writeString(secondName)
        parcel.writeString(lastName)
        parcel.writeInt(if (isPersonalInfoConfirmed) 1 else 0)
        parcel.writeString(email)
        parcel.writeString(login)
        parcel.writeString(loginPhone)
        parcel.writeInt(if (confirmed) 1 else 0)
        parcel.writeString(emailStatus)
        parcel.writeInt(phones.size)
        phones.forEach { it.writeToParcel(parcel, flags) }
        // The marker tells the reader whether to consume an object; a marker without its object,
        // or an object without its marker, would misalign every field after it. programLoyalty is
        // a val, so the null check smart-casts it and no safe call is needed.
        if (programLoyalty == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            programLoyalty.writeToParcel(parcel, flags)
        }
        parcel.writeInt(details.size)
        details.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(fitProfiles.size)
        fitProfiles.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(deliveryAddresses.size)
        deliveryAddresses.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(comparisons.size)
        comparisons.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(recipients.size)
        recipients.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(wishlists.size)
        wishlists.forEach { it.writeToParcel(parcel, flags) }
        // cart is a var, so the null check does not smart-cast it and a safe call is used instead;
        // the marker and the object must still agree. vehicle below follows the same pattern.
        if (cart == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            cart?.writeToParcel(parcel, flags)
        }
        parcel.writeInt(systemDetails.size)
        systemDetails.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(socialAccounts.size)
        socialAccounts.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(if (ridTokenExist) 1 else 0)
        // Written even when null; the reader's plain readString gives it back as null.
        parcel.writeString(defaultPickupId)
        if (vehicle == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            vehicle?.writeToParcel(parcel, flags)
        }
    }

    /**
     * Loyalty-program state, parcelled as seven ints in declaration order, with the five booleans
     * encoded as 1 or 0.
     */
    data class ProgramLoyalty constructor(
        val active: Boolean = false,
        val isMemberPl: Boolean = false,
        val contactBonusAmount: Int = 0,
        val contactBonusCharge: Int = 0,
        val goldBonuses: Int = 0,
        val existVerifyPhones: Boolean = false,
        val loyaltyAccepted: Boolean = false
    ) : Parcelable {

        /**
         * Reads the seven ints back in declaration order and turns any nonzero value into true.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt() != 0
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (active) 1 else 0)
            parcel.writeInt(if (isMemberPl) 1 else 0)
            parcel.writeInt(contactBonusAmount)
            parcel.writeInt(contactBonusCharge)
            parcel.writeInt(goldBonuses)
            parcel.writeInt(if (existVerifyPhones) 1 else 0)
            parcel.writeInt(if (loyaltyAccepted) 1 else 0)
        }

        override fun describeContents(): Int = 0

        /**
         * Derived, neither stored nor parcelled: true only when loyaltyAccepted and
         * existVerifyPhones are both true. For example, accepted with no verified phones gives
         * false. It is recomputed on each access.
         */
        val isActivated get() = loyaltyAccepted && existVerifyPhones

        /**
         * A companion object named CREATOR becomes a static CREATOR field on the class, which is
         * where the Parcelable machinery looks for the creator; the nested types below repeat this
         * pattern.
         */
        companion object CREATOR : Parcelable.Creator<ProgramLoyalty> {
            override fun createFromParcel(parcel: Parcel): ProgramLoyalty = ProgramLoyalty(parcel)
            override fun newArray(size: Int): Array<ProgramLoyalty?> = arrayOfNulls(size)
        }
    }

    /**
     * A titled group of Records; title may be null and is parcelled as a nullable string.
     */
    data class Detail constructor(
        val id: Int = 0,
        val title: String? = "",
        val records: List<Record> = listOf(),
    ) : Parcelable {

        /**
         * Reads id, then the nullable title, then a count and that many Records.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            mutableListOf<Record>().apply { repeat(parcel.readInt()) { add(Record.CREATOR.createFromParcel(parcel)) } }
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(title)
            parcel.writeInt(records.size)
            records.forEach { it.writeToParcel(parcel, flags) }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Detail> {
            override fun createFromParcel(parcel: Parcel): Detail = Detail(parcel)
            override fun newArray(size: Int): Array<Detail?> = arrayOfNulls(size)

            /**
             * Int constants on the companion, reached as Detail.SEX_ID and so on, alongside the
             * creator methods.
             */
            const val E_CHECKS_ID = 11
            const val SEX_ID = 73
            const val BIRTHDAY_ID = 59
            const val PETS_ID = 101
            const val CHILDREN_ID = 294
            const val CAR_ID = 186
            const val COMPANY_ID = 212
            const val HOBBY_ID = 222
            const val LANGUAGE_ID = 218
            const val BANK_CARDS_ID = 315
        }

        /**
         * One editable entry inside a Detail. The JSON key "value" maps to the boolean isValue,
         * not to the values list. userTitle and date are non-null and parcelled with no presence
         * marker, while pendingEmail is optional and gets one.
         */
        data class Record constructor(
            val type: String? = null,
            var title: String = "",
            var name: String = "",
            var editableType: String = "",
            var passwordCheckRequired: Boolean = false,
            var values: MutableList<Value> = mutableListOf(),
            var phones: MutableList<Phone> = mutableListOf(),
            @SerializedName("value") var isValue: Boolean = false,
            var userTitle: UserTitle = UserTitle("", ""),
            var userEmail: String = "",
            var pendingEmail: PendingEmail? = null,
            var selectedId: Int = 0,
            var date: Date = Date(),
            var textValue: String? = null,
        ) : Parcelable {
            /**
             * Reads in writeToParcel order. UserTitle and Date are read straight from the parcel
             * with no marker, so writeToParcel must always write them.
             */
            constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                mutableListOf<Value>().apply { repeat(parcel.readInt()) { add(Value.CREATOR.createFromParcel(parcel)) } },
                mutableListOf<Phone>().apply { repeat(parcel.readInt()) { add(Phone.CREATOR.createFromParcel(parcel)) } },
                parcel.readInt() != 0,
                UserTitle.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readInt().let { if (it == 0) null else PendingEmail.CREATOR.createFromParcel(parcel) },
                parcel.readInt(),
                Date.CREATOR.createFromParcel(parcel),
                parcel.readString()
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(type)
                parcel.writeString(title)
                parcel.writeString(name)
                parcel.writeString(editableType)
                parcel.writeInt(if (passwordCheckRequired) 1 else 0)
                parcel.writeInt(values.size)
                values.forEach { it.writeToParcel(parcel, flags) }
                parcel.writeInt(phones.size)
                phones.forEach { it.writeToParcel(parcel, flags) }
                parcel.writeInt(if (isValue) 1 else 0)
                userTitle.writeToParcel(parcel, flags)
                parcel.writeString(userEmail)
                // pendingEmail is the only optional nested object in a record, so it alone gets
                // the 0/1 marker.
                if (pendingEmail == null) parcel.writeInt(0) else {
                    parcel.writeInt(1)
                    pendingEmail?.writeToParcel(parcel, flags)
                }
                parcel.writeInt(selectedId)
                // date is written with its raw one-based month, which the Date parcel constructor
                // reads back unchanged.
                date.writeToParcel(parcel, flags)
                parcel.writeString(textValue)
            }

            override fun describeContents(): Int = 0

            /**
             * firstName is required on the parcel, while lastName may be null and is written and
             * read as a nullable string.
             */
            data class UserTitle constructor(
                val firstName: String = "",
                val lastName: String? = null
            ) : Parcelable {
                constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString())

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(firstName)
                    parcel.writeString(lastName)
                }

                override fun describeContents(): Int = 0

                companion object CREATOR : Parcelable.Creator<UserTitle> {
                    override fun createFromParcel(parcel: Parcel): UserTitle = UserTitle(parcel)
                    override fun newArray(size: Int): Array<UserTitle?> = arrayOfNulls(size)
                }
            }

            /**
             * An email awaiting confirmation, together with its expiry; expire is parcelled
             * through Java serialization rather than as a number.
             */
            data class PendingEmail constructor(
                val value: String = "",
                val expire: java.util.Date = java.util.Date(),
            ) : Parcelable {
                /**
                 * The cast to java.util.Date depends on writeToParcel having serialized expire at
                 * exactly this position.
                 */
                constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readSerializable() as java.util.Date)

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(value)
                    parcel.writeSerializable(expire)
                }

                override fun describeContents(): Int = 0

                companion object CREATOR : Parcelable.Creator<PendingEmail> {
                    override fun createFromParcel(parcel: Parcel): PendingEmail = PendingEmail(parcel)
                    override fun newArray(size: Int): Array<PendingEmail?> = arrayOfNulls(size)
                }
            }

            /**
             * One choice inside a record. The JSON key "selected" maps to isSelected, the only var
             * here, so the selection can change after parsing.
             */
            data class Value constructor(
                val id: Int = 0,
                val name: String = "",
                val title: String = "",
                val isConfirmed: Boolean = false,
                @SerializedName("selected") var isSelected: Boolean = false
            ) : Parcelable {
                /**
                 * Both booleans come back true for any nonzero int.
                 */
                constructor(parcel: Parcel) : this(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeInt(id)
                    parcel.writeString(name)
                    parcel.writeString(title)
                    parcel.writeInt(if (isConfirmed) 1 else 0)
                    parcel.writeInt(if (isSelected) 1 else 0)
                }

                override fun describeContents(): Int = 0

                companion object CREATOR : Parcelable.Creator<Value> {
                    override fun createFromParcel(parcel: Parcel): Value = Value(parcel)
                    override fun newArray(size: Int): Array<Value?> = arrayOfNulls(size)
                }
            }

            /**
             * A day, month and year triple with no time part. month is stored one-based and kept
             * private, and zeros mean unset. The default Date() is day 0, month 1, year 0, which
             * isValid rejects.
             */
            data class Date constructor(
                val day: Int = 0,
                private var month: Int = 1,
                val year: Int = 0,
            ) : Parcelable {

                /**
                 * A zero-based view of month for Calendar. For example, a stored month of 3 reads
                 * as 2, which is Calendar.MARCH; assigning 11 (DECEMBER) stores 12.
                 */
                var correctMonth: Int
                    get() = month - 1
                    set(month) {
                        this.month = month + 1
                    }

                /**
                 * Checks only month and year, not day, so a day of 0, or 31 in February, still
                 * passes.
                 */
                val isValid get() = month > 0 && year > 0

                constructor(parcel: Parcel) : this(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )

                /**
                 * Starts from the current instant, so hour, minute and second are those of the
                 * call, then overwrites day, month and year. Calendar is lenient by default, so an
                 * out-of-range day rolls over when a field is next read: day 31 with correctMonth
                 * 1 (February) in 2023 resolves to 3 March.
                 */
                fun toCalendar(): Calendar = Calendar.getInstance().apply {
                    set(Calendar.DAY_OF_MONTH, day)
                    set(Calendar.MONTH, correctMonth)
                    set(Calendar.YEAR, year)
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeInt(day)
                    // month is written one-based, and the parcel constructor passes it straight
                    // back to the month parameter, so no conversion happens in either direction.
                    parcel.writeInt(month)
                    parcel.writeInt(year)
                }

                override fun describeContents(): Int = 0

                companion object CREATOR : Parcelable.Creator<Date> {
                    override fun createFromParcel(parcel: Parcel): Date = Date(parcel)
                    override fun newArray(size: Int): Array<Date?> = arrayOfNulls(size)
                }
            }

            /**
             * The creator methods sit alongside the NAME_ and TYPE_ string constants below.
             */
            companion object CREATOR : Parcelable.Creator<Record> {
                override fun createFromParcel(parcel: Parcel): Record = Record(parcel)
                override fun newArray(size: Int): Array<Record?> = arrayOfNulls(size)

                /**
                 * String constants reached as Record.NAME_CAR and so on; several are digit
                 * strings, but they are String values and compare as text.
                 */
                const val NAME_CAR = "193"
                const val NAME_PETS = "108"
                const val NAME_CHILDREN = "300"
                const val NAME_COMPANY = "206"
                const val NAME_BIRTHDAY = "66"
                const val NAME_EMAIL = "email"
                const val NAME_SEX = "80"
                const val NAME_E_CHECKS = "receive_electronic_receipt"
                const val NAME_NO_BANK_CARDS = "no_bank_cards"
                const val NAME_USER_LANGUAGE = "user_language"
                const val NAME_CAR_VIN = "322"

                /**
                 * Type strings, also on the companion; TYPE_EMAIL and TYPE_USER_LANGUAGE have the
                 * same text as NAME_EMAIL and NAME_USER_LANGUAGE.
                 */
                const val TYPE_TITLE = "title"
                const val TYPE_EMAIL = "email"
                const val TYPE_PHONES = "phones"
                const val TYPE_ADDRESSES = "addresses"
                const val TYPE_COMBO_BOX = "ComboBox"
                const val TYPE_CHECK_BOX_GROUP = "CheckBoxGroup"
                const val TYPE_CHECK_BOX = "CheckBox"
                const val TYPE_RADIO_BUTTON_GROUP = "RadioButtonGroup"
                const val TYPE_DATE_WITHOUT_YEAR = "DateWithoutYear"
                const val TYPE_BLOCK_ADS = "block_ads"
                const val TYPE_USER_LANGUAGE = "user_language"
            }
        }
    }

    /**
     * Parcelled as id, then isDefault as 1 or 0, then name.
     */
    data class FitProfile constructor(
        val id: Int = 0,
        val isDefault: Boolean = false,
        val name: String = "",
    ) : Parcelable {
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt() != 0, parcel.readString()!!)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeInt(if (isDefault) 1 else 0)
            parcel.writeString(name)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<FitProfile> {
            override fun createFromParcel(parcel: Parcel): FitProfile = FitProfile(parcel)
            override fun newArray(size: Int): Array<FitProfile?> = arrayOfNulls(size)
        }
    }

    /**
     * A plain class, not a data class, so equality is by reference. offerIds are parcelled as a
     * count followed by bare ints, not as Parcelable objects.
     */
    class ComparisonSection constructor(
        var sectionId: Int,
        var title: String,
        var offerIds: List<Int>,
    ) : Parcelable {
        /**
         * Rebuilds offerIds as a MutableList from the count read first; a count of 3 consumes the
         * next three ints.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            mutableListOf<Int>().apply { repeat(parcel.readInt()) { add(parcel.readInt()) } }
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(sectionId)
            parcel.writeString(title)
            parcel.writeInt(offerIds.size)
            offerIds.forEach { parcel.writeInt(it) }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<ComparisonSection> {
            override fun createFromParcel(parcel: Parcel): ComparisonSection = ComparisonSection(parcel)
            override fun newArray(size: Int): Array<ComparisonSection?> = arrayOfNulls(size)
        }
    }

    /**
     * Also a plain class with reference equality. Its two product lists are each parcelled as a
     * size followed by their CartProduct entries, active before inactive.
     */
    class Cart constructor(
        val active: List<CartProduct> = listOf(),
        val inactive: List<CartProduct> = listOf(),
    ) : Parcelable {
        /**
         * Reads active first, then inactive, matching writeToParcel.
         */
        constructor(parcel: Parcel) : this(
            mutableListOf<CartProduct>().apply { repeat(parcel.readInt()) { add(CartProduct.CREATOR.createFromParcel(parcel)) } },
            mutableListOf<CartProduct>().apply { repeat(parcel.readInt()) { add(CartProduct.CREATOR.createFromParcel(parcel)) } }
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(active.size)
            active.forEach { it.writeToParcel(parcel, flags) }
            parcel.writeInt(inactive.size)
            inactive.forEach { it.writeToParcel(parcel, flags) }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Cart> {
            override fun createFromParcel(parcel: Parcel): Cart = Cart(parcel)
            override fun newArray(size: Int): Array<Cart?> = arrayOfNulls(size)
        }
    }

    /**
     * Parcelled as two ints, carId then year.
     */
    data class Vehicle constructor(
        val carId: Int = 0,
        val year: Int = 0
    ) : Parcelable {
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(carId)
            parcel.writeInt(year)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Vehicle> {
            override fun createFromParcel(parcel: Parcel): Vehicle = Vehicle(parcel)
            override fun newArray(size: Int): Array<Vehicle?> = arrayOfNulls(size)
        }
    }

    /**
     * Both fields are required; value is a non-null String that actionAt parses as a timestamp.
     */
    data class SystemDetail constructor(
        val userDetailId: Int,
        val value: String
    ) : Parcelable {
        /**
         * The !! throws if a null string was written at the value position.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString()!!)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(userDetailId)
            parcel.writeString(value)
        }

        override fun describeContents(): Int = 0

        /**
         * Parsed with the companion's pattern on every access and never cached. The pattern
         * expects a date, a literal T, a time to the second and a zone offset.
         */
        val actionAt get() = value.parseDate(SYSTEM_DETAIL_DATE_FORMAT)

        companion object CREATOR : Parcelable.Creator<SystemDetail> {

            // Private to the companion, yet still readable by the actionAt getter of the enclosing
            // class.
            private const val SYSTEM_DETAIL_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"

            override fun createFromParcel(parcel: Parcel): SystemDetail = SystemDetail(parcel)
            override fun newArray(size: Int): Array<SystemDetail?> = arrayOfNulls(size)
        }
    }

    /**
     * The JSON key is_binded maps to bound; the account is parcelled as the social string followed
     * by bound as 1 or 0.
     */
    data class SocialAccount constructor(
        val social: String,
        @SerializedName("is_binded") val bound: Boolean
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt() != 0
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(social)
            parcel.writeInt(if (bound) 1 else 0)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<SocialAccount> {
            override fun createFromParcel(parcel: Parcel): SocialAccount = SocialAccount(parcel)
            override fun newArray(size: Int): Array<SocialAccount?> = arrayOfNulls(size)

            /**
             * String constants on the companion, reached as SocialAccount.GOOGLE and
             * SocialAccount.FACEBOOK.
             */
            const val GOOGLE = "google"
            const val FACEBOOK = "facebook"
        }
    }

    /**
     * The static creator for the whole session, which delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<SessionData> {
        override fun createFromParcel(parcel: Parcel): SessionData = SessionData(parcel)
        override fun newArray(size: Int): Array<SessionData?> = arrayOfNulls(size)
    }

    /**
     * Returns 0, declaring no special contents for the session object.
     */
    override fun describeContents(): Int = 0
}
