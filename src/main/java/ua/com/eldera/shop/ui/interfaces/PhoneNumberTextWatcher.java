/*
 * Rebuilds the phone number in the attached EditText after each edit. beforeTextChanged stores the
 * cursor's distance from the end and whether the edit deletes more than it inserts;
 * afterTextChanged keeps only digits, picks a layout by digit count and writes it back with
 * setText. That call re-enters the watcher, so mEditedFlag makes the nested pass only clear the
 * flag. Formatting runs only while typing forward, except that deleting down to fewer than three
 * digits resets the text.
 */
package ua.com.eldera.shop.ui.interfaces;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * PhoneNumber TextWatcher class
 * Форматирует номер телефона в вид +XX XXX XXX-XX-XX
 */
public class PhoneNumberTextWatcher implements TextWatcher {

    private final EditText vEditText;
    private boolean mBackspacingFlag = false;
    private boolean mEditedFlag = false;
    private int mCursorComplement;

    public PhoneNumberTextWatcher(EditText editText) {
        vEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mCursorComplement = s.length() - vEditText.getSelectionStart();
        mBackspacingFlag = count > after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String ans;
        // The plus sign, spaces and dashes added earlier are dropped too, so each pass starts from
        // bare digits.
        String phone = s.toString().replaceAll("[^\\d]", "");
        if (!mEditedFlag) {
            // Example: twelve digits 123456789012 become +12 345 678-90-12; with exactly ten
            // digits the last group is empty, leaving a trailing dash.
            if (phone.length() >= 10 && !mBackspacingFlag) {
                mEditedFlag = true;
                ans = "+" + phone.substring(0, 2) + " " +
                        phone.substring(2, 5) + " "
                        + phone.substring(5, 8) + "-"
                        + phone.substring(8, 10) + "-"
                        + phone.substring(10);

                vEditText.setText(ans);
                // Puts the cursor the same distance from the end as in the text just typed, using
                // the offset recomputed during the nested pass.
                vEditText.setSelection(vEditText.getText().length() - mCursorComplement);

            } else if (phone.length() >= 8 && !mBackspacingFlag) {
                mEditedFlag = true;
                ans = "+" + phone.substring(0, 2) + " " +
                        phone.substring(2, 5) + " "
                        + phone.substring(5, 8) + "-"
                        + phone.substring(8);

                vEditText.setText(ans);
                vEditText.setSelection(vEditText.getText().length() - mCursorComplement);

            } else if (phone.length() >= 5 && !mBackspacingFlag) {
                mEditedFlag = true;
                ans = "+" + phone.substring(0, 2) + " " +
                        phone.substring(2, 5) + " "
                        + phone.substring(5);

                vEditText.setText(ans);
                vEditText.setSelection(vEditText.getText().length() - mCursorComplement);

            } else if (phone.length() >= 3 && !mBackspacingFlag) {
                mEditedFlag = true;
                // Three or four digits, for example 1234, become +12 34.
                ans = "+" + phone.substring(0, 2) + " " +
                        phone.substring(2);
                vEditText.setText(ans);
                vEditText.setSelection(vEditText.getText().length() - mCursorComplement);

            } else if ((phone.length() < 3) && mBackspacingFlag) {
                // Unlike the other branches this runs only while backspacing, replacing the whole
                // text with the fixed prefix +38 and a space instead of leaving a partial number.
                mEditedFlag = true;
                ans = "+38 ";
                vEditText.setText(ans);
                vEditText.setSelection(vEditText.getText().length() - mCursorComplement);
            }
        } else {
            mEditedFlag = false;
        }
    }
}
