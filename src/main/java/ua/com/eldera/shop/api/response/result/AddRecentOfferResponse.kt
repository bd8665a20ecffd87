/*
 * List response on RetailListResponseNew with items typed as Any, declaring no structure.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponseNew

class AddRecentOfferResponse : RetailListResponseNew<Any>()
