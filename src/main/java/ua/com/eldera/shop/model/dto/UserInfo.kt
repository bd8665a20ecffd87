/*
 * Holds a user's profile as data classes that Gson can fill from JSON and that Android can pass
 * around as Parcelable objects. Each type writes its own fields in writeToParcel, and its CREATOR
 * reads them back in exactly the same order, so the two sides must always change together. Lists
 * are written as a count followed by each element. Nullable objects are written as a 0/1 flag
 * followed by the object only when the flag is 1. A secondary constructor builds a reduced
 * UserInfo from a User.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import kotlinx.parcelize.parcelableCreator
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.util.ext.parseDate

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and fields
 * absent from the source data keep these values. For example, language falls back to "uk".
 * deliveryAddresses, recipients and personalOffersUnread are var and can be replaced after
 * construction.
 */
data class UserInfo(
    val id: Int = 0,
    val firstName: String = "",
    val secondName: String = "",
    val lastName: String = "",
    val title: String = "",
    val email: String = "",
    val emailStatus: String = "",
    val language: String = "uk",
    val loginPhone: String = "",
    val phones: List<Phone> = emptyList(),
    var deliveryAddresses: List<DeliveryAddress> = emptyList(),
    var recipients: List<DeliveryRecipient> = emptyList(),
    val programLoyalty: ProgramLoyalty? = null,
    val details: List<Detail> = emptyList(),
    @SerializedName("premium_sub_v2")
    val premiumSubscription: PremiumSubscription? = null,
    val socialAccounts: List<SocialAccount> = emptyList(),
    val systemDetails: List<SystemDetail> = emptyList(),
    var personalOffersUnread:Int = 0
) : Parcelable {

    /**
     * Copies identity, language, phones, addresses and recipients from the User. email,
     * emailStatus, loginPhone, premiumSubscription and socialAccounts keep their defaults, so
     * user.email reaches this object only through the EMAIL record built below.
     */
    constructor(user: User) : this(
        id = user.id,
        firstName = user.firstName,
        secondName = user.secondName,
        lastName = user.lastName,
        title = user.title,
        language = user.language,
        phones = user.phones,
        deliveryAddresses = user.deliveryAddresses,
        recipients = user.recipients,
        programLoyalty = user.programLoyalty?.let {
            // The arguments are positional and follow ProgramLoyalty's parameter order. The second
            // one fills inBlackList, so a converted loyalty block always has inBlackList set to
            // false.
            ProgramLoyalty(it.active, false, it.contactBonusAmount, it.loyaltyAccepted, it.existVerifyPhones, it.contactBonusCharge, it.goldBonuses)
        },
        details = listOf(
            Detail(
                records = listOf(
                    Detail.Record(
                        type = Detail.Record.Type.TITLE,
                        userTitle = Detail.Record.UserTitle(user.firstName, user.lastName)
                    ),
                    Detail.Record(
                        type = Detail.Record.Type.EMAIL,
                        userEmail = user.email
                    ),
                    Detail.Record(
                        type = Detail.Record.Type.PHONES,
                        phones = user.phones
                    ),
                    Detail.Record(type = Detail.Record.Type.ADDRESSES)
                )
            )
        ),
        systemDetails = user.systemDetails.map { SystemDetail(it.userDetailId, it.value) }
    )

    /**
     * Groups Records under an id and an optional title. Its Parcel layout is id, title, then a
     * record count followed by each record.
     */
    data class Detail(
        val id: Int = 0,
        val title: String? = "",
        val records: List<Record> = listOf()
    ) : Parcelable {
        // Mutable holder whose fields are all defaulted, so a record built for one type only sets
        // the fields it needs, as the User constructor does with TITLE, EMAIL, PHONES and
        // ADDRESSES. The JSON key "value" maps to the Boolean isValue. In the Parcel, type and
        // pendingEmail carry presence flags, while nested non-null objects such as userTitle and
        // date are written inline.
        data class Record(
            val type: Type? = null,
            var title: String = "",
            var name: String = "",
            var editableType: String = "",
            var passwordCheckRequired: Boolean = false,
            var values: List<Value> = ArrayList(),
            var phones: List<Phone> = ArrayList(),
            @SerializedName("value") var isValue: Boolean = false,
            var userTitle: UserTitle = UserTitle("", ""),
            var userEmail: String = "",
            var pendingEmail: PendingEmail? = null,
            var selectedId: Int = 0,
            var date: Date = Date(),
            var textValue: String? = null,
            var addresses: List<Address> = ArrayList()
        ) : Parcelable {
            enum class Type {
                @SerializedName("title") TITLE,
                @SerializedName("email") EMAIL,
                @SerializedName("phones") PHONES,
                @SerializedName("addresses") ADDRESSES,
                @SerializedName("user_language") USER_LANGUAGE,
                @SerializedName("RadioButtonGroup") RADIO_BUTTON_GROUP,
                @SerializedName("ComboBox") COMBO_BOX,
                @SerializedName("CheckBoxGroup") CHECK_BOX_GROUP,
                @SerializedName("DateWithoutYear") DATE_WITHOUT_YEAR,
                @SerializedName("CheckBox") CHECK_BOX,
                @SerializedName("block_ads") BLOCK_ADS
            }

            /**
             * Keeps month 1-based, as it arrives in data, and exposes Calendar's 0-based month
             * through correctMonth. Because month is a constructor property, it takes part in
             * equals and copy like day and year.
             */
            data class Date(
                val day: Int = 0,
                private var month: Int = 1,
                val year: Int = 0
            ) : Parcelable {
                /**
                 * Only month and year are checked. The default Date(0, 1, 0) is invalid because
                 * year is 0, while a day of 0 still passes.
                 */
                fun isValid() = month > 0 && year > 0

                fun toCalendar(): Calendar {
                    // Starts from the current moment, so hour, minute, second and millisecond keep
                    // the present time-of-day values. Calendar is lenient by default, so a day
                    // past the month's end rolls into the next month, and day 0 becomes the last
                    // day of the previous month.
                    return Calendar.getInstance().apply {
                        set(Calendar.DAY_OF_MONTH, day)
                        set(Calendar.MONTH, correctMonth)
                        set(Calendar.YEAR, year)
                    }
                }

                /**
                 * Has no backing field and converts on every access. Stored month 3 reads as 2,
                 * which is March on Calendar's 0-based scale.
                 */
                var correctMonth
                    get() = month - 1
                    set(value) {
                        // Setting correctMonth to Calendar.JANUARY, which is 0, stores month 1.
                        month = value + 1
                    }

                override fun describeContents() = 0

                /**
                 * Writes three ints in the order day, month, year; CREATOR reads the same three
                 * ints in that order.
                 */
                override fun writeToParcel(out: Parcel, flags: Int) {
                    out.writeInt(day)
                    out.writeInt(month)
                    out.writeInt(year)
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<Date> = object : Parcelable.Creator<Date> {
                        override fun createFromParcel(parcel: Parcel) =
                            Date(
                                day = parcel.readInt(),
                                month = parcel.readInt(),
                                year = parcel.readInt()
                            )

                        override fun newArray(size: Int): Array<Date?> = arrayOfNulls(size)

                    }
                }
            }

            /**
             * firstName is non-null and is read back with !!, while lastName may be null.
             * Parcel.writeString and readString keep a null string as null.
             */
            data class UserTitle(
                val firstName: String = "",
                val lastName: String? = null
            ) : Parcelable {
                override fun describeContents() = 0

                override fun writeToParcel(out: Parcel, flags: Int) {
                    out.writeString(firstName)
                    out.writeString(lastName)
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<UserTitle> = object : Parcelable.Creator<UserTitle> {
                        override fun createFromParcel(parcel: Parcel) = UserTitle(
                            firstName = parcel.readString()!!,
                            lastName = parcel.readString()
                        )

                        override fun newArray(size: Int): Array<UserTitle?> = arrayOfNulls(size)

                    }
                }
            }

            /**
             * Booleans travel as ints, 1 or 0, and any nonzero int reads back as true. The JSON
             * key "selected" fills isSelected.
             */
            data class Value(
                val id: Int = 0,
                val name: String = "",
                val title: String = "",
                val isConfirmed: Boolean = false,
                @SerializedName("selected")
                var isSelected: Boolean = false
            ) : Parcelable {

                override fun describeContents() = 0

                override fun writeToParcel(out: Parcel, flags: Int) {
                    out.writeInt(id)
                    out.writeString(name)
                    out.writeString(title)
                    out.writeInt(if (isConfirmed) 1 else 0)
                    out.writeInt(if (isSelected) 1 else 0)
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<Value> = object : Parcelable.Creator<Value> {
                        override fun createFromParcel(parcel: Parcel) = Value(
                            id = parcel.readInt(),
                            name = parcel.readString()!!,
                            title = parcel.readString()!!,
                            isConfirmed = parcel.readInt() != 0,
                            isSelected = parcel.readInt() != 0
                        )

                        override fun newArray(size: Int) = arrayOfNulls<Value>(size)
                    }
                }
            }

            /**
             * expire is written with writeSerializable, which works because java.util.Date is
             * Serializable. Reading it back requires a cast.
             */
            data class PendingEmail(
                val value: String = "",
                val expire: java.util.Date = java.util.Date()
            ) : Parcelable {

                override fun describeContents() = 0

                override fun writeToParcel(out: Parcel, flags: Int) {
                    out.writeString(value)
                    out.writeSerializable(expire)
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<PendingEmail> = object : Parcelable.Creator<PendingEmail> {
                        override fun createFromParcel(parcel: Parcel) = PendingEmail(
                            value = parcel.readString()!!,
                            expire = parcel.readSerializable() as java.util.Date
                        )

                        override fun newArray(size: Int) = arrayOfNulls<PendingEmail>(size)
                    }
                }
            }


            override fun describeContents() = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                // Presence flag for the nullable type. The enum name follows only when the flag is
                // 1, and the reader checks the same flag before calling Type.valueOf.
                out.writeInt(type?.let {
                    1
                } ?: 0)

                type?.let { out.writeString(it.name) }
                out.writeString(title)
                out.writeString(name)
                out.writeString(editableType)
                out.writeInt(if (passwordCheckRequired) 1 else 0)
                // Each list is written as its size followed by every element's own writeToParcel.
                // The reader uses the size as a repeat count, so the two must stay in step.
                out.writeInt(values.size)
                values.forEach { value -> value.writeToParcel(out, flags) }
                out.writeInt(phones.size)
                phones.forEach { phone -> phone.writeToParcel(out, flags) }
                out.writeInt(if (isValue) 1 else 0)
                // userTitle and date are non-null, so they are written inline without a flag.
                // Their CREATORs are called directly at the matching positions when reading.
                userTitle.writeToParcel(out, flags)
                out.writeString(userEmail)

                // Same 0/1 flag scheme as type. The PendingEmail body follows only when the flag
                // is 1.
                out.writeInt(pendingEmail?.let {
                    1
                } ?: 0)

                pendingEmail?.let { pendingEmail ->
                    pendingEmail.writeToParcel(out, flags)
                }

                out.writeInt(selectedId)
                date.writeToParcel(out, flags)
                out.writeString(textValue)
                // Copies addresses into an ArrayList because writeSerializable needs a
                // Serializable container, and Address elements must be Serializable as well. The
                // reader casts the result back to ArrayList<Address>.
                out.writeSerializable(ArrayList(addresses))
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<Record> {
                    // Reads fields in the same order writeToParcel wrote them. Strings written
                    // from non-null fields are read with !!, while textValue stays nullable.
                    override fun createFromParcel(parcel: Parcel) = Record(
                        type = if (parcel.readInt() != 0) {
                            Type.valueOf(parcel.readString()!!)
                        } else {
                            null
                        },
                        title = parcel.readString()!!,
                        name = parcel.readString()!!,
                        editableType = parcel.readString()!!,
                        passwordCheckRequired = parcel.readInt() != 0,
                        values = mutableListOf<Value>().apply {
                            // Consumes the count written by writeToParcel, then reads that many
                            // Value entries. A count of 0 yields an empty list.
                            repeat(parcel.readInt()) {
                                add(Value.CREATOR.createFromParcel(parcel))
                            }
                        },
                        phones = mutableListOf<Phone>().apply {
                            repeat(parcel.readInt()) {
                                add(Phone.CREATOR.createFromParcel(parcel))
                            }
                        },
                        isValue = parcel.readInt() != 0,
                        userTitle = UserTitle.CREATOR.createFromParcel(parcel),
                        userEmail = parcel.readString()!!,
                        pendingEmail = if (parcel.readInt() != 0) PendingEmail.CREATOR.createFromParcel(parcel) else null,
                        selectedId = parcel.readInt(),
                        date = Date.CREATOR.createFromParcel(parcel),
                        textValue = parcel.readString(),
                        addresses = parcel.readSerializable() as ArrayList<Address>
                    )

                    override fun newArray(size: Int): Array<Record?> = arrayOfNulls(size)
                }

                /**
                 * NAME_USER_LANGUAGE has the same text as Detail.DETAIL_RECORD_USER_LANGUAGE and
                 * as the serialized name of Type.USER_LANGUAGE.
                 */
                const val NAME_EMAIL = "email"
                const val NAME_NO_BANK_CARDS = "no_bank_cards"
                const val NAME_USER_LANGUAGE = "user_language"
                const val NAME_BIRTHDAY = "66"
                const val NAME_SEX = "80"
                const val NAME_PETS = "108"
                const val NAME_E_CHECKS = "receive_electronic_receipt"

                const val NAME_CHILDREN = "300"
                const val NAME_CAR = "193"
                const val NAME_CAR_VIN = "322"
                const val NAME_COMPANY = "206"
            }
        }


        override fun describeContents() = 0

        // Writes records in list order, so the reader rebuilds them in that same order.
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(id)
            out.writeString(title)
            out.writeInt(records.size)
            records.forEach { detail -> detail.writeToParcel(out, flags) }
        }

        companion object {
            const val DETAIL_RECORD_USER_LANGUAGE = "user_language"
            const val DETAIL_NO_BANK_CARDS = "no_bank_cards"
            const val DETAIL_RECORD_BLOCK_ADS = "block_ads"


            const val DETAIL_RECORD_USER_LANGUAGE_RU_ID = 135
            const val DETAIL_RECORD_USER_LANGUAGE_UK_ID = 142
            const val DETAIL_RECORD_USER_LANGUAGE_PL_ID = 150

            const val BIRTHDAY_ID = 59

            const val SEX_ID = 73
            const val PETS_ID = 101
            const val CHILDREN_ID = 294
            const val CAR_ID = 186
            const val COMPANY_ID = 212
            const val HOBBY_ID = 222
            const val LANGUAGE_ID = 218
            const val E_CHECKS_ID = 11

            const val BANK_CARDS_ID = 315

            @JvmField
            val CREATOR = object : Parcelable.Creator<Detail> {
                // title is nullable, so it is read without !!. The record count read here drives
                // how many Record entries are parsed.
                override fun createFromParcel(parcel: Parcel) = Detail(
                    id = parcel.readInt(),
                    title = parcel.readString(),
                    records = mutableListOf<Record>().apply {
                        repeat(parcel.readInt()) {
                            add(Record.CREATOR.createFromParcel(parcel))
                        }
                    }
                )

                override fun newArray(size: Int): Array<Detail?> = arrayOfNulls(size)
            }
        }
    }

    data class ProgramLoyalty(
        val active: Boolean = false,
        val inBlackList: Boolean = false,
        val contactBonusAmount: Int = 0,
        val loyaltyAccepted: Boolean = false,
        val existVerifyPhones: Boolean = false,
        val contactBonusCharge: Int = 0,
        val goldBonuses: Int = 0
    ) : Parcelable {
        /**
         * True only when both loyaltyAccepted and existVerifyPhones are true. active plays no
         * part, so active = false with both flags true still counts as activated.
         */
        val isActivated: Boolean
            get() = loyaltyAccepted && existVerifyPhones

        override fun describeContents() = 0

        /**
         * Writes seven ints, one per field in declaration order, with booleans stored as 1 or 0.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (active) 1 else 0)
            out.writeInt(if (inBlackList) 1 else 0)
            out.writeInt(contactBonusAmount)
            out.writeInt(if (loyaltyAccepted) 1 else 0)
            out.writeInt(if (existVerifyPhones) 1 else 0)
            out.writeInt(contactBonusCharge)
            out.writeInt(goldBonuses)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ProgramLoyalty> {
                override fun createFromParcel(parcel: Parcel) = ProgramLoyalty(
                    active = parcel.readInt() != 0,
                    inBlackList = parcel.readInt() != 0,
                    contactBonusAmount = parcel.readInt(),
                    loyaltyAccepted = parcel.readInt() != 0,
                    existVerifyPhones = parcel.readInt() != 0,
                    contactBonusCharge = parcel.readInt(),
                    goldBonuses = parcel.readInt()
                )

                override fun newArray(size: Int): Array<ProgramLoyalty?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * The parameters have no defaults, so a SocialAccount always needs both values. The JSON key
     * "is_binded" fills bound.
     */
    data class SocialAccount(
        val social: String,
        @SerializedName("is_binded")
        val bound: Boolean
    ) : Parcelable {
        companion object {
            /**
             * Values that social can be compared against.
             */
            const val FACEBOOK = "facebook"
            const val GOOGLE = "google"

            @JvmField
            val CREATOR = object : Parcelable.Creator<SocialAccount> {
                override fun createFromParcel(parcel: Parcel) = SocialAccount(
                    social = parcel.readString()!!,
                    bound = parcel.readInt() != 0
                )

                override fun newArray(size: Int): Array<SocialAccount?> = arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(social)
            out.writeInt(if (bound) 1 else 0)
        }
    }

    data class SystemDetail(
        val userDetailId: Int,
        val value: String
    ) : Parcelable {
        /**
         * Parses value with the ISO-like pattern below on every access; nothing is cached. The
         * type is nullable, so callers must handle a missing result.
         */
        val actionAt: java.util.Date?
            get() = value.parseDate(SYSTEM_DETAIL_DATE_FORMAT)

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(userDetailId)
            out.writeString(value)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SystemDetail> {
                override fun createFromParcel(parcel: Parcel) = SystemDetail(
                    userDetailId = parcel.readInt(),
                    value = parcel.readString()!!
                )

                override fun newArray(size: Int): Array<SystemDetail?> = arrayOfNulls(size)
            }

            private const val SYSTEM_DETAIL_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"

        }
    }

    override fun describeContents() = 0

    /**
     * Field order here must match createFromParcel exactly: scalar strings first, then counted
     * lists, then flagged nullable objects, then the unread counter. A mismatch shifts every later
     * read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(id)
        writeString(firstName)
        writeString(secondName)
        writeString(lastName)
        writeString(title)
        writeString(email)
        writeString(emailStatus)
        writeString(language)
        writeString(loginPhone)

        writeInt(phones.size)
        phones.forEach { phone -> phone.writeToParcel(out, flags) }

        writeInt(deliveryAddresses.size)
        deliveryAddresses.forEach { address -> address.writeToParcel(out, flags) }

        writeInt(recipients.size)
        recipients.forEach { r -> r.writeToParcel(out, flags) }

        // A val property, so the null check smart-casts programLoyalty for the call below. The
        // flag 0 or 1 tells the reader whether a body follows.
        if (programLoyalty == null) {
            writeInt(0)
        } else {
            writeInt(1)
            programLoyalty.writeToParcel(out, flags)
        }

        writeInt(details.size)
        details.forEach { detail -> detail.writeToParcel(out, flags) }

        // PremiumSubscription writes its own body. The reader rebuilds it through
        // parcelableCreator, so both sides depend on that class's Parcelable implementation.
        if (premiumSubscription == null) {
            writeInt(0)
        } else {
            writeInt(1)
            premiumSubscription.writeToParcel(out, flags)
        }

        writeInt(socialAccounts.size)
        socialAccounts.forEach { account -> account.writeToParcel(out, flags) }

        writeInt(systemDetails.size)
        systemDetails.forEach { systemDetail -> systemDetail.writeToParcel(out, flags) }

        // Written last; createFromParcel reads it last, after the system details.
        writeInt(personalOffersUnread)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserInfo> {

            override fun createFromParcel(parcel: Parcel): UserInfo = with(parcel) {
                // Kotlin evaluates named arguments in the order they appear at the call site, so
                // the order of this argument list is the order of the reads. Reordering arguments
                // would desynchronise the stream. programLoyalty and premiumSubscription each read
                // a 0/1 flag before deciding whether to parse a body. The premiumSubscription body
                // comes from the CREATOR that parcelableCreator finds for PremiumSubscription.
                return UserInfo(
                    id = readInt(),
                    firstName = readString()!!,
                    secondName = readString()!!,
                    lastName = readString()!!,
                    title = readString()!!,
                    email = readString()!!,
                    emailStatus = readString()!!,
                    language = readString()!!,
                    loginPhone = readString()!!,
                    phones = mutableListOf<Phone>().apply {
                        // Reads the phone count, then that many phones. The count is read inside
                        // apply, right before the elements it governs.
                        repeat(readInt()) {
                            add(Phone.CREATOR.createFromParcel(parcel))
                        }
                    },
                    deliveryAddresses = mutableListOf<DeliveryAddress>().apply {
                        // Same count-then-elements pattern, with each address delegated to
                        // DeliveryAddress.CREATOR.
                        repeat(readInt()) {
                            add(DeliveryAddress.CREATOR.createFromParcel(parcel))
                        }
                    },
                    recipients = mutableListOf<DeliveryRecipient>().apply {
                        repeat(readInt()) {
                            add(DeliveryRecipient.CREATOR.createFromParcel(parcel))
                        }
                    },
                    programLoyalty = if (parcel.readInt() == 0) null else ProgramLoyalty.CREATOR
                        .createFromParcel(parcel),
                    details = mutableListOf<Detail>().apply {
                        // Each Detail in turn reads its own id, title and nested records, so an
                        // error inside a Record shifts everything that follows, including the
                        // loyalty-independent fields after it.
                        repeat(readInt()) {
                            add(Detail.CREATOR.createFromParcel(parcel))
                        }
                    },
                    premiumSubscription = if (readInt() == 0) null
                    else parcelableCreator<PremiumSubscription>().createFromParcel(parcel),
                    socialAccounts = mutableListOf<SocialAccount>().apply {
                        repeat(readInt()) {
                            add(SocialAccount.CREATOR.createFromParcel(parcel))
                        }
                    },
                    systemDetails = mutableListOf<SystemDetail>().apply {
                        repeat(readInt()) {
                            add(SystemDetail.CREATOR.createFromParcel(parcel))
                        }
                    },
                    personalOffersUnread = readInt()
                )
            }

            // Returns an array of nulls of the requested size, as Parcelable.Creator expects for
            // array unparceling.
            override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
        }

    }
}
