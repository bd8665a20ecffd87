// Stand-in for the Tranzzo card payment SDK (com.tranzzo.android.sdk): no registry serves it. The payment service cannot be
// reached from here: tokenizing a card always fails, so no card payment goes through.
// h_2 is the name the code uses for the encrypted card token; the stand-in never makes one.
package com.tranzzo.android.sdk;

public final class h_2 {
    private final String data;

    private h_2(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "EncryptedToken{data='" + data + "'}";
    }
}
