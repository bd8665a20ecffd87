// Stand-in for the Tranzzo card payment SDK (evo.tranzzo.android.sdk): no registry serves it. The payment service cannot be
// reached from here: a card is checked and tokenized on the device (a one-off token, which the shop keeps with the card's
// mask), and no card payment goes through.
package evo.tranzzo.android.sdk.view;

public enum CardBrand {
    VISA,
    MASTERCARD,
    UNKNOWN;

    /** The brand of a card number by its leading digits (spaces ignored). */
    static CardBrand of(String number) {
        String digits = number.replace(" ", "");
        if (digits.startsWith("4")) return VISA;
        if (digits.length() >= 2) {
            int two = Integer.parseInt(digits.substring(0, 2));
            if (two >= 51 && two <= 55) return MASTERCARD;
        }
        if (digits.length() >= 4) {
            int four = Integer.parseInt(digits.substring(0, 4));
            if (four >= 2221 && four <= 2720) return MASTERCARD;
        }
        return UNKNOWN;
    }
}
