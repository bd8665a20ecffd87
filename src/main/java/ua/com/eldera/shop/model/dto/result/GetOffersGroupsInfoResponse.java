/*
 * Types the offer groups reply as a RetailListResponse of GroupsInfo, adding no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.GroupsInfo;
import ua.com.eldera.shop.model.dto.RetailListResponse;

public class GetOffersGroupsInfoResponse extends RetailListResponse<GroupsInfo> {}
