/*
 * Holds the required "checked" navigation argument for the agreement info page and rebuilds it
 * from a Bundle, rejecting any bundle that lacks the key.
 */
package ua.com.eldera.shop.ui.orders.credit_broker.agreement

import android.os.Bundle
import androidx.navigation.NavArgs

data class CreditBrokerAgreementInfoPageFragmentArgs(val checked: Boolean) : NavArgs {

	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): CreditBrokerAgreementInfoPageFragmentArgs {
			bundle.classLoader = CreditBrokerAgreementInfoPageFragmentArgs::class.java.classLoader
			// If the key is missing this throws instead of falling back to false.
			return CreditBrokerAgreementInfoPageFragmentArgs(
				if (bundle.containsKey("checked")) bundle.getBoolean("checked") else throw IllegalArgumentException("Required argument \"checked\" is missing and does not have an android:defaultValue")
			)
		}
	}
}
