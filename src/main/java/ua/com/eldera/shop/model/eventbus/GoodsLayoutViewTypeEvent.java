/*
 * Carries one int layout view type, and the constructor accepts any int without checking it.
 */
package ua.com.eldera.shop.model.eventbus;

public class GoodsLayoutViewTypeEvent {
    public final int goodsLayoutViewType;

    public GoodsLayoutViewTypeEvent(int goodsLayoutViewType) {
        this.goodsLayoutViewType = goodsLayoutViewType;
    }
}
