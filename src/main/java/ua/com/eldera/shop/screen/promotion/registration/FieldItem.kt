/*
 * Describes the rows of a promotion registration form as one sealed hierarchy. Each subclass
 * passes a fixed Type to the base constructor, and most carry the form field, its current value
 * and an optional error string resource.
 */
package ua.com.eldera.shop.screen.promotion.registration

import androidx.annotation.StringRes
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Promotion

sealed class FieldItem(val type: Type) {
    /**
     * There is exactly one constant per subclass below, so reading type tells rows apart without
     * type checks.
     */
    enum class Type {
        ORDER_INPUT,
        CONTACT_DATA_HEADER,
        USER_NAME_INPUT,
        EMAIL_INPUT,
        PHONE_INPUT,
        INPUT,
        CHECK_BOX,
        CITY,
        PICKUP,
        MODEL,
        SUBMIT
    }

    /**
     * A null errorRes means the row carries no error message.
     */
    data class OrderInput(val field: Promotion.RegistrationInfo.Field, val value: String, @StringRes val errorRes: Int?) : FieldItem(Type.ORDER_INPUT)
    /**
     * This is a plain class rather than a data class, so two separate headers never compare equal.
     */
    class ContactDataHeader : FieldItem(Type.CONTACT_DATA_HEADER)
    data class UserNameInput(val field: Promotion.RegistrationInfo.Field, val value: String, @StringRes val errorRes: Int?) : FieldItem(Type.USER_NAME_INPUT)
    data class EmailInput(val field: Promotion.RegistrationInfo.Field, val value: String, val enabled: Boolean, @StringRes val errorRes: Int?) :
        FieldItem(Type.EMAIL_INPUT)

    data class PhoneInput(val field: Promotion.RegistrationInfo.Field, val value: String, val hints: List<String>, @StringRes val errorRes: Int?) :
        FieldItem(Type.PHONE_INPUT)

    /**
     * Unlike its siblings, this row holds no Field; it uses a name and title as strings and a
     * Boolean error flag.
     */
    data class Input(val fieldName: String, val title: String, val value: String, val error: Boolean) : FieldItem(Type.INPUT)
    data class CheckBox(val field: Promotion.RegistrationInfo.Field, val value: Boolean) : FieldItem(Type.CHECK_BOX)
    data class City(val field: Promotion.RegistrationInfo.Field, val value: LocalityAddress?, @StringRes val errorRes: Int?) : FieldItem(Type.CITY)
    data class Pickup(
        val field: Promotion.RegistrationInfo.Field,
        val pickupsHints: List<String>,
        val chosenPickupTitle: String?,
        val enabled: Boolean,
        @StringRes val errorRes: Int?
    ) : FieldItem(Type.PICKUP)

    data class Model(
        val field: Promotion.RegistrationInfo.Field,
        val offersHints: List<String>,
        val chosenOfferTitle: String?,
        @StringRes val errorRes: Int?
    ) : FieldItem(Type.MODEL)

    /**
     * Submit holds only the showRules flag.
     */
    data class Submit(val showRules: Boolean) : FieldItem(Type.SUBMIT)
}
