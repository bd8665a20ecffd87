/*
 * Event bundling an ExtendedGoods with a V4GetPhoneByPageResult; unlike the other events here, its
 * fields are public and non-final, so receivers can reassign them.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.ExtendedGoods;
import ua.com.eldera.shop.model.dto.result.V4GetPhoneByPageResult;

public class GetGoodsContentEvent {
    public ExtendedGoods extendedGoods;
    public V4GetPhoneByPageResult getPhoneByPageResult;

    public GetGoodsContentEvent(ExtendedGoods extendedGoods, V4GetPhoneByPageResult getPhoneByPageResult) {
        this.extendedGoods = extendedGoods;
        this.getPhoneByPageResult = getPhoneByPageResult;
    }
}
