/*
 * A write-only request object for offer search, including paging and sort, whose parameters are
 * read out through getQueryMap. The method turns every non-null declared field into a string entry
 * named after the field. String arrays are joined with commas, and any other value goes in as its
 * toString text. Because offset and limit are primitive ints, they are never null and appear in
 * every map.
 */
package ua.com.eldera.shop.model.dto;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class SearchOffersRequest {
    private String query;
    private Integer section_id;
    /**
     * Always emitted; it is "0" unless setOffset is called.
     */
    private int offset;
    /**
     * Default page size, emitted as "35" when setLimit is never called.
     */
    private int limit = 35;
    private String price;
    private String[] producer;
    private Map<String, String> opt_sliders;
    private String[] option_val;
    private String[] option_checked;
    /**
     * Emitted only once setSort has given it a non-null value.
     */
    private String sort;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSection_id(Integer section_id) {
        this.section_id = section_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProducer(String[] producer) {
        this.producer = producer;
    }

    public void setOpt_sliders(Map<String, String> opt_sliders) {
        this.opt_sliders = opt_sliders;
    }

    public void setOption_val(String[] option_val) {
        this.option_val = option_val;
    }

    public void setOption_checked(String[] option_checked) {
        this.option_checked = option_checked;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    // Собирает непустые поля в карту параметров; массивы объединяются через запятую
    public Map<String, String> getQueryMap() {
        Map<String, String> fieldMap = new HashMap<>();
        Class<?> aClass = getClass();
        // Only fields declared in this class are visited, so a subclass's fields would be missed.
        for (int i = 0; i < aClass.getDeclaredFields().length; i++) {
            if (aClass.getDeclaredFields()[i] != null) {
                final Field field = aClass.getDeclaredFields()[i];
                if (field.isSynthetic()) continue;
                if (field.getName().equalsIgnoreCase("serialVersionUID")) continue;
                // Required for reading the private fields.
                field.setAccessible(true);
                try {
                    if (field.get(this) == null) {
                        continue;
                    } else if (field.get(this).getClass().isArray()) {
                        StringBuilder stringBuilder = new StringBuilder();
                        // An empty array is still emitted, as an empty string, rather than
                        // skipped.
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
                    // The failing field is left out and processing continues.
                    e.printStackTrace();
                }
            }
        }
        return fieldMap;
    }
}
