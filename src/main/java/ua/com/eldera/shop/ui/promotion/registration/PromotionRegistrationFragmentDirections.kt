/*
 * Builds the navigation action that opens the user-exists dialog from promotion registration. The
 * companion factory wraps a login and a message in a private NavDirections with a fixed action id,
 * whose arguments bundle carries both strings. Equality and hashing cover both strings, so two
 * actions with equal values compare equal.
 */
package ua.com.eldera.shop.ui.promotion.registration

import android.os.Bundle
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R

abstract class PromotionRegistrationFragmentDirections private constructor() {
    companion object Actions {
        fun actionToUserExistsDialog(login: String, message: String): NavDirections =
            ActionToUserExistsDialog(login, message)
    }

    private class ActionToUserExistsDialog(private val login: String, private val message: String) :
        NavDirections {
        override val actionId: Int = R.id.action_promotion_registrationFragment_to_userExistsDialog

        /**
         * A new Bundle is built on each read, and its keys must match the ones
         * UserExistsDialogArgs.fromBundle looks up, or that parse throws.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("login", login)
                result.putString("message", message)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || other !is ActionToUserExistsDialog) return false

            if (login != other.login) return false
            if (message != other.message) return false

            return true
        }

        override fun hashCode(): Int {
            var result = login.hashCode()
            result = 31 * result + message.hashCode()
            return result
        }

        override fun toString(): String =
            "ActionPromotionRegistrationFragmentToUserExistsDialog(login=$login, message=$message)"
    }
}
