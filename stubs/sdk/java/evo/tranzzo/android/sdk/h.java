// Stand-in for the Tranzzo card payment SDK (evo.tranzzo.android.sdk): no registry serves it. The payment service cannot be
// reached from here: a card is checked and tokenized on the device (a one-off token, which the shop keeps with the card's
// mask), and no card payment goes through.
// h is the name the code uses for the card token of a successful tokenize call.
package evo.tranzzo.android.sdk;

public final class h {
    private final String token;

    h(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "CardToken{token='" + token + "'}";
    }
}
