/*
 * Wraps one nullable postal code string as a result.
 */
package ua.com.eldera.shop.api.response.result

class LocalityPostalCodeResult(val postalCode: String?)
