package ua.com.eldera.shop.model.dto;

import java.io.Serializable;

/** A goods item of a group (a colour, a size of one model), with its value of the group's detail. */
public class GoodsGroup extends Goods implements Serializable {

    private VarDetailValue varDetailValue;

    public VarDetailValue getVarDetailValue() {
        return varDetailValue;
    }

    /** The item's value of the group's detail, such as the colour's name. */
    public static class VarDetailValue implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
