/*
 * Binds Result to a BaseListResult of MainBlockItem and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.MainBlockItem;

public class GetMainBlockResult extends Result<BaseListResult<MainBlockItem>> {
}
