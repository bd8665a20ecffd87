package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.BlockResult;
import ua.com.eldera.shop.model.dto.RetailResponse;

/**
 * BlockResult elements are wrapped in BaseListResult under RetailResponse.
 */
public class GetMainBlockResponse extends RetailResponse<BaseListResult<BlockResult>> {}
