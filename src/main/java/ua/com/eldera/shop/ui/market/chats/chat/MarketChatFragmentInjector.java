package ua.com.eldera.shop.ui.market.chats.chat;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Performs members injection into {@link MarketChatFragment}.
 *
 * <p>See {@link HiltMarketChatFragment}.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public abstract interface MarketChatFragmentInjector {
    /**
     * Called at most once per fragment, from the guarded inject() in HiltMarketChatFragment.
     */
    void inject(MarketChatFragment marketChatFragment);
}
