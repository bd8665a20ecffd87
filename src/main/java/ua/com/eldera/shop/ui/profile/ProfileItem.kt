/*
 * Models the rows of a profile screen list as a closed set of item kinds. Each kind reports a
 * layout resource as its view type and answers the two comparisons that ListItem2 requires. In
 * every subclass, isSameItem compares displayed field values, while hasSameContent checks only the
 * subclass, except in InfoItem, where it also compares itemId. Every subclass except LogoutItem
 * also overrides equals, hashCode and toString over its constructor fields, keeping equality and
 * hashing consistent.
 */
package ua.com.eldera.shop.ui.profile

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.Text
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * Being sealed, a when over ProfileItem can be exhaustive without an else branch, so adding a
 * subclass forces those branches to handle it.
 */
sealed class ProfileItem : ListItem2 {

    class AccountItem(
        val fullName: String,
        val phone: String,
        val email: String,
        val emailStatus: String,
        val newEmail: String?,
        val confirmNewEmailSent: Boolean
    ) : ProfileItem() {
        override fun isSameItem(other: ListItem2): Boolean {
            // Returns true only when all six fields match, so flipping just confirmNewEmailSent
            // from false to true makes this false.
            return other is AccountItem && fullName == other.fullName && phone == other.phone && email == other.email
                    && emailStatus == other.emailStatus && newEmail == other.newEmail
                    && confirmNewEmailSent == other.confirmNewEmailSent
        }

        override fun hasSameContent(other: ListItem2): Boolean {
            // Any two AccountItem instances count as the same content, whatever their fields hold.
            return other is AccountItem
        }

        /**
         * The getter reads layoutId on each call, after construction has run, so layoutId being
         * declared below is not a problem; a stored initializer here would read it before it is
         * set.
         */
        override val type: Int get() = layoutId

        private val layoutId = R.layout.item_profile_account_header

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AccountItem) return false

