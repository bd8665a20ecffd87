/*
 * Extends BaseListResult typed to Offer and adds a title that may be null.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.Offer

class ViewedGoodsResult(val title: String? = null) : BaseListResult<Offer>()
