/*
 * Wraps a list of phrases, and records is empty when none are given.
 */
package ua.com.eldera.shop.api.response.result

data class SearchTopPhrasesResult(val records: List<TopPhrase> = emptyList()) {

    data class TopPhrase(val phrase: String)
}
