/*
 * Deprecated mapping between four tag strings and enum constants, both ways, with toString
 * returning the stored lowercase text.
 */
package ua.com.eldera.shop.model.enums;

import android.text.TextUtils;

import java.io.Serializable;

@Deprecated
public enum TagType implements Serializable {
    ACTION("action"),
    POPULARITY("popularity"),
    NOVELTY("novelty"),
    SUPERPRICE("superprice");

    private String values;

    /**
     * Repeats the constructor strings as compile-time constants because switch case labels cannot
     * read an enum field.
     */
    public static final String TAGTYPE_ACTION = "action";
    public static final String TAGTYPE_POPULARITY = "popularity";
    public static final String TAGTYPE_NOVELTY = "novelty";
    public static final String TAGTYPE_SUPERPRICE = "superprice";

    TagType(String values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return values;
    }

    /**
     * Matches case-sensitively and returns null for null, empty or unknown input, e.g. "novelty"
     * gives NOVELTY but "Novelty" gives null.
     */
    public static TagType getType(String typeValue) {
        TagType type = null;
        if (!TextUtils.isEmpty(typeValue))
            switch (typeValue) {
                case TAGTYPE_POPULARITY:
                    type = POPULARITY;
                    break;
                case TAGTYPE_ACTION:
                    type = ACTION;
                    break;
                case TAGTYPE_NOVELTY:
                    type = NOVELTY;
                    break;
                case TAGTYPE_SUPERPRICE:
                    type = SUPERPRICE;
                    break;
            }
        return type;
    }
}
