package ua.com.eldera.shop.ui.profile.promotions;

/**
 * Called at most once per fragment instance, from UserPromotionsFragmentBase.injectMembers.
 */
public interface UserPromotionsInjector {
    void injectUserPromotions(UserPromotionsFragment userPromotionsFragment);
}
