/*
 * Holds a list of records and a total, defaulting to zero and an empty list.
 */
package ua.com.eldera.shop.model.dto.response

data class BaseListResult<T>(var total: Int = 0, var records: List<T> = emptyList())
