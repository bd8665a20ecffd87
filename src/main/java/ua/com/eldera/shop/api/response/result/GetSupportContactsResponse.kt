/*
 * Wraps a BaseListResult of ContactChannel, so the contacts sit one level inside the result.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponseNew
import ua.com.eldera.shop.model.dto.ContactChannel

class GetSupportContactsResponse : RetailResponseNew<BaseListResult<ContactChannel>>()
