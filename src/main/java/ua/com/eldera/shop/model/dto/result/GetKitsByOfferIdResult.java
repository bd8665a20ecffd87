/*
 * Binds Result to a BaseListResult of KitGroups and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.KitGroups;

public class GetKitsByOfferIdResult extends Result<BaseListResult<KitGroups>> {
}
