/*
 * Reads the user-exists dialog's two arguments back out of a Bundle and holds them as non-null
 * strings. fromBundle checks login first and then message, and it throws IllegalArgumentException
 * when either key is absent or maps to null, so a partial bundle never yields an instance.
 * Equality and hashing compare both strings.
 */
package ua.com.eldera.shop.ui.promotion.registration

import android.os.Bundle
import androidx.navigation.NavArgs

class UserExistsDialogArgs(val login: String, val message: String) : NavArgs {
    companion object Companion {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UserExistsDialogArgs {
            bundle.classLoader = UserExistsDialogArgs::class.java.classLoader
            val login: String
            if (bundle.containsKey("login")) {
                // A key that is present but holds null is rejected separately from a missing key,
                // so the two cases give different messages.
                login = bundle.getString("login") ?: throw IllegalArgumentException("Argument \"login\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"login\" is missing and does not have an android:defaultValue")
            }
            val message: String
            if (bundle.containsKey("message")) {
                message = bundle.getString("message") ?: throw IllegalArgumentException("Argument \"message\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"message\" is missing and does not have an android:defaultValue")
            }
            return UserExistsDialogArgs(login, message)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is UserExistsDialogArgs) return false

        if (login != other.login) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        var result = login.hashCode()
        // The hash is 31 * login.hashCode() + message.hashCode(), so the order of the two fields
        // matters, and swapping login and message normally changes the result.
        result = 31 * result + message.hashCode()
        return result
    }

    override fun toString(): String = "UserExistsDialogArgs(login=$login, message=$message)"
}
