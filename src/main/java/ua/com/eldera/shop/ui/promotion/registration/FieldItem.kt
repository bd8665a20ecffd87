/*
 * Describes the rows of a promotion registration form as a sealed hierarchy in which every
 * subclass passes a fixed Type to the base constructor, so a consumer can dispatch on type to
 * choose a row view. There are two parallel sets of classes: short-named rows, and *Item rows
 * whose extra getters expose their constructor values under the short names. Both sets share the
 * same Type values, so type alone cannot tell, say, Input from InputItem. Reading a row's values
 * needs the concrete class.
 */
package ua.com.eldera.shop.ui.promotion.registration

import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Promotion

sealed class FieldItem(
    val type: Type
) {
    /**
     * There are eleven row kinds, and each value is used by exactly two classes, one from each
     * set; for example, PHONE_INPUT is used by PhoneInput and PhoneItem.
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
     * errorRes is nullable, so a row can carry a value with no error resource attached.
     */
    data class OrderInput(
        val field: Promotion.RegistrationInfo.Field,
        val value: String,
        val errorRes: Int?
    ) : FieldItem(Type.ORDER_INPUT)

    /**
     * This is not a data class and holds no state, so equals falls back to identity and two header
     * instances are never equal.
     */
    class ContactDataHeaderItem : FieldItem(Type.CONTACT_DATA_HEADER)

    data class UserNameInput(
        val field: Promotion.RegistrationInfo.Field,
        val value: String,
        val errorRes: Int?
    ) : FieldItem(Type.USER_NAME_INPUT)

    data class EmailInput(
        val field: Promotion.RegistrationInfo.Field,
        val value: String,
        val enabled: Boolean,
        val errorRes: Int?
    ) : FieldItem(Type.EMAIL_INPUT)

    data class PhoneInput(
        val field: Promotion.RegistrationInfo.Field,
        val value: String,
        val hints: List<String>,
        val errorRes: Int?
    ) : FieldItem(Type.PHONE_INPUT)

    /**
     * Unlike the other inputs, it carries a plain name and title with a Boolean error flag instead
     * of a Field and an error resource.
     */
    data class Input(
        val fieldName: String,
        val title: String,
        val value: String,
        val error: Boolean
    ) : FieldItem(Type.INPUT)

    data class CheckBox(
        val field: Promotion.RegistrationInfo.Field,
        val value: Boolean
    ) : FieldItem(Type.CHECK_BOX)

    data class City(
        val field: Promotion.RegistrationInfo.Field,
        val value: LocalityAddress?,
        val errorRes: Int?
    ) : FieldItem(Type.CITY)

    /**
     * chosenPickupTitle may be null here, whereas PickupItem's matching getter always returns a
     * non-null String.
     */
    data class Pickup(
        val field: Promotion.RegistrationInfo.Field,
        val pickupsHints: List<String>,
        val chosenPickupTitle: String?,
        val enabled: Boolean,
        val errorRes: Int?
    ) : FieldItem(Type.PICKUP)

    data class Model(
        val field: Promotion.RegistrationInfo.Field,
        val offersHints: List<String>,
        val chosenOfferTitle: String?,
        val errorRes: Int?
    ) : FieldItem(Type.MODEL)

    data class Submit(
        val showRules: Boolean
    ) : FieldItem(Type.SUBMIT)

    // The view model's form items: constructed with the view model's argument names and read by
    // RegistrationFieldsAdapter under the names below.

    data class InputItem(
        val fieldName: String,
        val inputTitle: String,
        val inputValue: String,
        val isError: Boolean
    ) : FieldItem(Type.INPUT) {
        // These are body properties, not constructor parameters, so they take no part in the data
        // class's equals, hashCode, copy or component functions; two items compare by inputTitle
        // and inputValue.
        val title get() = inputTitle
        val value get() = inputValue
    }

    data class PhoneItem(
        val phoneFieldInfo: Promotion.RegistrationInfo.Field,
        val phoneValue: String,
        val phones: List<String>,
        val errorRes: Int?
    ) : FieldItem(Type.PHONE_INPUT) {
        val field get() = phoneFieldInfo
        val value get() = phoneValue
        val hints get() = phones
    }

    data class EmailItem(
        val emailFieldInfo: Promotion.RegistrationInfo.Field,
        val emailValue: String,
        val isEmailEditable: Boolean,
        val errorRes: Int?
    ) : FieldItem(Type.EMAIL_INPUT) {
        val field get() = emailFieldInfo
        val value get() = emailValue
        val isEnabled get() = isEmailEditable
    }

    data class UserNameItem(
        val userNameInfo: Promotion.RegistrationInfo.Field,
        val userNameValue: String,
        val errorRes: Int?
    ) : FieldItem(Type.USER_NAME_INPUT) {
        val field get() = userNameInfo
        val value get() = userNameValue
    }

    data class OrderInputItem(
        val orderFieldInfo: Promotion.RegistrationInfo.Field,
        val orderNumberValue: String,
        val errorRes: Int?
    ) : FieldItem(Type.ORDER_INPUT) {
        val field get() = orderFieldInfo
        val value get() = orderNumberValue
    }

    data class LocalityItem(
        val localityFieldInfo: Promotion.RegistrationInfo.Field,
        val localityValue: LocalityAddress?,
        val errorRes: Int?
    ) : FieldItem(Type.CITY) {
        val field get() = localityFieldInfo
        /**
         * The locality is exposed as city, not value, so code that reads City.value must read
         * LocalityItem.city instead.
         */
        val city get() = localityValue
    }

    data class PickupItem(
        val pickupFieldInfo: Promotion.RegistrationInfo.Field,
        val pickupsByField: List<String>,
        val pickupValue: String,
        val isPickupEnabled: Boolean,
        val errorRes: Int?
    ) : FieldItem(Type.PICKUP) {
        val field get() = pickupFieldInfo
        val pickupsHints get() = pickupsByField
        val chosenPickupTitle get() = pickupValue
        val isEnabled get() = isPickupEnabled
    }

    data class ModelItem(
        val modelFieldInfo: Promotion.RegistrationInfo.Field,
        val availableModels: List<String>,
        val modelValue: String?,
        val errorRes: Int?
    ) : FieldItem(Type.MODEL) {
        val field get() = modelFieldInfo
        val offersHints get() = availableModels
        val chosenOfferTitle get() = modelValue
    }

    /**
     * Despite its name, inputTitle holds the whole Field, which is exposed as field.
     */
    data class CheckBoxItem(
        val inputTitle: Promotion.RegistrationInfo.Field,
        val isChecked: Boolean
    ) : FieldItem(Type.CHECK_BOX) {
        val field get() = inputTitle
    }

    /**
     * Like ContactDataHeaderItem, it is a plain class, so equality is by identity.
     */
    class HeaderItem : FieldItem(Type.CONTACT_DATA_HEADER)

    /**
     * Plays the same role as Submit, with the rules flag named isShowRules instead of showRules.
     */
    data class SubmitItem(
        val isShowRules: Boolean
    ) : FieldItem(Type.SUBMIT)
}
