/*
 * A deprecated, serializable container for the filter model: filters, their selectable items,
 * numeric sliders and sections of section items. Filter maps its raw type string to a DECIMAL or
 * SELECT code. It then decides whether the user has moved away from the defaults, either through
 * its SliderData selected range or through the checked flags of its FilterItem values. Filter is a
 * static nested class, but the other types are inner classes, so each instance of those needs an
 * enclosing Discount instance.
 */
package ua.com.eldera.shop.model.dto;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class Discount implements Serializable {

    /**
     * Фильтр
     */
    public static class Filter implements Serializable {
        /**
         * Codes returned by getType; strings that match neither group give the private UNDEFINED
         * (-1).
         */
        public final static int DECIMAL = 1;
        public final static int SELECT = 2;

        private final static int UNDEFINED = -1;

        private String name;
        private String title;
        /**
         * Raw type text as received; getType classifies it on every call, and equals and hashCode
         * compare this raw text.
         */
        private String type;
        /**
         * Boolean wrapper, so isCollapsed returns null when unset, and unboxing that result into a
         * boolean would throw a NullPointerException.
         */
        private Boolean collapsed;
        private int count;
        private List<FilterItem> values;
        private SliderData sliderData;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public Boolean isCollapsed() {
            return collapsed;
        }

        public String getTypeString() {
            return type;
        }

        public int getCount() {
            return count;
        }

        /**
         * Указывает, что значение фильтра отлично от значения по умолчанию
         * @return True, если значение фильтра отлично от значения по умолчанию
         */
        public boolean isChecked() {
            // For example, type "slider" gives DECIMAL and defers to the slider's changed state,
            // "list" gives SELECT and scans the items, and an unrecognised string gives UNDEFINED,
            // which matches neither case and returns false.
            int type = getType();
            switch (type) {
                case DECIMAL: {
                    // A DECIMAL filter must have non-null sliderData here; the private isChanged
                    // can be called because both classes are nested in Discount.
                    return getSliderData().isChanged();
                }
                case SELECT: {
                    // A SELECT filter must have a non-null values list; an empty list finds
                    // nothing checked.
                    for (FilterItem filterItem : getValues()) {
                        if (filterItem.isChecked()) {
                            return true;
                        }
                    }
                    // Falls through to the false result when no item is checked.
                    break;
                }
            }

            return false;
        }

        public int getType() {
            return getTypeFilterByString(type);
        }

        public List<FilterItem> getValues() {
            return values;
        }

        public SliderData getSliderData() {
            return sliderData;
        }

        /**
         * Возвращает нужное значение исходя из входного значения
         *
         * @param value строковое значение, которое нужно распознать
         * @return нужное значение (UNDEFINED, DECIMAL, SELECT); для null — SELECT
         */
        private int getTypeFilterByString(String value) {
            // Matching is case-sensitive except where both spellings are listed, so "Slider"
            // yields UNDEFINED.
            int type = UNDEFINED;
            // A null value returns SELECT before the switch, because switching on a null String
            // throws a NullPointerException.
            if (value == null) {
                return SELECT;
            }
            switch (value) {
                case "CheckBox":
                case "checkbox":
                case "list":
                case "tile":
                case "ComboBox":
                case "CheckBoxGroup":
                case "Producers":
                case "producer":
                    type = SELECT;
                    break;
                case "slider":
                case "Integer":
                case "Decimal":
                case "price":
                    type = DECIMAL;
                    break;
            }
            return type;
        }

        @Override
        public int hashCode() {
            // Uses only name and the raw type string, the same fields equals compares, so count,
            // values and sliderData never affect hashing.
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (type != null ? type.hashCode() : 0);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Filter filter = (Filter) o;

            if (name != null ? !name.equals(filter.name) : filter.name != null) {
                return false;
            }

            // Compares raw strings, so two filters with the same name and types "CheckBox" and
            // "checkbox" are unequal even though both classify as SELECT.
            return type != null ? type.equals(filter.type) : filter.type == null;
        }
    }

    /**
     * Секция с фильтрами
     */
    public class Section implements Serializable {
        /**
         * Unlike the other count fields, Filter.count is an int, while the counts here and in
         * SectionItem and FilterItem are kept as strings.
         */
        private String name;
        private String title;
        private String count;
        private String icon;
        private String type;
        private boolean collapsed;
        private List<SectionItem> values;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getCount() {
            return count;
        }

        public String getIcon() {
            return icon;
        }

        public boolean isCollapsed() {
            return collapsed;
        }

        /**
         * Returns the list held in the field named values, not a copy.
         */
        public List<SectionItem> getSectionItem() {
            return values;
        }
    }

    /**
     * элемент секции
     */
    public class SectionItem implements Serializable {
        private String name;
        private String title;
        private String count;
        private boolean hidden;
        private boolean otherSections;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getCount() {
            return count;
        }

        public boolean isHidden() {
            return hidden;
        }

        public boolean isOtherSections() {
            return otherSections;
        }
    }

    /**
     * Значение фильтра
     */
    public class FilterItem implements Serializable {
        private String name;
        private String title;
        private String count;

        /**
         * Wrapper type, so isHidden can return null when the value was never set.
         */
        private Boolean hidden;

        /**
         * Selection state read by Filter.isChecked for SELECT filters. equals and hashCode ignore
         * it, so a checked and an unchecked item with the same name are equal.
         */
        private boolean mIsChecked;

        /**
         * Возвращает имя значения фильтра
         *
         * @return имя значения фильтра
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Возвращает заголовок значения фильтра
         *
         * @return заголовок значения фильтра
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Возвращает кол-во элементов в выборке в строковом виде
         *
         * @return кол-во элементов в выборке в строковом виде
         */
        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public Boolean isHidden() {
            return hidden;
        }

        /**
         * Указывает, отмечен ли элемент фильтра
         *
         * @return True, если отмечен
         */
        public boolean isChecked() {
            return mIsChecked;
        }

        public void setChecked(boolean checked) {
            mIsChecked = checked;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            FilterItem that = (FilterItem) o;

            // Equality rests on name alone; title, count, hidden and the checked flag play no
            // part.
            return name != null ? name.equals(that.name) : that.name == null;

        }

        @Override
        public int hashCode() {
            return name != null ? name.hashCode() : 0;
        }
    }

    /**
     * Holds a numeric range's bounds and the sub-range the user selected. The selected ends are
     * nullable Doubles, and null means "not chosen", in which case the getters fall back to the
     * bounds.
     */
    public class SliderData implements Serializable {
        private String unit;
        private int decimals;
        private double min;
        private double max;

        /**
         * Null until the matching setter is called, and no method resets them to null.
         */
        private Double mSelectedMin;
        private Double mSelectedMax;

        /**
         * Возвращает единицы измерения
         *
         * @return единицы измерения
         */
        public String getUnit() {
            return unit;
        }

        /**
         * Возвращает кол-во знаков дробной части
         *
         * @return кол-во знаков дробной части
         */
        public int getDecimals() {
            return decimals;
        }

        /**
         * Возвращает минимально возможное значение диапазона
         *
         * @return минимально возможное значение диапазона
         */
        public double getMin() {
            return min;
        }

        /**
         * Возвращает максимально возможное значение диапазона
         *
         * @return максимально возможное значение диапазона
         */
        public double getMax() {
            return max;
        }

        /**
         * Возвращает минимальное значение диапазона, для которого фильтруются данные
         *
         * @return минимальное значение диапазона, для которого фильтруются данные
         */
        public double getSelectedMin() {
            // For example, with min 0 and nothing selected this returns 0; after
            // setSelectedMin(10) it returns 10.
            return mSelectedMin == null ? min : mSelectedMin;
        }

        public void setSelectedMin(double selectedMin) {
            mSelectedMin = selectedMin;
        }

        /**
         * Возвращает максимальное значение диапазона, для которого фильтруются данные
         *
         * @return максимальное значение диапазона, для которого фильтруются данные
         */
        public double getSelectedMax() {
            return mSelectedMax == null ? max : mSelectedMax;
        }

        public void setSelectedMax(double selectedMax) {
            mSelectedMax = selectedMax;
        }

        /**
         * True only when both ends have been set and at least one differs from its bound. For min
         * 0 and max 100, the selection 0..80 counts as changed and 0..100 does not. Setting only
         * the minimum, for example to 5, still counts as unchanged. The comparison uses
         * Double.equals on exact values, so no tolerance is applied.
         */
        private boolean isChanged() {
            return mSelectedMin != null && mSelectedMax != null
                    && (!mSelectedMax.equals(max) || !mSelectedMin.equals(min));
        }
    }
}
