/*
 * Shows a list of extra payment fields as tappable rows and keeps the user's entries in one string
 * map keyed by field name. The constructor flattens incoming values into strings: dates become
 * day, month and year joined by hyphens, and the passport becomes series and number joined by a
 * space. The user edits them through a date picker or a text dialog opened from each row, and
 * getAdditionalFieldsFormattedToSend expands them back into nested maps. Calling validate collects
 * the names of failing fields and turns on red highlighting and toasts during binding; setItems
 * turns it off again. The age, passport issue date and identification code checks all read the
 * birthday from that same map.
 */
package ua.com.eldera.shop.ui.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.AdditionalField;
import ua.com.eldera.shop.utils.Utils;

public class PaymentAdditionalFieldsAdapter extends RecyclerView.Adapter<PaymentAdditionalFieldsAdapter.ViewHolder> {

    /**
     * These are compared case-insensitively with AdditionalField.getType() when a row is tapped.
     * Date fields open a date picker, passport fields open the two-part dialog, Integer fields get
     * a number keyboard in the text dialog, and any other type gets the plain text dialog.
     */
    private static final String TYPE_INTEGER = "Integer";
    private static final String TYPE_DATA_FIELD = "DateField";
    private static final String TYPE_PASSPORT = "Passport";

    /**
     * These field names and nested-map keys get special handling, and every comparison with them
     * ignores case.
     */
    public static final String FIELD_BIRTHDAY_FOR_CREDIT = "birthday_for_credit";
    public static final String FIELD_IDENTIFICATION_CODE = "identification_code";
    public static final String FIELD_SERIES = "series";
    public static final String FIELD_NUMBER = "number";
    public static final String FIELD_PASSPORT_NUMBER = "passport_number";
    public static final String FIELD_DATE_OF_ISSUE = "date_of_issue";
    public static final String FIELD_DAY = "day";
    public static final String FIELD_MONTH = "month";
    public static final String FIELD_YEAR = "year";

    /**
     * Taken from the parent in onCreateViewHolder, so binding and the click dialogs rely on a
     * holder having been created first.
     */
    private Context mContext;
    private List<AdditionalField> mItems = new ArrayList<>();
    /**
     * Single store of entered values, keyed by field name; a missing key means the field is still
     * empty. Dates are kept as day-month-year joined by "-" with a 1-based month, and passports as
     * series and number joined by one space.
     */
    private HashMap<String, String> mAdditionalFieldValues = new HashMap<>();
    /**
     * Stays off until validate runs. While it is on, binding paints empty required rows and failed
     * checks red and shows a toast for each failed check.
     */
    private boolean mShowRequired;

