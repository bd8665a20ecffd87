package app.ui.views;

import java.util.HashMap;
import java.util.List;

import ua.com.eldera.shop.model.OfferTab;
import ua.com.eldera.shop.model.dto.Recommendation;
import ua.com.eldera.shop.ui.offer.seller.SellerTabsAdapter;

/**
 * Navigation between the app's screens.
 */
public interface ShopNavigator {
    /**
     * Bridges that fill in the Kotlin default arguments for the bits set in {@code mask}.
     */
    abstract class OpenDefaults {

        /**
         * Bit n of mask stands for the n-th argument after the navigator, counting from zero. A
         * set bit swaps in that argument's default before the call. A non-null handler marks a super
         * call, which is always rejected.
         */
        public static void openCartDefault(ShopNavigator shopNavigator, boolean showCheckout, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openCart");
            }
            if ((mask & 1) != 0) {
                showCheckout = false;
            }
            shopNavigator.openCart(showCheckout);
        }

        public static void openCommentsDefault(ShopNavigator shopNavigator, boolean sellerReviews, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openComments");
            }
            if ((mask & 1) != 0) {
                sellerReviews = false;
            }
            shopNavigator.openComments(sellerReviews);
        }

        /**
         * Example: mask 5 (1 | 4) sets offerId to -1 and openTabPosition to null but keeps the passed
         * groupId. Mask 0 forwards all three unchanged.
         */
        public static void openOfferDefault(ShopNavigator shopNavigator, int offerId, int groupId, OfferTab openTabPosition, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openOffer");
            }
            if ((mask & 1) != 0) {
                offerId = -1;
            }
            if ((mask & 2) != 0) {
                groupId = -1;
            }
            if ((mask & 4) != 0) {
                openTabPosition = null;
            }
            shopNavigator.openOffer(offerId, groupId, openTabPosition);
        }

        /**
         * id has no default, so bit 1 is never read and only bit 2 resets payAgain to false. Mask 3
         * behaves like mask 2.
         */
        public static void openOrderDefault(ShopNavigator shopNavigator, int id, boolean payAgain, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openOrder");
            }
            if ((mask & 2) != 0) {
                payAgain = false;
            }
            shopNavigator.openOrder(id, payAgain);
        }

        public static void openOrdersDefault(ShopNavigator shopNavigator, boolean checkIn, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openOrders");
            }
            if ((mask & 1) != 0) {
                checkIn = false;
            }
            shopNavigator.openOrders(checkIn);
        }

        /**
         * Any of the three arguments can be defaulted to null, so openPromotion must accept null
         * for each.
         */
        public static void openPromotionDefault(ShopNavigator shopNavigator, String promotionName, Integer promotionId, HashMap params, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openPromotion");
            }
            if ((mask & 1) != 0) {
                promotionName = null;
            }
            if ((mask & 2) != 0) {
                promotionId = null;
            }
            if ((mask & 4) != 0) {
                params = null;
            }
            shopNavigator.openPromotion(promotionName, promotionId, params);
        }

        public static void openPromotionsDefault(ShopNavigator shopNavigator, HashMap params, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openPromotions");
            }
            if ((mask & 1) != 0) {
                params = null;
            }
            shopNavigator.openPromotions(params);
        }

        /**
         * query has no default, so bit 1 is ignored. Only bit 2 replaces params with null.
         */
        public static void openSearchResultDefault(ShopNavigator shopNavigator, String query, HashMap params, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openSearchResult");
            }
            if ((mask & 2) != 0) {
                params = null;
            }
            shopNavigator.openSearchResult(query, params);
        }

        /**
         * sellerName has no default. The other defaults differ by type: subdomain becomes an empty
         * string rather than null, params becomes null and tab becomes INFO. Mask 14 sets all
         * three.
         */
        public static void openSellerDefault(ShopNavigator shopNavigator, String sellerName, String subdomain, HashMap params, SellerTabsAdapter.Tab tab, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openSeller");
            }
            if ((mask & 2) != 0) {
                subdomain = "";
            }
            if ((mask & 4) != 0) {
                params = null;
            }
            if ((mask & 8) != 0) {
                tab = SellerTabsAdapter.Tab.INFO;
            }
            shopNavigator.openSeller(sellerName, subdomain, params, tab);
        }

        /**
         * Both producer and sectionId can be defaulted to null, so implementations must handle either
         * being null.
         */
        public static void openServiceCentresDefault(ShopNavigator shopNavigator, String producer, Integer sectionId, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openServiceCentres");
            }
            if ((mask & 1) != 0) {
                producer = null;
            }
            if ((mask & 2) != 0) {
                sectionId = null;
            }
            shopNavigator.openServiceCentres(producer, sectionId);
        }

        /**
         * Both city and shopId can be defaulted to null, so implementations must handle
         * either being null.
         */
        public static void openShopsDefault(ShopNavigator shopNavigator, String city, String shopId, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openShops");
            }
            if ((mask & 1) != 0) {
                city = null;
            }
            if ((mask & 2) != 0) {
                shopId = null;
            }
            shopNavigator.openShops(city, shopId);
        }
    }

    void openPersonalInfo();

    void openGuide(String type);

    void openOfferReviews(int offerId);

    void openCart(boolean showCheckout);

    void openPromoByName(String name);

    void openComments(boolean sellerReviews);

    void openShopReview(int id);

    void openInfoPage(String name);

    void openSection(int sectionId, HashMap params);

    void openFavorites();

    void openFilter(String order);

    void openMarketChat(int id);

    void openLoyalty();

    void openHelp(String url);

    void openRecentlyViewed();

    void openServiceRequests();

    void openLogin();

    void openNotificationCenter();

    void openNews(String url);

    void openMain();

    /**
     * -1 is what openOfferDefault passes when offerId or groupId is left out, and null when
     * openTabPosition is.
     */
    void openOffer(int offerId, int groupId, OfferTab openTabPosition);

    void openOrder(int id, boolean payAgain);

    void openOrders(boolean checkIn);

    void openProducer(String name, String title, HashMap params);

    void openPageWithParams(String vendorId, String id, HashMap params);

    void openComparison(int sectionId, List offerIds);

    void openPromotion(String promotionName, Integer promotionId, HashMap params);

    void openPromotions(HashMap params);

    void openSection(int sectionId);

    void openProfile();

    void openQuery(String url);

    void openRecommendation(Recommendation recommendation);

    void openNewComment(int offerId, String commentType);

    void openReviews();

    void openFitProfiles();

    void openSearchResult(String query, HashMap params);

    /**
     * tab is INFO when left out through openSellerDefault.
     */
    void openSeller(String sellerName, String subdomain, HashMap params, SellerTabsAdapter.Tab tab);

    void openServiceCentres(String producer, Integer sectionId);

    void openSubscriptions();

    void openShops(String city, String shopId);

    void openWarranty(int id);

    void openServicePoints(String producer, int sectionId, String mdmCityId);

    void openSignIn();

    void openTerms(String url);

    void openVendor(String offerId);

    void openVideo(String url);

    void openMarketChats();
}
