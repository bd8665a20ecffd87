// Stand-in for the Tranzzo card payment SDK (evo.tranzzo.android.sdk): no registry serves it. The payment service cannot be
// reached from here: a card is checked and tokenized on the device (a one-off token, which the shop keeps with the card's
// mask), and no card payment goes through.
package evo.tranzzo.android.sdk.view;

import java.util.Calendar;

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

    /** What keeps the card from being tokenized, or null: its number (Luhn), its expiry (MM and YY or YYYY, not past) or its CVC. */
    public String problem() {
        if (number == null || !CardNumberEditText.isValidNumber(number)) return "invalid card number";
        Calendar now = Calendar.getInstance();
        int year = expYear < 100 ? 2000 + expYear : expYear;
        if (expMonth < 1 || expMonth > 12) return "invalid expiry date";
        if (year * 12 + expMonth < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) return "the card has expired";
        if (cvc == null || !cvc.matches("[0-9]{3,4}")) return "invalid CVC";
        return null;
    }
}
