/*
 * Defines the offer comments gallery reply as a list result of attachments.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.Attachment

class GetOfferCommentsGalleryResponse : RetailResponse<BaseListResult<Attachment>>()
