/*
 * Fills a shared bottom bar with the buttons for each screen. Every build method except the
 * accessories one first clears the bar and then adds that screen's buttons in a fixed order, so
 * repeated calls do not pile up buttons.
 */
package ua.com.eldera.shop.utils;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.ui.widget.BottomBarView;

public class BottomBarBuilder {

    private BottomBarView mBottomBar;

    public BottomBarBuilder(BottomBarView bottomBar) {
        mBottomBar = bottomBar;
    }

    /**
     * Compare is always added. Basket and buy depend on whether the goods can be bought, and wish
     * depends on whether they can be wished, each with its current state from the app's goods
     * manager. With neither buy nor wish available, the shadow is hidden.
     */
    public void buildTabAllButtons(Goods goods) {
        mBottomBar.removeButtons();
        boolean isBuyAvailable = GoodsManager.isBuyAvailable(goods);
        boolean isWishAvailable = GoodsManager.isWishAvailable(goods);

        mBottomBar.addToCompare(App.getInstance().getGoodsManager().isInComparison(goods));
        if (isBuyAvailable) {
            mBottomBar.addBasket(App.getInstance().getGoodsManager().isCartContainsOffer(goods.getId()));
        }

        if (isWishAvailable) {
            mBottomBar.addWish(App.getInstance().getGoodsManager().isOfferInWishLists(goods.getId()));
        }

        if (isBuyAvailable) {
            mBottomBar.addBuy();
        }

        if (!isBuyAvailable && !isWishAvailable) {
            mBottomBar.hideShadow();
        }
    }

    public void buildTabCommentsButtons() {
        mBottomBar.removeButtons();
        mBottomBar.addCommentSort();
        mBottomBar.addComment();
    }

    public void buildCatalogButtons() {
        mBottomBar.removeButtons();
        mBottomBar.addCatalogSort();
        mBottomBar.addFilter();
    }

    public void buildPromotionsButtons() {
        mBottomBar.removeButtons();
        mBottomBar.addFilter();
    }

    public void buildSearchButtons() {
        mBottomBar.removeButtons();
        mBottomBar.addCategory();
    }

    public void buildTabAccessoriesButtons() {
        // Rebuilds only when getButton(6) returns null, so a bar that already holds that button
        // keeps its current buttons.
        if (mBottomBar.getButton(6) == null) {
            mBottomBar.removeButtons();
            mBottomBar.addFilter();
        }
    }

    public void buildWishListsButtons() {
        mBottomBar.removeButtons();
        mBottomBar.addWishLists();
    }

    public void buildViewedButtons() {
        mBottomBar.removeButtons();
        mBottomBar.addClearViewed();
        mBottomBar.addFilter();
    }
}
