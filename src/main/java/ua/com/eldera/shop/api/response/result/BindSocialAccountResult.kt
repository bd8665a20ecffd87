/*
 * Holds optional Facebook and Google account entries, each null when absent.
 */
package ua.com.eldera.shop.api.response.result

data class BindSocialAccountResult(
	val accounts: Accounts?
) {

	data class Accounts(
		val facebook: Account?,
		val google: Account?
	)

	object Account
}
