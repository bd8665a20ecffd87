// Stand-in for the Tranzzo card payment SDK (evo.tranzzo.android.sdk): no registry serves it. The payment service cannot be
// reached from here: tokenizing a card always fails, so no card payment goes through.
package evo.tranzzo.android.sdk.view;

public class Card {
    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;

    public Card(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }
}
