/*
 * Mutable contact and location holder whose defaults let an empty instance be built with no
 * arguments and filled later.
 */
package ua.com.eldera.shop.model

import java.util.ArrayList

data class ContactData(
        var firstName: String = "",
        var lastName: String = "",
        var phone: String = "",
        var phoneHints: List<String> = ArrayList(),
        var email: String = "",
        var city: String = "",
        var district: String = "",
        var region: String = "",
        var isUserLogged: Boolean = false)
