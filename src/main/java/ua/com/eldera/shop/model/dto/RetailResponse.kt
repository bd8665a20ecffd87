package ua.com.eldera.shop.model.dto

import ua.com.eldera.shop.api.response.IBaseResponse

/**
 * Envelope of one retail method's answer: code 0 with a result on success, else a non-zero code
 * and a message. A batched request's answers stand in response under their method keys, such as
 * "addComment0".
 */
open class RetailResponse<T> : IBaseResponse {

    @Suppress("UNCHECKED_CAST")
    var result: T = null as T

    var code: Int = 0

    var errorMessage: String = ""

    val response: HashMap<String, Any?> = HashMap()

    override val errorCode: String
        get() = code.toString()

    override fun isSuccessResult(): Boolean = code == 0 && result != null
}
