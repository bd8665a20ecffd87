package ua.com.eldera.shop.ui.promotion.registration

import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Promotion

/**
 * Each subclass passes a fixed Type, so getType tells items apart without checking the instance's
 * class.
 */
sealed class FieldItem(
    private val type: Type
) {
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

    fun getType() = type

    data class OrderInput(
        val field: Promotion.RegistrationInfo.Field,
        val value: String,
        val errorRes: Int?
    ) : FieldItem(Type.ORDER_INPUT)

    /**
     * This is a plain class with no state, so equality is by reference and two header instances
     * never compare equal.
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
     * Unlike the other inputs, it is keyed by a fieldName string and marks errors with a Boolean
     * rather than a message resource.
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
}