            if (fullName != other.fullName) return false
            if (phone != other.phone) return false
            if (email != other.email) return false
            if (emailStatus != other.emailStatus) return false
            if (newEmail != other.newEmail) return false
            if (confirmNewEmailSent != other.confirmNewEmailSent) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the same six fields that equals checks, multiplying by 31 at each step; a
            // null newEmail contributes 0.
            var result = fullName.hashCode()
            result = 31 * result + phone.hashCode()
            result = 31 * result + email.hashCode()
            result = 31 * result + emailStatus.hashCode()
            result = 31 * result + (newEmail?.hashCode() ?: 0)
            result = 31 * result + confirmNewEmailSent.hashCode()
            return result
        }

        override fun toString(): String {
            return "Account(" +
                    "fullName=$fullName, " +
                    "phone=$phone, " +
                    "email=$email, " +
                    "emailStatus=$emailStatus, " +
                    "newEmail=$newEmail, " +
                    "confirmNewEmailSent=$confirmNewEmailSent" +
                    ")"
        }
    }

    class LogoutItem : ProfileItem() {
        /**
         * Returns true for any other item, even one of a different subclass, while hasSameContent
         * below still requires a LogoutItem.
         */
        override fun isSameItem(other: ListItem2) = true

        override fun hasSameContent(other: ListItem2) = other is LogoutItem

        /**
         * LogoutItem has no equals override, so two separate instances are equal only if they are
         * the same object.
         */
        override val type: Int get() = layoutId

        private val layoutId = R.layout.item_profile_sign_out
    }

    class ContactsItem(val phone: List<String>, val email: String) : ProfileItem() {
        /**
         * List equality compares phone numbers element by element in order, so ["1","2"] and
         * ["2","1"] do not match.
         */
        override fun isSameItem(other: ListItem2) = other is ContactsItem &&
                phone == other.phone && email == other.email

        override fun hasSameContent(other: ListItem2) = other is ContactsItem

        override val type: Int get() = layoutId

        private val layoutId = R.layout.item_profile_contact

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ContactsItem) return false

            if (phone != other.phone) return false
            if (email != other.email) return false

            return true
        }

        override fun hashCode(): Int {
            var result = phone.hashCode()
            result = 31 * result + email.hashCode()
            return result
        }

        override fun toString(): String {
            return "Contacts(phone=$phone, email=$email)"
        }
    }

    class DeliveryAddressItem(val deliveryAddress: DeliveryAddress?) : ProfileItem() {
        /**
         * A null address matches another null, so two rows without an address compare as the same
         * item.
         */
        override fun isSameItem(other: ListItem2) = other is DeliveryAddressItem &&
                deliveryAddress == other.deliveryAddress

        override fun hasSameContent(other: ListItem2) = other is DeliveryAddressItem

        override val type: Int get() = layoutId

        private val layoutId = R.layout.item_profile_delivery_address

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DeliveryAddressItem) return false
            return deliveryAddress == other.deliveryAddress
        }

        override fun hashCode(): Int {
            // A null address hashes to 0, which agrees with equals treating two nulls as equal.
            return deliveryAddress?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "DeliveryAddresses(deliveryAddress=$deliveryAddress)"
        }
    }

    class InfoItem(val itemId: Int, val title: Text, val values: String?) : ProfileItem() {
        /**
         * Only values is compared here; itemId and title are ignored. For example, rows with
         * itemId 1 and itemId 2 that both have null values return true.
         */
        override fun isSameItem(other: ListItem2) = other is InfoItem && values == other.values

        /**
         * Unlike the other subclasses, this check also needs matching itemId, so the same example
         * of itemId 1 and 2 returns false.
         */
        override fun hasSameContent(other: ListItem2) = other is InfoItem && itemId == other.itemId

        override val type: Int get() = layoutId

        private val layoutId = R.layout.item_profile_info

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InfoItem) return false

            if (itemId != other.itemId) return false
            if (title != other.title) return false
            if (values != other.values) return false

            return true
        }

        override fun hashCode(): Int {
            // The hash starts from itemId itself and then folds in title, plus values, or 0 when
            // values is null.
            var result = itemId
            result = 31 * result + title.hashCode()
            result = 31 * result + (values?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Info(id=$itemId, title=$title, values=$values)"
        }
    }

    class PersonalInfoItem(
        val sex: SessionData.Detail.Record?,
        val birthday: SessionData.Detail.Record?,
        val language: SessionData.Detail.Record?
    ) : ProfileItem() {
        /**
         * All three records are nullable and are compared with ==, so a null matches only another
         * null.
         */
        override fun isSameItem(other: ListItem2) = other is PersonalInfoItem && sex == other.sex
                && birthday == other.birthday && language == other.language

        override fun hasSameContent(other: ListItem2) = other is PersonalInfoItem

        override val type: Int get() = layoutId

        private val layoutId = R.layout.item_profile_sex_birthday_language

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PersonalInfoItem) return false

            if (sex != other.sex) return false
            if (birthday != other.birthday) return false
            if (language != other.language) return false

            return true
        }

        override fun hashCode(): Int {
            // Each null record contributes 0 before the multiply-by-31 step, matching how equals
            // treats nulls.
            var result = sex?.hashCode() ?: 0
            result = 31 * result + (birthday?.hashCode() ?: 0)
            result = 31 * result + (language?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "PersonalInfo(sex=$sex, birthday=$birthday, language=$language)"
        }
    }

    class DeliveryRecipientItem(val deliveryRecipient: DeliveryRecipient?) : ProfileItem() {
        /**
         * As with delivery addresses, two rows with a null recipient compare as the same item.
         */
        override fun isSameItem(other: ListItem2) = other is DeliveryRecipientItem &&
                deliveryRecipient == other.deliveryRecipient

        override fun hasSameContent(other: ListItem2) = other is DeliveryRecipientItem

        override val type: Int get() = layoutId

        private val layoutId = R.layout.item_profile_delivery_recipient

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DeliveryRecipientItem) return false
            return deliveryRecipient == other.deliveryRecipient
        }

        override fun hashCode(): Int {
            // A null recipient hashes to 0, consistent with equals treating two nulls as equal.
            return deliveryRecipient?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Recipients(deliveryRecipient=$deliveryRecipient)"
        }
    }
}
