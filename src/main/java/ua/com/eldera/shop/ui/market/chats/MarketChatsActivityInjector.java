package ua.com.eldera.shop.ui.market.chats;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * BaseChatsActivity casts the object from generatedComponent() to this type before injecting.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface MarketChatsActivityInjector {
    void injectMarketChatsActivity(MarketChatsActivity activity);
}
