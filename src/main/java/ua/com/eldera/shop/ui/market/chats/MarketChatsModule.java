/*
 * Reports this module as enabled; isEnabled returns true with no condition.
 */
package ua.com.eldera.shop.ui.market.chats;

public abstract class MarketChatsModule {

    public static boolean isEnabled() {
        return true;
    }
}
