/*
 * Describes one catalog filter parsed from JSON and tracks what the user has selected in it. The
 * type comes from the type string and is cached in mType on first use by getType. Decimal filters
 * keep a selected min and max within the bounds, while select filters keep a checked flag on each
 * SelectValue. The shared mIsChecked flag is recomputed by isChecked, and getCheckedMap reads it
 * as stored, so isChecked must run first to bring it up to date.
 */
package ua.com.eldera.shop.model.dto;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FilterCatalog {
    /**
     * Type codes returned by getType; UNDEFINED also marks mType as not yet resolved.
     */
    public static final int UNDEFINED = -1;
    public static final int DECIMAL = 1;
    public static final int SELECT = 2;
    @SerializedName("id")
    protected int mId;
    @SerializedName("title")
    protected String mTitle;

    @SerializedName("name")
    protected String mName;
    /**
     * This field is not in the JSON mapping. It starts UNDEFINED and is filled from mStringType by
     * getType, or set directly through setType.
     */
    protected int mType = UNDEFINED;
    @SerializedName("unit")
    protected String mUnit;
    @SerializedName("min")
    protected double mMin;
    @SerializedName("max")
    protected double mMax;
    @SerializedName("type")
    protected String mStringType;
    @SerializedName("values")
    protected ArrayList<SelectValue> mSelectValues;
    /**
     * Null until the user picks a value; the getters and the request string fall back to the
     * bounds while it is null.
     */
    private Double mSelectedMinValue, mSelectedMaxValue;
    protected boolean isValid;
    protected boolean mIsChecked;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Resolves and caches the type on the first call. An unrecognized string leaves UNDEFINED, so
     * the lookup repeats on each call. A null mStringType with mType still UNDEFINED throws from
     * the string switch.
     */
    public int getType() {
        if (mType == -1) {
            mType = getTypeFilterByString(mStringType);
            return mType;
        } else return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    public double getMin() {
        return mMin;
    }

    public void setMin(double min) {
        mMin = min;
    }

    public double getMax() {
        return mMax;
    }

    public void setMax(double max) {
        mMax = max;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public ArrayList<SelectValue> getSelectValues() {
        return mSelectValues;
    }

    public void setSelectValues(ArrayList<SelectValue> selectValues) {
        this.mSelectValues = selectValues;
    }

    /**
     * When the filter is unchecked, the stored pick is replaced by the bound, so a lone pick is
     * lost. With bounds 0 to 100, setSelectedMinValue(10.0) leaves mIsChecked false because max is
     * still null, and this returns 0.0; setting max to 50 afterwards then gives the range 0 to 50.
     */
    public Double getSelectedMinValue() {
        if (mSelectedMinValue == null || !mIsChecked) {
            mSelectedMinValue = mMin;
        }
        return mSelectedMinValue;
    }

    public void setSelectedMinValue(Double selectedMinValue) {
        this.mSelectedMinValue = selectedMinValue;
        checkDecimalValue();
    }

    public Double getSelectedMaxValue() {
        if (mSelectedMaxValue == null || !mIsChecked) {
            mSelectedMaxValue = mMax;
        }
        return mSelectedMaxValue;
    }

    public void setSelectedMaxValue(Double selectedMaxValue) {
        this.mSelectedMaxValue = selectedMaxValue;
        checkDecimalValue();
    }

    /**
     * Checked means both picks exist and they are not exactly the full bounds: with bounds 0 to
     * 100, picks 0 and 100 give false, while 0 and 80 give true.
     */
    private void checkDecimalValue() {
        mIsChecked = (mSelectedMaxValue != null) && (mSelectedMinValue != null)
                && !(mSelectedMaxValue.equals(mMax) && mSelectedMinValue.equals(mMin));
    }

    /**
     * Reading through the getters also resets unchecked picks to the bounds, and mName must be
     * non-null. Price drops decimals, while other filters keep up to two, grouped in threes by the
     * default locale. The text reads "from X to Y" in Russian, followed by the unit; for example,
     * price picks 1499.7 and 20000 show 1,500 and 20,000 in an English-style locale.
     */
    public String getDecimalReadableValue() {
        DecimalFormat df;
        if (mName.equals("price"))
            df = new DecimalFormat("#");
        else
            df = new DecimalFormat("#.##");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        return "от " + df.format(getSelectedMinValue()) + " до " + df.format(getSelectedMaxValue()) +
                " " + mUnit;
    }

    /**
     * A decimal filter needs min below max. A select filter needs a value list plus a non-empty
     * title and name, and a null title or name throws. Other types count as valid.
     */
    public boolean isValid() {
        boolean res = true;
        switch (getType()) {
            case DECIMAL:
                if (mMin >= mMax)
                    res = false;
                break;
            case SELECT:
                if (mSelectValues == null
                        || mTitle.isEmpty()
                        || mName.isEmpty())
                    res = false;
                break;
            default:
        }
        return res;
    }

    /**
     * Recomputes the shared flag before returning it. Decimal filters use checkDecimalValue;
     * select filters are true if any value is checked, so an empty list gives false and a null
     * list throws. Other types return the flag unchanged.
     */
    public boolean isChecked() {
        switch (getType()) {
            case DECIMAL:
                checkDecimalValue();
                break;
            case SELECT:
                mIsChecked = false;
                for (SelectValue selectValue : mSelectValues) {
                    mIsChecked |= selectValue.isChecked;
                }
                break;
            default:
        }
        return mIsChecked;
    }

    /**
     * Unchecking clears all picks first; checking only sets the flag and leaves the picks as they
     * are.
     */
    public void setChecked(boolean checked) {
        if (checked == false) {
            resetFilter();
        }
        this.mIsChecked = checked;
    }

    /**
     * Uses mIsChecked as stored, without recomputing it. A checked decimal filter maps its name to
     * the min-max string, and a checked select filter maps it to a JSON array of the checked
     * values' value strings. Unchecked or undefined filters yield an empty map.
     */
    public HashMap<String, Object> getCheckedMap() {
        HashMap<String, Object> map = new HashMap<>();
        switch (getType()) {
            case DECIMAL:
                if (mIsChecked) {
                    Double min = mSelectedMinValue != null ? mSelectedMinValue.doubleValue() : mMin;
                    Double max = mSelectedMaxValue != null ? mSelectedMaxValue.doubleValue() : mMax;
                    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
                    otherSymbols.setDecimalSeparator('.');
                    DecimalFormat df = new DecimalFormat("#.##", otherSymbols);
                    map.put(mName, getDecimalRequestString());
                }
                break;
            case SELECT:
                if (mIsChecked) {
                    JsonArray array = new JsonArray();
                    for (SelectValue value : mSelectValues)
                        if (value.isChecked)
                            array.add(new JsonPrimitive(value.value));
                    map.put(mName, array);
                }
                break;

            default:
        }
        return map;
    }

    /**
     * Always uses '.' as the decimal separator, whatever the locale, with no grouping, so picks
     * 10.5 and 2000 give 10.5-2000. Null picks fall back to the bounds.
     */
    public String getDecimalRequestString() {
        Double min = mSelectedMinValue != null ? mSelectedMinValue.doubleValue() : mMin;
        Double max = mSelectedMaxValue != null ? mSelectedMaxValue.doubleValue() : mMax;
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
        otherSymbols.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("#.##", otherSymbols);
        return df.format(min) + "-" + df.format(max);
    }

    /**
     * Resolves the type through getType() when a type string is present, else reads mType
     * directly.
     */
    public void resetFilter() {
        mIsChecked = false;
        switch (mStringType != null ? getType() : mType) {
            case DECIMAL:
                mSelectedMaxValue = null;
                mSelectedMinValue = null;
                break;
            case SELECT:
                if (mSelectValues != null)
                    for (SelectValue value : mSelectValues) {
                        value.setChecked(false);
                    }
                break;
        }
    }

    /**
     * Maps "select" to SELECT, "decimal" to DECIMAL and any other string to UNDEFINED. A null
     * argument throws, since switching on a String dereferences it.
     */
    public int getTypeFilterByString(String type) {
        int result = UNDEFINED;
        switch (type) {
            case "select":
                result = SELECT;
                break;
            case "decimal":
                result = DECIMAL;
                break;
        }
        return result;
    }

    public class SelectValue {
        private String title;
        private String value;
        private boolean isChecked;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SelectValue that = (SelectValue) o;

            // Options are equal by title alone, with null and empty titles treated as the same.
            if (!TextUtils.isEmpty(title) ? !title.equals(that.title) : !TextUtils.isEmpty(that.title)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return title != null ? title.hashCode() : 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilterCatalog filter = (FilterCatalog) o;

        // Filters are equal by name alone, with null and empty names counting as the same;
        // hashCode follows the same rule.
        if (!TextUtils.isEmpty(mName) ? !mName.equals(filter.mName) : !TextUtils.isEmpty(filter.mName))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return !TextUtils.isEmpty(mName) ? mName.hashCode() : 0;
    }

}
