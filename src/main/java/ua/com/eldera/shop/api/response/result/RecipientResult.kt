/*
 * Wraps the numeric id that the response returns for a recipient.
 */
package ua.com.eldera.shop.api.response.result

data class RecipientResult(
   val id: Int
)
