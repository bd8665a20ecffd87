/*
 * Shared contract for responses: an error code string and a success check.
 */
package ua.com.eldera.shop.api.response

interface IBaseResponse {
    val errorCode: String
    fun isSuccessResult(): Boolean
}
