package ua.com.eldera.shop.ui.market.chats;

/**
 * Performs members injection into {@link MarketChatsFragment}.
 *
 * <p>See {@link HiltMarketChatsFragment}.
 */
public abstract interface MarketChatsFragmentInjector {
    /**
     * Called at most once per fragment, from the guarded inject() in HiltMarketChatsFragment.
     */
    void inject(MarketChatsFragment marketChatsFragment);
}
