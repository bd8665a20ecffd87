/*
 * A mutable request object for search-filter parameters, with a getter and setter for each field.
 * getQueryMap reads this class's own declared fields by reflection and turns each non-null field
 * into a string entry keyed by the field's exact name. String arrays are joined with commas, and
 * any other value goes in as its toString text. Renaming or adding a field therefore changes the
 * parameters produced.
 */
package ua.com.eldera.shop.model.dto;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class SearchFilterRequest {
    private String query;
    /**
     * Field names such as section_id are emitted verbatim as keys by getQueryMap.
     */
    private Integer section_id;
    private String price;
    private String[] producer;
    /**
     * getQueryMap has no special case for maps, so this is emitted as the map's toString text,
     * such as "{k=v}" for standard maps.
     */
    private Map<String, String> opt_sliders;
    private String[] option_val;
    private String[] option_checked;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Integer getSection_id() {
        return section_id;
    }

    public void setSection_id(Integer section_id) {
        this.section_id = section_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String[] getProducer() {
        return producer;
    }

    public void setProducer(String[] producer) {
        this.producer = producer;
    }

    public Map<String, String> getOpt_sliders() {
        return opt_sliders;
    }

    public void setOpt_sliders(Map<String, String> opt_sliders) {
        this.opt_sliders = opt_sliders;
    }

    public String[] getOption_val() {
        return option_val;
    }

    public void setOption_val(String[] option_val) {
        this.option_val = option_val;
    }

    public String[] getOption_checked() {
        return option_checked;
    }

    public void setOption_checked(String[] option_checked) {
        this.option_checked = option_checked;
    }

    // Собирает непустые поля в карту параметров; массивы объединяются через запятую
    public Map<String, String> getQueryMap() {
        Map<String, String> fieldMap = new HashMap<>();
        Class<?> aClass = getClass();
        // getDeclaredFields returns only this class's fields, not inherited ones, and each call
        // returns a new array; HashMap output keeps no field order anyway.
        for (int i = 0; i < aClass.getDeclaredFields().length; i++) {
            if (aClass.getDeclaredFields()[i] != null) {
                final Field field = aClass.getDeclaredFields()[i];
                // Skips compiler-generated fields and any serialVersionUID, so only real request
                // fields become parameters.
                if (field.isSynthetic()) continue;
                if (field.getName().equalsIgnoreCase("serialVersionUID")) continue;
                // Needed because every field is private; without it field.get throws
                // IllegalAccessException.
                field.setAccessible(true);
                try {
                    if (field.get(this) == null) {
                        continue;
                    } else if (field.get(this).getClass().isArray()) {
                        StringBuilder stringBuilder = new StringBuilder();
                        String[] stringArray = (String[]) field.get(this);
                        for (int j = 0; j < stringArray.length; j++) {
                            stringBuilder.append(stringArray[j]);

                            if (j < stringArray.length - 1) {
                                stringBuilder.append(",");
                            }
                        }

                        fieldMap.put(field.getName(), stringBuilder.toString());
                    } else {

                        fieldMap.put(field.getName(), field.get(this).toString());
                    }

                } catch (Exception e) {
                    // A failure on one field is printed and that field is left out; the loop goes
                    // on with the next field.
                    e.printStackTrace();
                }
            }
        }
        return fieldMap;
    }
}
