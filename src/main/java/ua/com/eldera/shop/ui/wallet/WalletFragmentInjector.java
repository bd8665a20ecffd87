package ua.com.eldera.shop.ui.wallet;

/**
 * BaseWalletFragment casts its component to this type, so that component must implement it.
 */
public interface WalletFragmentInjector {
    void injectWalletFragment(WalletFragment walletFragment);
}
