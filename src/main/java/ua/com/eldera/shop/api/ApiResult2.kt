package ua.com.eldera.shop.api

import java.io.IOException

sealed class ApiResult2 {
    data class Success(val data: Any?) : ApiResult2()
    /**
     * The defaults stand in when no error code or message is available.
     */
    data class Failure(val code: Int = -1, val errorMessage: String = "") : ApiResult2()
    /**
     * Transport failures are kept apart from Failure so that callers can tell offline from server
     * errors.
     */
    data class ConnectionError(val exception: IOException) : ApiResult2()
}
