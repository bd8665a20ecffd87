/*
 * Puts dashes after the 4th, 8th and 12th characters of a coupon code typed into the EditText it
 * is attached to. beforeTextChanged records how far the cursor is from the end and whether the
 * edit removes more than it inserts; afterTextChanged strips existing dashes, regroups the text
 * unless the user is deleting, and writes it back with setText. Since setText re-enters the
 * watcher, editedFlag makes that nested pass only clear the flag.
 */
package ua.com.eldera.shop.ui.interfaces;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CouponTextWatcher implements TextWatcher {

    private final EditText mEditText;
    private boolean backspacingFlag = false;
    private boolean editedFlag = false;
    private int cursorComplement;

    public CouponTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The nested pass from setText recomputes this from the text just typed, so after
        // formatting the cursor lands the same distance from the end.
        cursorComplement = s.length() - mEditText.getSelectionStart();
        
        if (count > after) {
            backspacingFlag = true;
        } else {
            backspacingFlag = false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        String ans;
        String coupon = s.toString().replaceAll("-","");
            if (!editedFlag) {
                // Example: typing a 13th character into ABCD-1234-EFGH gives coupon ABCD1234EFGH5
                // and the text ABCD-1234-EFGH-5.
                if (coupon.length() >= 12 && !backspacingFlag) {
                    editedFlag = true;
                    ans = coupon.substring(0, 4) + "-" +
                                 coupon.substring(4, 8) + "-" +
                                 coupon.substring(8, 12) + "-" +
                                 coupon.substring(12);
                    mEditText.setText(ans);
                    mEditText.setSelection(mEditText.getText().length() - cursorComplement);
                } else if (coupon.length() >= 8 && !backspacingFlag) {
                    editedFlag = true;
                    ans = coupon.substring(0, 4) + "-" + 
                                 coupon.substring(4, 8) + "-" + 
                                 coupon.substring(8);
                    mEditText.setText(ans);
                    mEditText.setSelection(mEditText.getText().length() - cursorComplement);
                } else if (coupon.length() >= 4 && !backspacingFlag) {
                    editedFlag = true;
                    ans = coupon.substring(0, 4) + "-" + 
                            coupon.substring(4);
                    mEditText.setText(ans);
                    mEditText.setSelection(mEditText.getText().length() - cursorComplement);
                } 
        } else {
                editedFlag = false;
            }
    }
}
