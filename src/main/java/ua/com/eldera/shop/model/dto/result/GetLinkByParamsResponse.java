/*
 * Types the link lookup reply as a RetailListResponse of Link, adding no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Link;
import ua.com.eldera.shop.model.dto.RetailListResponse;

public class GetLinkByParamsResponse extends RetailListResponse<Link> {}
