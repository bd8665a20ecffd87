// Stand-in for Google Pay (com.google.android.gms:play-services-wallet): no registry serves it to this build.
// Google Pay is not available here: isReadyToPay answers false and no payment data is ever loaded.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest(json);
    }

    public String toJson() {
        return json;
    }
}
