// Stand-in for the Tranzzo card payment SDK (com.tranzzo.android.sdk): no registry serves it. The payment service cannot be
// reached from here: tokenizing a card always fails, so no card payment goes through.
package com.tranzzo.android.sdk;

import android.content.Context;

import com.tranzzo.android.sdk.view.Card;

public class Tranzzo {
    private final String apiToken;

    private Tranzzo(String apiToken) {
        this.apiToken = apiToken;
    }

    public static Tranzzo init(String apiToken) {
        return new Tranzzo(apiToken);
    }

    public static Tranzzo c(String apiToken) {
        return new Tranzzo(apiToken);
    }

    /** Tokenizes the card for the payment service; the stand-in always answers with an error. */
    public TokenizeResult<h> n(Card card, Context context) {
        return TokenizeResult.failed(new p("card payment service is not available"));
    }

    /** Tokenizes the card in encrypted form; the stand-in always answers with an error. */
    public TokenizeResult<h_2> k(Card card, Context context) {
        return TokenizeResult.failed(new p("card payment service is not available"));
    }
}
