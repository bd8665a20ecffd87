package ua.com.eldera.shop.managers;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.nio.charset.StandardCharsets;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker;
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

    /** An event of the given name, with no parameters. */
    public void event(String name) {
        analytics.logEvent(name, new Bundle());
    }

    /** A caught exception, reported to crash reporting. */
    public void logException(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /** One add-to-cart event: the goods' id, name, section, price and currency, quantity 1. */
    public void eventAddToCart(Goods goods) {
        Bundle bundle = goodsBundle(goods);
        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, goods.getPrice());
        analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
    }

    /** The goods page seen: the goods' id, name, section, price and currency. */
    public void eventViewItem(Goods goods) {
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, goodsBundle(goods));
    }

    /** A section's goods list seen, by the section's title. */
    public void eventViewItemList(String listName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, listName);
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
    }

    public void eventSearch(String term) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, term);
        analytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
    }

    public void eventBeginCheckout() {
        analytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, new Bundle());
    }

    /**
     * Loads a text file of the app's Firebase storage (the one that the app's tracker reads) and
     * hands it on as UTF-8 text; a failed load hands on nothing.
     */
    public void storageGetText(String name, final TextLoadedListener listener) {
        FirebaseAnalyticsTracker.instance.downloadBytes(name)
                .addOnSuccessListener(bytes -> listener.onTextLoaded(new String(bytes, StandardCharsets.UTF_8)));
    }

    private Bundle goodsBundle(Goods goods) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(goods.getId()));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, goods.getTitle());
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, goods.getSectionTitle());
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, goods.getPrice());
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, goods.getCurrency());
        return bundle;
    }

    public interface TextLoadedListener {
        void onTextLoaded(String text);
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
