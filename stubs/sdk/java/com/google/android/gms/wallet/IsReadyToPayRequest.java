// Stand-in for Google Pay (com.google.android.gms:play-services-wallet): no registry serves it to this build.
// Google Pay is not available here: isReadyToPay answers false and no payment data is ever loaded.
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {
    private final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest(json);
    }

    public String toJson() {
        return json;
    }
}
