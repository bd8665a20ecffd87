// Stand-in for the Tranzzo card payment SDK (evo.tranzzo.android.sdk): no registry serves it. The payment service cannot be
// reached from here: a card is checked and tokenized on the device (a one-off token, which the shop keeps with the card's
// mask), and no card payment goes through.
package evo.tranzzo.android.sdk;

import android.content.Context;

import java.util.UUID;

import evo.tranzzo.android.sdk.view.Card;

public class Tranzzo {
    private final String apiToken;

    private Tranzzo(String apiToken) {
        this.apiToken = apiToken;
    }

    public static Tranzzo init(String apiToken) {
        return new Tranzzo(apiToken);
    }

    /** Tokenizes the card for the payment service: a card that passes its checks gets a one-off token, without a widget token none does. */
    public TokenizeResult<h> n(Card card, Context context) {
        if (apiToken == null || apiToken.isEmpty()) return TokenizeResult.failed(new p("no widget token"));
        String problem = card.problem();
        if (problem != null) return TokenizeResult.failed(new p(problem));
        return TokenizeResult.succeeded(new h("tok_" + UUID.randomUUID().toString().replace("-", "")));
    }
}
