/*
 * Minimal result carrying only a success flag, false by default.
 */
package ua.com.eldera.shop.api.response.result

class ExpertResult (
  val success: Boolean = false
)
