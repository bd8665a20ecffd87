/*
 * Types the portal content reply as a RetailListResponse of Portal, adding no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Portal;
import ua.com.eldera.shop.model.dto.RetailListResponse;

public class GetPortalContentResponse extends RetailListResponse<Portal> {
}
