/*
 * Typed response whose payload is a package-qualified Result with any argument.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailResponse

class GetSearchFilterResponse : RetailResponse<ua.com.eldera.shop.model.dto.result.Result<*>>()
