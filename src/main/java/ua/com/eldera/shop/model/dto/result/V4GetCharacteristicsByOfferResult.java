package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.api.response.result.GetCharacteristicsByOfferResponse.Characteristic;

/**
 * Payload type fixed as a BaseListResult holding Characteristic records.
 */
public class V4GetCharacteristicsByOfferResult extends Result<BaseListResult<Characteristic>>{


}
