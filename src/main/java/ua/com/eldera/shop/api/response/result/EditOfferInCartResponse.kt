/*
 * Response on the older RetailResponse base with an Any result and no declared structure.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse

class EditOfferInCartResponse : RetailResponse<Any>()
