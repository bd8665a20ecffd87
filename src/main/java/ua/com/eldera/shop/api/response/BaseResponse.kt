/*
 * Holds a typed result beside an error string exposed as errorCode; code and errorMessage cannot
 * be set from outside.
 */
package ua.com.eldera.shop.api.response

open class BaseResponse<T> : IBaseResponse {

    val error: String = ""

    val methodName: String = ""

    var result: T? = null

    var code: Int? = null
        private set

    var errorMessage: String? = null
        private set

    override val errorCode: String
        get() = error

    /**
     * Success needs an empty error and a non-null result.
     */
    override fun isSuccessResult(): Boolean {
        return errorCode.isEmpty() && (result != null)
    }
}
