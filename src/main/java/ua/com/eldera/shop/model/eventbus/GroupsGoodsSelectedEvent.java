/*
 * Carries one Goods object in a public final field set by the constructor.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.Goods;

public class GroupsGoodsSelectedEvent {

    public final Goods goods;

    public GroupsGoodsSelectedEvent(Goods goods) {
        this.goods = goods;
    }
}
