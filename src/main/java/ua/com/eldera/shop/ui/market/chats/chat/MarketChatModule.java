/*
 * Reports this module as enabled; isEnabled returns true with no condition.
 */
package ua.com.eldera.shop.ui.market.chats.chat;

public abstract class MarketChatModule {

    public static boolean isEnabled() {
        return true;
    }
}
