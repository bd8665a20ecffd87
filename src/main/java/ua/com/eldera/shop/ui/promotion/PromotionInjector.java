package ua.com.eldera.shop.ui.promotion;

/**
 * The component lookup result is cast to this in PromotionFragmentBase.injectMembers.
 */
public interface PromotionInjector {
    void injectPromotion(PromotionFragment promotionFragment);
}