    /**
     * Copies string values as they are. A date key expects a map of day, month and year parts, so
     * {day: d, month: m, year: y} becomes "d-m-y". The passport key expects a map of series and
     * number parts. Any other non-string value is dropped, and a null argument leaves the map
     * empty.
     */
    public PaymentAdditionalFieldsAdapter(Map<String, Object> additionalFields) {
        if (additionalFields != null) {
            for (String key: additionalFields.keySet()) {
                if (additionalFields.get(key) instanceof String) {
                    mAdditionalFieldValues.put(key, additionalFields.get(key).toString());
                } else if (FIELD_BIRTHDAY_FOR_CREDIT.equalsIgnoreCase(key) || FIELD_DATE_OF_ISSUE.equalsIgnoreCase(key)) {
                    HashMap<String, String> dateFieldMap = (HashMap<String, String>) additionalFields.get(key);
                    mAdditionalFieldValues.put(key, dateFieldMap.get(FIELD_DAY) + "-" + dateFieldMap.get(FIELD_MONTH) + "-" + dateFieldMap.get(FIELD_YEAR));
                } else if (FIELD_PASSPORT_NUMBER.equalsIgnoreCase(key)) {
                    HashMap<String, String> passportMap = (HashMap<String, String>) additionalFields.get(key);
                    mAdditionalFieldValues.put(key, passportMap.get(FIELD_SERIES) + " " + passportMap.get(FIELD_NUMBER));
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_additional_field, parent, false);

        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AdditionalField currentAdditionalField = mItems.get(position);

        // Replaces every HTML-like tag with a space and then removes every "- ". For example,
        // "A<br>- B" becomes "A - B" and then "A B".
        String title =  currentAdditionalField.getTitle().replaceAll("\\<[^>]*>"," ").replace("- ","");
        holder.vAdditionalFieldTitle.setText(title);
        // The colour is reset to grey first because holders are recycled, and an earlier bind may
        // have left it red.
        holder.vAdditionalFieldValue.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey_dark));

        // An empty field shows its title in the value slot and hides the separate title line.
        if (mAdditionalFieldValues.get(currentAdditionalField.getName()) == null) {
            holder.vAdditionalFieldTitle.setVisibility(View.GONE);
            holder.vAdditionalFieldValue.setText(title);
            if (mShowRequired && currentAdditionalField.getRequired()) {
                holder.vAdditionalFieldValue.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
            }
        } else {
            holder.vAdditionalFieldTitle.setVisibility(View.VISIBLE);
            if (FIELD_BIRTHDAY_FOR_CREDIT.equalsIgnoreCase(currentAdditionalField.getName()) || FIELD_DATE_OF_ISSUE.equalsIgnoreCase(currentAdditionalField.getName())) {
                // Dates go through Utils.formatStringDate for display only; the map keeps the raw
                // hyphenated string.
                holder.vAdditionalFieldValue.setText(Utils.formatStringDate(mAdditionalFieldValues.get(currentAdditionalField.getName())));
            } else {
                holder.vAdditionalFieldValue.setText(mAdditionalFieldValues.get(currentAdditionalField.getName()));
            }
        }

        // These are the same checks validate runs, repeated on every bind once validate has been
        // called. The birthday is checked only when it is stored, and the issue-date and code
        // checks also need a stored birthday.
        if (mShowRequired) {
            if (FIELD_BIRTHDAY_FOR_CREDIT.equalsIgnoreCase(currentAdditionalField.getName()) && mAdditionalFieldValues.get(currentAdditionalField.getName()) != null) {
                // getCalendarDate builds a new Calendar on each call, so one check cannot see
                // changes another check makes to its argument.
                if (!isMinBirthdayDateValid(getCalendarDate(currentAdditionalField.getName()))) {
                    Toast.makeText(mContext, R.string.payment_error_min_birthday, Toast.LENGTH_SHORT).show();
                    holder.vAdditionalFieldValue.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
                }
                if (!isMaxBirthdayDateValid(getCalendarDate(currentAdditionalField.getName()))) {
                    Toast.makeText(mContext, R.string.payment_error_max_birthday, Toast.LENGTH_SHORT).show();
                    holder.vAdditionalFieldValue.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
                }
            } else if (FIELD_DATE_OF_ISSUE.equalsIgnoreCase(currentAdditionalField.getName()) && mAdditionalFieldValues.get(currentAdditionalField.getName()) != null && mAdditionalFieldValues.get(FIELD_BIRTHDAY_FOR_CREDIT) != null) {
                if (!isPassportDateValid(getCalendarDate(FIELD_BIRTHDAY_FOR_CREDIT), getCalendarDate(FIELD_DATE_OF_ISSUE))) {
                    Toast.makeText(mContext, R.string.payment_error_passport, Toast.LENGTH_SHORT).show();
                    holder.vAdditionalFieldValue.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
                }
            } else if (FIELD_IDENTIFICATION_CODE.equalsIgnoreCase(currentAdditionalField.getName()) && mAdditionalFieldValues.get(currentAdditionalField.getName()) != null && mAdditionalFieldValues.get(FIELD_BIRTHDAY_FOR_CREDIT) != null) {
                if (!isInnValid(mAdditionalFieldValues.get(currentAdditionalField.getName()), getCalendarDate(FIELD_BIRTHDAY_FOR_CREDIT))) {
                    Toast.makeText(mContext, R.string.payment_error_inn, Toast.LENGTH_SHORT).show();
                    holder.vAdditionalFieldValue.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
                }
            }
        }

        // Each bind installs a fresh listener that captures this position's field and holder.
        holder.vLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TYPE_DATA_FIELD.equalsIgnoreCase(currentAdditionalField.getType())) {

                    // With nothing stored, the picker opens on today. Otherwise the stored string
                    // is split on "-" and the month is made 0-based for the picker, so a stored
                    // month of 3 opens as month index 2.
                    String date = mAdditionalFieldValues.get(currentAdditionalField.getName());
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = Calendar.getInstance().get(Calendar.MONTH);
                    int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                    if (date != null) {
                        year = Integer.valueOf(date.split("-")[2]);
                        month = Integer.valueOf(date.split("-")[1]) - 1;
                        day = Integer.valueOf(date.split("-")[0]);
                    }

                    DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Stores the month back as 1-based and unpadded. It then rebinds every
                            // row so the new value and any validation colours show.
                            mAdditionalFieldValues.put(currentAdditionalField.getName(), dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                            notifyDataSetChanged();
                        }
                    }, year, month, day);

                    datePickerDialog.show();
                } else if (TYPE_PASSPORT.equalsIgnoreCase(currentAdditionalField.getType())) {
                    String seriesAndNumber = mAdditionalFieldValues.get(currentAdditionalField.getName());
                    String series = null;
                    String number = null;

                    // A stored value is split on its space into series and number; with no value,
                    // both boxes start empty.
                    if (seriesAndNumber != null) {
                        series = seriesAndNumber.split(" ")[0];
                        number = seriesAndNumber.split(" ")[1];
                    }

                    View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_passport,null);

                    final MaterialEditText et_series = (MaterialEditText) view.findViewById(R.id.et_series);
                    final MaterialEditText et_number = (MaterialEditText) view.findViewById(R.id.et_number);

                    et_series.setText(series);
                    et_number.setText(number);

                    // When a value already exists, focus goes to the number box with the cursor at
                    // its end.
                    if (seriesAndNumber != null) {
                        et_number.requestFocus();
                        et_number.setSelection(et_number.length());
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // The positive button gets no listener here. Its real handler is attached in
                    // onShow, once the button exists, and replaces the default click behaviour. As
                    // a result, a failed check leaves the dialog open, and it closes only through
                    // the explicit dismiss.
                    final AlertDialog alertDialog = builder.setTitle(R.string.payment_passport)
                            .setView(view)
                            .setPositiveButton(R.string.save, null)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Utils.hideKeyboard(et_series);
                                    dialog.dismiss();
                                }
                            }).create();

                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            b.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // The checks run in order and stop at the first failure: the
                                    // series needs at least 2 characters, the number at least 6,
                                    // and then the series must consist only of characters in the
                                    // range А to Я.
                                    if (et_series.getText().length() < 2) {
                                        et_series.setError(mContext.getString(R.string.required_field));
                                    } else if (et_number.getText().length() < 6) {
                                        et_number.setError(mContext.getString(R.string.required_field));
                                    } else if (!et_series.getText().toString().matches("[А-Я]+")) {
                                        et_series.setError(mContext.getString(R.string.unacceptable_symbols));
                                    } else {
                                        // Saved as series and number joined by a space, the form
                                        // that the constructor builds and this dialog splits. The
                                        // row is updated in place rather than by rebinding the
                                        // list.
                                        mAdditionalFieldValues.put(FIELD_PASSPORT_NUMBER, et_series.getText().toString() + " " + et_number.getText().toString());
                                        holder.vAdditionalFieldTitle.setVisibility(View.VISIBLE);
                                        holder.vAdditionalFieldValue.setText(mAdditionalFieldValues.get(FIELD_PASSPORT_NUMBER));
                                        holder.vAdditionalFieldValue.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey_dark));
                                        Utils.hideKeyboard(et_series);
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                    });

                    alertDialog.show();
                } else {
                    // Text dialog for every other type, prefilled with the stored value and with
                    // the cursor at its end.
                    final MaterialEditText et_value =  new MaterialEditText(mContext);
                    et_value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    et_value.setText(mAdditionalFieldValues.get(currentAdditionalField.getName()));
                    et_value.setSelection(et_value.length());
                    // A max length of zero or less means no length limit.
                    if (currentAdditionalField.getMaxLength() > 0) {
                        et_value.setFilters(new InputFilter[] { new InputFilter.LengthFilter(currentAdditionalField.getMaxLength())});
                    }
                    // setInputType replaces the earlier text flags, so Integer fields get a
                    // number-only keyboard without capitalisation.
                    if (TYPE_INTEGER.equalsIgnoreCase(currentAdditionalField.getType())) {
                        et_value.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }

                    // The dimension resource is truncated to whole pixels and used as the edit
                    // box's left and right padding.
                    int marginInPixels = (int) mContext.getResources().getDimension(R.dimen.margin_small);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    final AlertDialog alertDialog = builder.setTitle(title)
                            .setView(et_value, marginInPixels, 0, marginInPixels, 0)
                            .setPositiveButton(R.string.save, null)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Utils.hideKeyboard(et_value);
                                    dialog.dismiss();
                                }
                            }).create();

                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            b.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // A required field must be non-empty. A non-empty pattern must
                                    // match the whole text, because String.matches is used. If
                                    // empty text passes both checks, "" is stored, which counts as
                                    // filled, so the row then shows its title above a blank value.
                                    if (currentAdditionalField.getRequired() && TextUtils.isEmpty(et_value.getText().toString())) {
                                        et_value.setError(mContext.getString(R.string.required_field));
                                    } else if (!TextUtils.isEmpty(currentAdditionalField.getPattern()) && !et_value.getText().toString().matches(currentAdditionalField.getPattern())) {
                                        et_value.setError(mContext.getString(R.string.unacceptable_symbols));
                                    } else {
                                        holder.vAdditionalFieldTitle.setVisibility(View.VISIBLE);
                                        holder.vAdditionalFieldValue.setText(et_value.getText().toString());
                                        holder.vAdditionalFieldValue.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey_dark));
                                        mAdditionalFieldValues.put(currentAdditionalField.getName(), et_value.getText().toString());
                                        Utils.hideKeyboard(et_value);
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                    });

                    alertDialog.show();
                }
            }
        });

        // Only the last row hides its divider; the else branch restores it on recycled holders.
        if (position == mItems.size() - 1) {
            holder.vDivider.setVisibility(View.GONE);
        } else {
            holder.vDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses a stored d-M-yyyy value into a new Calendar whose time of day stays at the current
     * clock time. Every caller checks that the key is present before calling.
     */
    private Calendar getCalendarDate(String key) {
        String date = mAdditionalFieldValues.get(key);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.valueOf(date.split("-")[2]));
        calendar.set(Calendar.MONTH, Integer.valueOf(date.split("-")[1]) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date.split("-")[0]));
        return calendar;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Replaces the field list and turns off error highlighting. Values already entered stay in the
     * map, so fields shared with the previous list keep them.
     */
    public void setItems(List<AdditionalField> additionalFields) {
        mShowRequired = false;
        mItems.clear();
        mItems.addAll(additionalFields);
        notifyDataSetChanged();
    }

    /**
     * Appends the name of each failing field to the caller's list without clearing it first. A
     * required field with no value fails on that alone. Otherwise a stored birthday gets both age
     * checks, and the issue date and identification code are checked against the birthday only
     * when one is stored. Afterwards highlighting is turned on and every row is rebound.
     */
    public void validate(List<String> errorFields) {
        for (AdditionalField additionalField : mItems) {
            if (additionalField.getRequired() && mAdditionalFieldValues.get(additionalField.getName()) == null) {
                errorFields.add(additionalField.getName());
            } else if (FIELD_BIRTHDAY_FOR_CREDIT.equalsIgnoreCase(additionalField.getName()) && mAdditionalFieldValues.get(FIELD_BIRTHDAY_FOR_CREDIT) != null) {
                if (!isMinBirthdayDateValid(getCalendarDate(additionalField.getName())) || !isMaxBirthdayDateValid(getCalendarDate(additionalField.getName())) ) {
                    errorFields.add(additionalField.getName());
                }
            } else if (FIELD_DATE_OF_ISSUE.equalsIgnoreCase(additionalField.getName()) && mAdditionalFieldValues.get(FIELD_DATE_OF_ISSUE) != null && mAdditionalFieldValues.get(FIELD_BIRTHDAY_FOR_CREDIT) != null) {
                if (!isPassportDateValid(getCalendarDate(FIELD_BIRTHDAY_FOR_CREDIT), getCalendarDate(FIELD_DATE_OF_ISSUE))) {
                    errorFields.add(additionalField.getName());
                }
            } else if (FIELD_IDENTIFICATION_CODE.equalsIgnoreCase(additionalField.getName()) && mAdditionalFieldValues.get(FIELD_IDENTIFICATION_CODE) != null && mAdditionalFieldValues.get(FIELD_BIRTHDAY_FOR_CREDIT) != null) {
                if (!isInnValid(mAdditionalFieldValues.get(additionalField.getName()), getCalendarDate(FIELD_BIRTHDAY_FOR_CREDIT))) {
                    errorFields.add(additionalField.getName());
                }
            }
        }
        mShowRequired = true;
        notifyDataSetChanged();
    }

    /**
     * Reverses the constructor's flattening. Each date string becomes a map of year, month and day
     * strings, so "d-m-y" gives {year: y, month: m, day: d}. Every other value, the passport
     * included, is sent as the stored string.
     */
    public HashMap<String, Object> getAdditionalFieldsFormattedToSend() {
        HashMap<String, Object> additionalFields = new HashMap<>();
        for (String key: mAdditionalFieldValues.keySet()) {
            if (FIELD_BIRTHDAY_FOR_CREDIT.equalsIgnoreCase(key) || FIELD_DATE_OF_ISSUE.equalsIgnoreCase(key)) {
                Map<String, String> birthdayForCreditMap = new HashMap<>();
                String date = mAdditionalFieldValues.get(key);

                birthdayForCreditMap.put(FIELD_YEAR, date.split("-")[2]);//get format yyyy
                birthdayForCreditMap.put(FIELD_MONTH, date.split("-")[1]);
                birthdayForCreditMap.put(FIELD_DAY, date.split("-")[0]);

                additionalFields.put(key, birthdayForCreditMap);
            } else {
                additionalFields.put(key, mAdditionalFieldValues.get(key));
            }
        }
        return additionalFields;
    }

    /**
     * Counts days from the start of 1900 to the birthday, rounding the millisecond difference to
     * the nearest day. It passes when the code's text begins with that count, so a count of 30000
     * needs a code starting with "30000". The time fields of the Calendar it is given are
     * overwritten.
     */
    public boolean isInnValid(String inn, Calendar birthdayDate) {
        birthdayDate.set(Calendar.HOUR, 23);
        birthdayDate.set(Calendar.MINUTE, 59);
        birthdayDate.set(Calendar.SECOND, 0);
        birthdayDate.set(Calendar.MILLISECOND, 0);

        // The reference point is built from the current instant with every field the count depends
        // on overwritten.
        Calendar thatDay = Calendar.getInstance();
        thatDay.set(Calendar.DAY_OF_MONTH, 1);
        thatDay.set(Calendar.MONTH, 0); // 0-11 so 1 less
        thatDay.set(Calendar.YEAR, 1900);
        thatDay.set(Calendar.HOUR, 0);
        thatDay.set(Calendar.MINUTE, 0);
        thatDay.set(Calendar.SECOND, 0);
        thatDay.set(Calendar.MILLISECOND, 0);

        long diff = birthdayDate.getTimeInMillis() - thatDay.getTimeInMillis();
        long days = Math.round(diff / (1000 * 60 * 60 * 24.0));

        return inn.startsWith(String.valueOf(days));
    }

    /**
     * Passes when the birthday falls strictly before this same moment 18 years ago.
     */
    public boolean isMinBirthdayDateValid(Calendar birthdayDate) {
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -18);
        return birthdayDate.before(minDate);
    }

    /**
     * Passes when the birthday falls strictly after this same moment 90 years ago.
     */
    public boolean isMaxBirthdayDateValid(Calendar birthdayDate) {
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, -90);
        return birthdayDate.after(maxDate);
    }

    /**
     * Moves the given birthday 16 years forward in place and passes when the issue date is
     * strictly later. Callers pass a fresh Calendar from getCalendarDate, so the shift never
     * reaches the stored value.
     */
    public boolean isPassportDateValid(Calendar birthdayDate, Calendar passportDate) {
        birthdayDate.add(Calendar.YEAR, 16);
        return passportDate.after(birthdayDate);
    }

    /**
     * Row holder whose four views are filled in by the generated ButterKnife binding when it is
     * constructed.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout) RelativeLayout vLayout;
        @BindView(R.id.tv_additional_field_title) TextView vAdditionalFieldTitle;
        @BindView(R.id.tv_additional_field_value) TextView vAdditionalFieldValue;
        @BindView(R.id.divider) View vDivider;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


}
