/*
 * Lets callers check success and read the error code without knowing the payload type.
 */
package ua.com.eldera.shop.model.dto.response

interface IBaseResponse {
    fun isSuccessResult(): Boolean
    val errorCode: String
}
