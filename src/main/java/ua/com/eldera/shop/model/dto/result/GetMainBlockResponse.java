package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.MainBlockItem;
import ua.com.eldera.shop.model.dto.RetailResponse;

/**
 * MainBlockItem elements are wrapped in BaseListResult under RetailResponse.
 */
public class GetMainBlockResponse extends RetailResponse<BaseListResult<MainBlockItem>> {}
