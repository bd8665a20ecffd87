// Stand-in for Google Pay (com.google.android.gms:play-services-wallet): no registry serves it to this build.
// Google Pay is not available here: isReadyToPay answers false and no payment data is ever loaded.
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;

    private WalletConstants() {
    }
}
