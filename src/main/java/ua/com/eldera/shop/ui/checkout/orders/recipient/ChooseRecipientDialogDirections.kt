/*
 * Builds the navigation action that opens the recipients sheet. It packs the recipients and the
 * checked id into a Bundle under the keys ChooseRecipientDialogArgs.fromBundle reads. Two actions
 * with equal recipient contents and the same id are equal.
 */
package ua.com.eldera.shop.ui.checkout.orders.recipient

import android.os.Bundle
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryRecipient

abstract class ChooseRecipientDialogDirections {
    companion object {
        /**
         * Opens the recipients sheet (the checkout recipient graph's dest_choose_recipient_dialog)
         * with the recipients to offer and the id of the one checked.
         */
        fun toChooseRecipient(recipients: Array<DeliveryRecipient>, recipientId: Int): NavDirections =
            ToChooseRecipient(recipients, recipientId)
    }

    private class ToChooseRecipient(
        private val recipients: Array<DeliveryRecipient>,
        private val recipientId: Int,
    ) : NavDirections {
        /**
         * The destination's own id serves as the action id, so navigating with these directions
         * goes straight to that destination.
         */
        override val actionId: Int = R.id.dest_choose_recipient_dialog

        /**
         * A new Bundle is built on every read, so changes to one returned Bundle don't reach the
         * next.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The keys are the names ChooseRecipientDialogArgs reads.
                result.putParcelableArray("recipients", this.recipients)
                result.putInt("recipientId", this.recipientId)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToChooseRecipient) return false

            return recipients.contentEquals(other.recipients) && recipientId == other.recipientId
        }

        /**
         * Hashes the same two parts equals compares, with the array taken by its contents.
         */
        override fun hashCode(): Int = 31 * recipients.contentHashCode() + recipientId

        override fun toString(): String =
            "ToChooseRecipient(recipients=${recipients.contentToString()}, recipientId=$recipientId)"
    }
}
