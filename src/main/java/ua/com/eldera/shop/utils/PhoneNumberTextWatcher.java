/*
 * Reformats an EditText's contents into a grouped phone number as the user types.
 * beforeTextChanged records the cursor's distance from the end and whether the edit deletes
 * characters. afterTextChanged strips non-digits and rewrites the text with a plus sign, spaces
 * and dashes, then puts the cursor back at the same distance from the end. Because setText fires
 * the watcher again, mEditedFlag makes the next afterTextChanged skip formatting so the rewrite
 * does not loop.
 */
package ua.com.eldera.shop.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Implements editing phone number format into "+xx xxx xxx-xx-xx"
 */
public class PhoneNumberTextWatcher implements TextWatcher {
    private final EditText vEditText;

    private boolean mBackspacingFlag = false;
    private boolean mEditedFlag = false;
    private int mCursorComplement;

    public PhoneNumberTextWatcher(EditText editText) {
        this.vEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mCursorComplement = s.length() - vEditText.getSelectionStart();
        // An edit that removes more characters than it inserts counts as backspacing; while
        // backspacing, no regrouping happens except the reset to the prefix below.
        mBackspacingFlag = count > after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String phone = s.toString().replaceAll("[^\\d]", "");

        if (!mEditedFlag) {
            if (phone.length() >= 10 && !mBackspacingFlag) {
                mEditedFlag = true;
                // Worked example: digits 380501234567 become +38 050 123-45-67; any digits past
                // the tenth all follow the last dash.
                String ans = "+" + phone.substring(0, 2) + " " + phone.substring(2, 5) + " " + phone.substring(5, 8) + "-" + phone.substring(8, 10) + "-" + phone.substring(10);
                vEditText.setText(ans);
                vEditText.setSelection(vEditText.getText().length() - mCursorComplement);
            } else if (phone.length() >= 8 && !mBackspacingFlag) {
                mEditedFlag = true;
                String ans = "+" + phone.substring(0, 2) + " " + phone.substring(2, 5) + " " + phone.substring(5, 8) + "-" + phone.substring(8);
                vEditText.setText(ans);
                vEditText.setSelection(vEditText.getText().length() - mCursorComplement);
            } else if (phone.length() >= 5 && !mBackspacingFlag) {
                mEditedFlag = true;
                String ans = "+" + phone.substring(0, 2) + " " + phone.substring(2, 5) + " " + phone.substring(5);
                vEditText.setText(ans);
                vEditText.setSelection(vEditText.getText().length() - mCursorComplement);
            } else if (phone.length() >= 3 && !mBackspacingFlag) {
                mEditedFlag = true;
                String ans = "+" + phone.substring(0, 2) + " " + phone.substring(2);
                vEditText.setText(ans);
                vEditText.setSelection(vEditText.getText().length() - mCursorComplement);
            } else if (phone.length() < 3 && mBackspacingFlag) {
                mEditedFlag = true;
                String ans = "+38 ";
                vEditText.setText(ans);
                vEditText.setSelection(vEditText.getText().length() - mCursorComplement);
            }
        } else {
            // This pass was triggered by the setText above, so it only re-arms formatting for the
            // next real edit.
            mEditedFlag = false;
        }
    }
}
