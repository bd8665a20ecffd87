/*
 * Tests the phone mask: PhoneMaskWatcher rewrites the digits typed into a field, and the
 * formatPhone cases show the input shapes it handles.
 */
package ua.com.eldera.shop.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ContextThemeWrapper;

import app.ui.listeners.PhoneMaskWatcher;
import com.google.android.material.textfield.TextInputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.util.ext.StringExtKt;

/** The phone mask of the sign-up, order-by-phone and profile fields, and the rules of formatPhone under it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneFormatTest {

    @Test
    public void typedPhoneIsMaskedInTheField() {
        TextInputEditText field = new TextInputEditText(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        field.addTextChangedListener(new PhoneMaskWatcher(field));

        // setText fires the watcher, which replaces the raw digits with the masked form.
        field.setText("380671234567");

        assertEquals("+380 67 123-45-67", field.getText().toString());
    }

    @Test
    public void countryCodeTrunkZeroAndTollFreeNumbers() {
        // A trunk zero after 380 is dropped, and a repeated 380 counts only once.
        assertEquals("+380 67 123-45-67", StringExtKt.formatPhone("3800671234567"));
        assertEquals("+380 67 123-45-67", StringExtKt.formatPhone("380380671234567"));
        // Incomplete input still gets the prefix, and "38067" also gets its operator group.
        assertEquals("+380 ", StringExtKt.formatPhone("1"));
        assertEquals("+380 67 ", StringExtKt.formatPhone("38067"));
        // A number starting with 0 takes the toll-free layout with no +380.
        assertEquals("0 800 123-456", StringExtKt.formatPhone("0800123456"));
        // Input that is already masked with asterisks comes back unchanged.
        assertEquals("+38067*****67", StringExtKt.formatPhone("+38067*****67"));
    }
}
