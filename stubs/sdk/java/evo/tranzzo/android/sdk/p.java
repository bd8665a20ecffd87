// Stand-in for the Tranzzo card payment SDK (evo.tranzzo.android.sdk): no registry serves it. The payment service cannot be
// reached from here: a card is checked and tokenized on the device (a one-off token, which the shop keeps with the card's
// mask), and no card payment goes through.
// p is the name the code uses for the error of a failed tokenize call.
package evo.tranzzo.android.sdk;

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
