/*
 * Carries a single Attachment as the RetailResponse payload, with no list wrapper around it.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Attachment;
import ua.com.eldera.shop.model.dto.RetailResponse;

public class GetVideoInfoByUrlResponse extends RetailResponse<Attachment> {}
