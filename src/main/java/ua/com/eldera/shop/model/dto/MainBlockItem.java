package ua.com.eldera.shop.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** A block of the home page (new or popular goods) and its categories of goods. */
public class MainBlockItem implements Serializable {

    private String name;
    @SerializedName("main_popular_goods")
    private List<MainBlockCategory> mainBlockItemCategories;

    public String getName() {
        return name;
    }

    public List<MainBlockCategory> getMainBlockItemCategories() {
        return mainBlockItemCategories;
    }

    /** One category of a block: its goods. */
    public static class MainBlockCategory implements Serializable {
        private List<Goods> offers;

        public List<Goods> getOffers() {
            return offers;
        }
    }
}
