// Stand-in for the Tranzzo card payment SDK (evo.tranzzo.android.sdk): no registry serves it. The payment service cannot be
// reached from here: tokenizing a card always fails, so no card payment goes through.
// h is the name the code uses for the card token of a successful tokenize call; the stand-in never makes one.
package evo.tranzzo.android.sdk;

public final class h {
    private final String token;

    private h(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "CardToken{token='" + token + "'}";
    }
}
