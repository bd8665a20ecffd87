/*
 * List response on RetailListResponseNew whose items deserialize as Offer objects.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponseNew
import ua.com.eldera.shop.model.dto.Offer

class AddOfferToWaitListResponse : RetailListResponseNew<Offer>()
