package ua.com.eldera.shop.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Groups what is typed into blocks of four signs with a separator between them, as coupon and certificate codes are
 * written ("ABCD-EFGH-..."): separators typed or left over are dropped and put back where they belong, and the text
 * keeps at most {@code maxSigns} signs besides the separators.
 */
public class FourSignsFormatTextWatcher implements TextWatcher {

    private final String separator;
    private final int maxSigns;
    private boolean formatting;

    public FourSignsFormatTextWatcher(String separator, int maxSigns) {
        this.separator = separator;
        this.maxSigns = maxSigns;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String signs = s.toString().replace(separator, "");
        if (signs.length() > maxSigns) {
            signs = signs.substring(0, maxSigns);
        }
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < signs.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatted.append(separator);
            }
            formatted.append(signs.charAt(i));
        }
        if (!formatted.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
    }
}
