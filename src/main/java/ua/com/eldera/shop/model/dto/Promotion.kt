/*
 * Models a promotion and its optional registration form as nested data classes. Each class can be
 * passed between Android components either as a Parcelable generated by @Parcelize or as a
 * Serializable.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. The
 * id and image properties are var, so changing them after construction also changes what equals
 * and hashCode return.
 */
@Parcelize
data class Promotion(
    var id: Int = 0,
    val status: String = "",
    val name: String = "",
    val href: String = "",
    val title: String = "",
    val description: String? = null,
    val periodStart: Date? = null,
    val periodEnd: Date? = null,
    var image: String? = null,
    val bigImage: String? = null,
    val withPhotoContest: Boolean = false,
    val withRegistration: Boolean = false,
    val isWinner: Boolean = false,
    val registrationInfo: RegistrationInfo? = null,
    val isTermless: Boolean = false,
    val singleGoods: Boolean = false,
    val overrideCounter: OverrideCounter? = null,
    val hideFilters: List<String>? = null
) : Parcelable, Serializable {

    /**
     * The title property defaults to an empty string but is still declared nullable, so readers
     * must handle both cases.
     */
    @Parcelize
    data class OverrideCounter(
        val title: String? = "",
        val date: Date? = null
    ) : Parcelable, Serializable

    /**
     * Promotion implements Serializable, so every nested type it holds must be Serializable too,
     * or Java serialization of a Promotion fails at runtime.
     */
    @Parcelize
    data class RegistrationInfo(
        val answerTitle: String = "",
        val rulesOfConduct: String = "",
        val fields: List<Field> = emptyList()
    ) : Parcelable, Serializable {
        /**
         * The type property is nullable, so a JSON value that matches no constant in Type comes
         * out as null under Gson.
         */
        @Parcelize
        data class Field(
            val title: String = "",
            val type: Type? = null,
            val name: String = "",
            val preorderOffers: List<PreorderOffer>? = null
        ) : Parcelable, Serializable {
            @Parcelize
            data class PreorderOffer(val id: Int = 0, val title: String = "") : Parcelable, Serializable

            /**
             * The SerializedName strings, not the constant names, are the API values, so renaming a
             * constant alone keeps the wire form.
             */
            enum class Type {
                @SerializedName("order") ORDER,
                @SerializedName("name") NAME,
                @SerializedName("email") EMAIL,
                @SerializedName("phone") PHONE,
                @SerializedName("city") CITY,
                @SerializedName("with_pickups") WITH_PICKUPS,
                @SerializedName("input") INPUT,
                @SerializedName("checkbox") CHECK_BOX,
                @SerializedName("model") MODEL
            }
        }
    }
}
