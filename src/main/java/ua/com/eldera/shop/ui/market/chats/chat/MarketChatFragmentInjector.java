package ua.com.eldera.shop.ui.market.chats.chat;

/**
 * Performs members injection into {@link MarketChatFragment}.
 *
 * <p>See {@link HiltMarketChatFragment}.
 */
public abstract interface MarketChatFragmentInjector {
    /**
     * Called at most once per fragment, from the guarded inject() in HiltMarketChatFragment.
     */
    void inject(MarketChatFragment marketChatFragment);
}
