/*
 * When an emitted user's id differs from the model's order position, refills checkout contact data
 * and then refreshes delivery state. The fields come from the user manager's current user rather
 * than the emitted value, with deliveryMethod preferences as the fallback.
 */
package ua.com.eldera.shop.screen.checkout

import kotlinx.coroutines.flow.FlowCollector
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.util.ext.digitsOnly

class UserChangeCollector(private val model: CheckoutViewModel) : FlowCollector<User> {
	override suspend fun emit(value: User) {
		f.a.a.b("#=# onUserChanged %s", value.id)

		val orderPosition = model.readOrderPosition()
		// Contact data is restored from the current user only when the user has changed
		if (orderPosition != value.id) {
			f.a.a.b("#=# restoreContactData ")

			model.setPurchaseIndex(model.readUserManager().getUser().id)

			model.readUserManager().getUser().localityAddress?.let {
				model.firebaseManager.log("city ${it.title}")

				model.localityAddresses.add(it)
			}

			// Names are replaced only when both first and last are empty, so a partly typed name
			// is kept; the middle name is overwritten too.
			if (model.firstName.isEmpty() && model.lastName.isEmpty()) {
				model.lastName = model.readUserManager().getUser().lastName.takeIf { ln1 -> ln1.isNotEmpty() } ?: model.deliveryMethod.getString("last_name", "")
				model.firstName = model.readUserManager().getUser().firstName.takeIf { ln -> ln.isNotEmpty() } ?: model.deliveryMethod.getString("first_name", "")
				model.middleName = model.readUserManager().getUser().secondName.takeIf { ln -> ln.isNotEmpty() } ?: model.deliveryMethod.getString("second_name", "")
			}
			// A phone with fewer than 12 digits is replaced by the user's first phone, else the
			// saved phone, else the default prefix.
			if (model.phone.digitsOnly().length < 12) {
				val phone = model.readUserManager().getUser().phones.firstOrNull()?.title ?: model.deliveryMethod.getString("phone", "+380 ")
				model.phone = phone
			}
			// Every stored additional-field map gets payment_email set to the user's email,
			// overwriting any earlier value.
			model.additionalFieldsValues.values.forEach { checkoutAdditionalFields ->
				checkoutAdditionalFields["payment_email"] = model.readUserManager().getUser().email
			}
			model.refreshDeliveryState()
		}
	}
}
