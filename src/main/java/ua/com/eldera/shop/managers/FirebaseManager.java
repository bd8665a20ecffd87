package ua.com.eldera.shop.managers;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.orders.OrderInfo;

/**
 * The first app's Firebase Analytics events (getInstance(), eventX), as its managers send them.
 * FirebaseManager.kt beside it is the current app's other version of this class (an injected
 * singleton with logX methods), which stays out of the build.
 */
public class FirebaseManager {

    private static FirebaseManager instance;

    private final FirebaseAnalytics analytics;

    private FirebaseManager() {
        analytics = FirebaseAnalytics.getInstance(App.getInstance());
    }

    public static synchronized FirebaseManager getInstance() {
        if (instance == null) {
            instance = new FirebaseManager();
        }
        return instance;
    }

    public void setUserId(String userId) {
        analytics.setUserId(userId);
    }

    /** One add-to-cart event: the goods' id, name, section, price and currency, quantity 1. */
    public void eventAddToCart(Goods goods) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(goods.getId()));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, goods.getTitle());
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, goods.getSectionTitle());
        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, goods.getPrice());
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, goods.getPrice());
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, goods.getCurrency());
        analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
    }

    /** One purchase event per placed order: its id and its cost with discounts, in USD. */
    public void eventEcommercePurchase(OrderInfo order) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, String.valueOf(order.getId()));
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, order.getCostWithDiscount().getUsd().getRaw());
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }
}
