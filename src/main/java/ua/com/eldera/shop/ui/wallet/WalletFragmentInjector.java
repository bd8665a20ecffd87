/*
 * Fragment-component entry point; BaseWalletFragment casts its component to this type and passes
 * itself to injectWalletFragment.
 */
package ua.com.eldera.shop.ui.wallet;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface WalletFragmentInjector {
    void injectWalletFragment(WalletFragment walletFragment);
}
