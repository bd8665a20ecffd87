/*
 * Types the comments gallery reply as a RetailResponse whose payload is a BaseListResult of
 * Attachment.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Attachment;
import ua.com.eldera.shop.model.dto.RetailResponse;

public class GetOfferCommentsGalleryResponse extends RetailResponse<BaseListResult<Attachment>> {
}
