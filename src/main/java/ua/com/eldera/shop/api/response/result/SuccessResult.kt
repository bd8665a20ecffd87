/*
 * Carries a single success flag from a response, which defaults to false.
 */
package ua.com.eldera.shop.api.response.result

class SuccessResult(val success: Boolean = false)
