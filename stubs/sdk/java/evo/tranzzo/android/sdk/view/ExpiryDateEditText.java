// Stand-in for the Tranzzo card payment SDK (evo.tranzzo.android.sdk): no registry serves it. The payment service cannot be
// reached from here: a card is checked and tokenized on the device (a one-off token, which the shop keeps with the card's
// mask), and no card payment goes through.
// The expiry date field (MM/YY): k() is told after each edit, l() tells whether the date is a valid MM/YY.
// These are the names the code uses.
package evo.tranzzo.android.sdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

public class ExpiryDateEditText extends TextInputEditText {
    private CompletionListener completionListener;
    private ColorStateList normalColors;
    private int errorColor;

    public ExpiryDateEditText(Context context) {
        this(context, null);
    }

    public ExpiryDateEditText(Context context, AttributeSet attrs) {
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
                if (s.length() >= 5 && !l()) setTextColor(errorColor);
                else if (normalColors != null) setTextColor(normalColors);
                if (completionListener != null) completionListener.onComplete();
            }
        });
    }

    public interface CompletionListener {
        void onComplete();
    }

    public void k(CompletionListener listener) {
        completionListener = listener;
    }

    public boolean l() {
        String text = String.valueOf(getText());
        if (!text.matches("[0-9]{2}/[0-9]{2}")) return false;
        int month = Integer.parseInt(text.substring(0, 2));
        return month >= 1 && month <= 12;
    }

    public void setErrorColor(int color) {
        errorColor = color;
    }
}
