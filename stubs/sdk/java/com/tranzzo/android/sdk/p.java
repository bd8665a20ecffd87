// Stand-in for the Tranzzo card payment SDK (com.tranzzo.android.sdk): no registry serves it. The payment service cannot be
// reached from here: tokenizing a card always fails, so no card payment goes through.
// p is the name the code uses for the error of a failed tokenize call.
package com.tranzzo.android.sdk;

public final class p {
    private final String message;

    p(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
