/*
 * Generic response body with a numeric code, an optional result and an error message. It counts as
 * successful only when the code is zero and the result is non-null.
 */
package ua.com.eldera.shop.api.response

import ua.com.eldera.shop.utils.GsonHolder

open class RetailResponseNew<T> : IBaseResponse {

  var code = 0
  var result: T? = null
  var errorMessage = ""

  override val errorCode: String get() = code.toString()

  fun hasErrorMessage(): Boolean = errorMessage.isNotEmpty()

  override fun isSuccessResult(): Boolean =
    code == 0 && result != null

  /**
   * Serializes through the shared Gson instance, so toString yields JSON.
   */
  override fun toString(): String = GsonHolder.instance.toJson(this)
}
