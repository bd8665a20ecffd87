package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Characteristics;

/**
 * Payload type fixed as a BaseListResult holding Characteristics records.
 */
public class V4GetCharacteristicsByOfferResult extends Result<BaseListResult<Characteristics>>{


}
