/*
 * Binds Result to a BaseListResult of GroupsInfo and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.GroupsInfo;

public class GetOffersGroupsInfoResult extends Result<BaseListResult<GroupsInfo>> {
}
