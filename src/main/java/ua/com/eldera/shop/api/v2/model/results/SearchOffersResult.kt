/*
 * Holds a search result whose offer list comes from BaseListResult<Offer>. It adds the query text,
 * a link, optional redirect details and content.
 */
package ua.com.eldera.shop.api.v2.model.results

import java.io.Serializable

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer

class SearchOffersResult(
    val text: String? = null,
    val href: String? = null,
    val redirectUrl: String? = null,
    val redirectReason: String? = null,
    val content: Content? = null,
) : BaseListResult<Offer>(), Serializable
