/*
 * Holds one goods item as Gson builds it from the retail API, with nested types for its discounted
 * cost, its seller, the other sellers' offers and its group's detail values. Every type here
 * implements Serializable, so an item and its parts can be written whole with Java serialization.
 * Most fields are filled only by reflection and read through getters. Setters exist only for id,
 * image, the section fields and mpath, so code can change those after parsing. VarDetailValue
 * compares by its text alone, so a set of values keeps one entry per text.
 */
package ua.com.eldera.shop.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A goods item of the retail API's lists (sections, search, wish lists, cart, comparison). The
 * API names its fields in snake case; prices are whole currency units.
 */
public class Goods implements Serializable {

    private int id;
    private String title;
    private String image;
    /**
     * Like oldPrice, this is in whole units. An int field missing from the answer stays 0, and an
     * object or text field stays null.
     */
    private int price;
    private int oldPrice;
    private double priceGa;
    private String currency;
    /**
     * Null when the answer has no cost object, so check for null before reading its values.
     */
    private Cost cost;
    private String status;
    private String tag;
    private int sectionId;
    private String sectionTitle;
    private String rootName;
    private String mpath;
    private int producerId;
    private String producerTitle;
    private int merchantId;
    private int groupId;
    private int productManagerId;
    /**
     * Needs the annotation because the key is is_group while the field is group, which gives the
     * getter the name isGroup.
     */
    @SerializedName("is_group")
    private boolean group;
    private int commentsCount;
    /**
     * Float, unlike the int prices, and 0 when the answer gives no rating.
     */
    private float rating;
    private Seller seller;
    private SellersOffersInfo sellersOffersInfo;
    /**
     * Null, not empty, when the answer has no list.
     */
    private List<VarDetailValue> varDetailsValues;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPrice() {
        return price;
    }

    public int getOldPrice() {
        return oldPrice;
    }

    public double getPriceGa() {
        return priceGa;
    }

    public String getCurrency() {
        return currency;
    }

    public Cost getCost() {
        return cost;
    }

    public String getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getRootName() {
        return rootName;
    }

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public String getMpath() {
        return mpath;
    }

    public void setMpath(String mpath) {
        this.mpath = mpath;
    }

    public int getProducerId() {
        return producerId;
    }

    public String getProducerTitle() {
        return producerTitle;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getProductManagerId() {
        return productManagerId;
    }

    public boolean isGroup() {
        return group;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public float getRating() {
        return rating;
    }

    public Seller getSeller() {
        return seller;
    }

    public SellersOffersInfo getSellersOffersInfo() {
        return sellersOffersInfo;
    }

    public List<VarDetailValue> getVarDetailsValues() {
        return varDetailsValues;
    }

    /** The price with its discount: the new and old values in whole units and the percent. */
    public static class Cost implements Serializable {
        private int newValue;
        private int oldValue;
        private int discountPercent;
        private String currency;

        public int getNewValue() {
            return newValue;
        }

        public int getOldValue() {
            return oldValue;
        }

        public int getDiscountPercent() {
            return discountPercent;
        }

        public String getCurrency() {
            return currency;
        }
    }

    /** The marketplace seller that offers the goods. */
    public static class Seller implements Serializable {
        private int id;
        private String title;
        private String logo;
        private String description;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLogo() {
            return logo;
        }

        public String getDescription() {
            return description;
        }
    }

    /** The other sellers' offers of the same goods: their count and price range. */
    public static class SellersOffersInfo implements Serializable {
        private int otherOffersCount;
        /**
         * In whole units like the item's prices; both stay 0 when absent.
         */
        private int minPrice;
        private int maxPrice;

        public int getOtherOffersCount() {
            return otherOffersCount;
        }

        public int getMinPrice() {
            return minPrice;
        }

        public int getMaxPrice() {
            return maxPrice;
        }
    }

    /** One value of a goods group's variable detail (a colour, a size). */
    public static class VarDetailValue implements Serializable {
        /**
         * Needs the annotation because the key (var_details_id) is plural while the field is
         * singular.
         */
        @SerializedName("var_details_id")
        private int varDetailId;
        private String value;
        private int order;
        private String image;
        private String color;

        public int getVarDetailId() {
            return varDetailId;
        }

        public String getValue() {
            return value;
        }

        public int getOrder() {
            return order;
        }

        public String getImage() {
            return image;
        }

        public String getColor() {
            return color;
        }

        /** Values of one detail are the same when their texts are: a group lists each once. */
        @Override
        public boolean equals(Object o) {
            // Compares only value, through String.valueOf, so detail id, order, image and colour
            // are ignored: "Red" with one image equals "Red" with another, but not "red". A null
            // value becomes the text "null", so two null values are equal.
            return o instanceof VarDetailValue && String.valueOf(value).equals(String.valueOf(((VarDetailValue) o).value));
        }

        @Override
        public int hashCode() {
            // Hashes the same String.valueOf text that equals compares, so equal values get equal
            // hashes, which a HashSet needs in order to drop repeats.
            return String.valueOf(value).hashCode();
        }
    }
}
