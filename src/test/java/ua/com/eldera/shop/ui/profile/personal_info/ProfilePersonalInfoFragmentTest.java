package ua.com.eldera.shop.ui.profile.personal_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * The profile's personal data row shows the demo account's birthday from the shop and opens the personal data,
 * with its sex and language chosen; a birthday chosen there is kept by the shop and shows when the screen opens anew.
 */
public class ProfilePersonalInfoFragmentTest extends ShopAppTest {

    @Test
    public void showsTheBirthdayAndKeepsANewOne() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        MoreTab.openProfile(activity);
        openPersonalData(activity, birthday(1990));
        View screen = currentScreen(activity).requireView();
        assertEquals("Female", checked(screen, R.id.second_radio_group));
        assertEquals("English", checked(screen, R.id.first_radio_group));

        // the calendar's date picker, switched to typing the date, as a user may
        click(screen.findViewById(R.id.iv_birthday));
        assertTrue("the date picker opens", waitUntil(() -> picker(activity) != null && picker(activity).getDialog().isShowing()));
        View dialog = picker(activity).requireDialog().getWindow().getDecorView();
        click(dialog.findViewById(com.google.android.material.R.id.mtrl_picker_header_toggle));
        // the field holds the birthday in the app's language's date format: the year changed
        EditText date = ((TextInputLayout) dialog.findViewById(com.google.android.material.R.id.mtrl_picker_text_input_date)).getEditText();
        date.setText(date.getText().toString().replace("1990", "1991"));
        click(dialog.findViewById(com.google.android.material.R.id.confirm_button));
        assertTrue("the new birthday shows, sent to the shop", waitUntil(() -> shows(screen.findViewById(R.id.second_text), birthday(1991))
                && idleScreen(activity, ProfilePersonalInfoFragment.class, ProfilePersonalInfoViewModel.class)));

        // kept by the shop: the profile and the personal data opened anew show it
        pressBack(activity);
        openPersonalData(activity, birthday(1991));
    }

    @Test
    public void theDatePickerOpensOnTheBirthdayAwayFromUtc() throws Exception {
        // a zone whose date now differs from UTC's: early hours at UTC+14, or late evening at UTC-12
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) >= 11
                ? "Etc/GMT-14" : "Etc/GMT+12"));
        try {
            MainActivity activity = launch();
            signIn(activity);
            MoreTab.openProfile(activity);
            assertTrue("the profile shows the birthday", waitUntil(() -> shows(activity.findViewById(R.id.tv_birthday_value), "12 ")));
            String birthday = ((TextView) activity.findViewById(R.id.tv_birthday_value)).getText().toString();
            openPersonalData(activity, birthday);
            View screen = currentScreen(activity).requireView();
            click(screen.findViewById(R.id.iv_birthday));
            assertTrue("the date picker opens", waitUntil(() -> picker(activity) != null && picker(activity).getDialog().isShowing()));
            View dialog = picker(activity).requireDialog().getWindow().getDecorView();
            String shown = ((TextView) dialog.findViewById(com.google.android.material.R.id.mtrl_picker_header_selection_text)).getText().toString();
            assertTrue("the picker shows the birthday " + birthday + ", not " + shown, shown.contains("12"));
            // confirmed as it is, the birthday stays
            click(dialog.findViewById(com.google.android.material.R.id.confirm_button));
            assertTrue("the birthday stays", waitUntil(() -> idleScreen(activity, ProfilePersonalInfoFragment.class, ProfilePersonalInfoViewModel.class))
                    && shows(screen.findViewById(R.id.second_text), birthday));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Taps the profile's personal data row once it shows the birthday; returns when the personal data shows it too. */
    private static void openPersonalData(MainActivity activity, String birthday) throws InterruptedException {
        assertTrue("the profile shows the birthday", waitUntil(() -> shows(activity.findViewById(R.id.tv_birthday_value), birthday)));
        click((View) activity.findViewById(R.id.tv_birthday_value).getParent().getParent());
        assertTrue("the personal data shows it", waitUntil(() -> currentScreen(activity) instanceof ProfilePersonalInfoFragment
                && shows(currentScreen(activity).requireView().findViewById(R.id.second_text), birthday)));
    }

    /** 12 May of the year as the app shows a date, in its language. */
    private static String birthday(int year) {
        return new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(new GregorianCalendar(year, Calendar.MAY, 12).getTime());
    }

    private static String checked(View screen, int group) {
        RadioGroup radios = screen.findViewById(group);
        return ((RadioButton) radios.findViewById(radios.getCheckedRadioButtonId())).getText().toString();
    }

    private static MaterialDatePicker<?> picker(MainActivity activity) {
        for (Fragment f : currentScreen(activity).getChildFragmentManager().getFragments()) {
            if (f instanceof MaterialDatePicker) return (MaterialDatePicker<?>) f;
        }
        return null;
    }
}
