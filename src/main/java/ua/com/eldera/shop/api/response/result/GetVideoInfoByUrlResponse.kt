/*
 * Specializes RetailResponseNew with Attachment as its payload type and declares no members.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponseNew
import ua.com.eldera.shop.model.dto.Attachment

class GetVideoInfoByUrlResponse : RetailResponseNew<Attachment>()
