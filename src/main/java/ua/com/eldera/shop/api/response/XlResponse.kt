/*
 * Holds a result with a numeric code shown as text through errorCode; success needs code 0 and a
 * non-null result.
 */
package ua.com.eldera.shop.api.response

open class XlResponse<T> : IBaseResponse {

    var result: T? = null

    var code: Int = 0

    var errorMessage: String = ""

    override val errorCode: String
        get() = code.toString()

    override fun isSuccessResult(): Boolean {
        return code == 0 && result != null
    }
}
