/*
 * Holds account-deletion reason strings; the list is empty when none are given.
 */
package ua.com.eldera.shop.api.response.result

data class DeleteAccountReasonsResult(
    val records: List<String> = emptyList()
)
