package ua.com.eldera.shop.ui.market.chats;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Performs members injection into {@link MarketChatsFragment}.
 *
 * <p>See {@link HiltMarketChatsFragment}.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public abstract interface MarketChatsFragmentInjector {
    /**
     * Called at most once per fragment, from the guarded inject() in HiltMarketChatsFragment.
     */
    void inject(MarketChatsFragment marketChatsFragment);
}
