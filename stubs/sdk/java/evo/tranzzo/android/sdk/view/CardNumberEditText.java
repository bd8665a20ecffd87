// Stand-in for the Tranzzo card payment SDK (evo.tranzzo.android.sdk): no registry serves it. The payment service cannot be
// reached from here: a card is checked and tokenized on the device (a one-off token, which the shop keeps with the card's
// mask), and no card payment goes through.
// The card number field: o() is told the brand as it changes, p() after each edit, r() tells whether the number is
// valid (13 to 19 digits passing the Luhn check). These are the names the code uses.
package evo.tranzzo.android.sdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

public class CardNumberEditText extends TextInputEditText {
    private CardBrand cardBrand = CardBrand.UNKNOWN;
    private BrandListener brandListener;
    private CompletionListener completionListener;
    private ColorStateList normalColors;
    private int errorColor;

    public CardNumberEditText(Context context) {
        this(context, null);
    }

    public CardNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColors = getTextColors();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onNumberChanged(s.toString());
            }
        });
    }

    public interface BrandListener {
        void onBrandChanged(CardBrand brand);
    }

    public interface CompletionListener {
        void onComplete();
    }

    public void o(BrandListener listener) {
        brandListener = listener;
    }

    public void p(CompletionListener listener) {
        completionListener = listener;
    }

    public boolean r() {
        return isValidNumber(String.valueOf(getText()));
    }

    public CardBrand getCardBrand() {
        return cardBrand;
    }

    public void setErrorColor(int color) {
        errorColor = color;
    }

    private void onNumberChanged(String number) {
        CardBrand brand = CardBrand.of(number);
        if (brand != cardBrand) {
            cardBrand = brand;
            if (brandListener != null) brandListener.onBrandChanged(brand);
        }
        int digits = number.replace(" ", "").length();
        if (digits >= 16 && !isValidNumber(number)) setTextColor(errorColor);
        else if (normalColors != null) setTextColor(normalColors);
        if (completionListener != null) completionListener.onComplete();
    }

    public static boolean isValidNumber(String number) {
        String digits = number.replace(" ", "");
        if (digits.length() < 13 || digits.length() > 19 || !digits.matches("[0-9]+")) return false;
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
