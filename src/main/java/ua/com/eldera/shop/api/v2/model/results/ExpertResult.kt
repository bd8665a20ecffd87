/*
 * Carries only a success flag, which defaults to false.
 */
package ua.com.eldera.shop.api.v2.model.results

class ExpertResult(val success: Boolean = false)
