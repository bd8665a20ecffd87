/*
 * Response whose result is a BaseListResult of Portal items, extended with an optional ConfirmAge
 * that is null when absent.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponseNew
import ua.com.eldera.shop.model.dto.ConfirmAge
import ua.com.eldera.shop.model.dto.Portal

class GetPortalContentResponse : RetailResponseNew<GetPortalContentResponse.Result>() {
  data class Result(val confirmAge: ConfirmAge? = null) : BaseListResult<Portal>()
}
