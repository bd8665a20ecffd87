/*
 * Wraps a reply payload with an error string; success needs an empty error and a non-null result.
 */
package ua.com.eldera.shop.model.dto.response

open class BaseResponse<T>: IBaseResponse{

    var result: T? = null
    var methodName: String = ""
    var error: String = ""
    var errorMessage: String? = null
        private set

    override val errorCode: String
        get() = error

    override fun isSuccessResult() = error.isEmpty() && result != null
}
