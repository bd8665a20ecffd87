/*
 * Holds one non-null string named data from an API response.
 */
package ua.com.eldera.shop.api.response.result

class GetWarrantyResult(
    val data: String
)
